/*
 * startDevice registers a listener under a device id and starts a self-rescheduling Runnable on a
 * main-looper Handler. Each run posts a status query, and when the status callback sees the device
 * online, it fans out three more queries for control, run and error data. mListeners and mPolls,
 * both keyed by device id, are the shared state: stopDevice and release remove entries, so later
 * results find no listeners. Commands and configuration data go out as one-off posts that bypass
 * polling.
 */
package com.calsalio.open.lib.api2;

import android.os.Handler;
import android.os.Looper;

import com.calsalio.open.lib.callback.IHetCallback;
import com.calsalio.open.lib.callback.IWifiDeviceData;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 设备数据会话：启动后定时从云端读取设备的控制数据、运行数据、故障数据和在线状态，
 * 在主线程交给该设备的所有监听；控制命令经云端下发。
 */
public class DeviceControlManager {

    /**
     * 读取云端数据的间隔
     */
    private static final long POLL_INTERVAL = 3000;

    /**
     * Tags that tell DataCallback which kind of result it carries; STATUS marks the online-status
     * query, and the others mark the three data reads.
     */
    private static final int CONFIG = 1;
    private static final int RUN = 2;
    private static final int ERROR = 3;
    private static final int STATUS = 4;

    private static DeviceControlManager mInstance = null;

    /**
     * Bound to the main looper, so the poll Runnables run on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Listeners per device id; startDevice keeps each listener under at most one id.
     */
    private final Map<String, List<IWifiDeviceData>> mListeners = new HashMap<>();

    /**
     * One poll Runnable per device id; its presence means polling is active, and the same object
     * is used to cancel it.
     */
    private final Map<String, Runnable> mPolls = new HashMap<>();

    private DeviceControlManager() {

    }

    public static DeviceControlManager getInstance() {
        if (mInstance == null) {
            synchronized (DeviceControlManager.class) {
                if (mInstance == null) {
                    mInstance = new DeviceControlManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 一个监听只跟随一台设备：为另一台设备启动时，先从原来的设备上移除。
     */
    public void startDevice(final String deviceId, IWifiDeviceData wifiDeviceData) {
        // Iterates over a copy of the keys because stopDevice removes entries from mListeners
        // inside the loop, which would otherwise throw ConcurrentModificationException.
        for (String id : new ArrayList<>(mListeners.keySet())) {
            List<IWifiDeviceData> others = mListeners.get(id);
            // Short-circuit order matters: remove runs only for other devices, and stopDevice runs
            // only when this listener was present and was the last one; e.g. moving the sole
            // listener of device A to device B stops A's polling.
            if (!id.equals(deviceId) && others.remove(wifiDeviceData) && others.isEmpty()) {
                stopDevice(id);
            }
        }
        List<IWifiDeviceData> listeners = mListeners.get(deviceId);
        if (listeners == null) {
            listeners = new ArrayList<>();
            mListeners.put(deviceId, listeners);
        }
        // Starting the same device again with the same listener adds no duplicate, so that
        // listener is notified once per result.
        if (!listeners.contains(wifiDeviceData)) {
            listeners.add(wifiDeviceData);
        }
        // A second listener on a device that is already polled shares the existing Runnable
        // instead of starting another loop.
        if (!mPolls.containsKey(deviceId)) {
            Runnable poll = new Runnable() {
                @Override
                public void run() {
                    query(deviceId);
                    // The next run is scheduled right after the query is sent, not when it
                    // returns, so queries go out every 3000 ms even while earlier responses are
                    // still pending.
                    mHandler.postDelayed(this, POLL_INTERVAL);
                }
            };
            mPolls.put(deviceId, poll);
            // The first query is posted immediately rather than after one interval.
            mHandler.post(poll);
        }
    }

    /**
     * 停止读取该设备，移除它的所有监听
     */
    public void stopDevice(String deviceId) {
        // With the listeners removed, results already in flight find none, and a status result no
        // longer triggers the data reads.
        mListeners.remove(deviceId);
        Runnable poll = mPolls.remove(deviceId);
        if (poll != null) {
            // Dropping the pending next run ends that device's loop.
            mHandler.removeCallbacks(poll);
        }
    }

    public void sendDataToDevice(IHetCallback callback, String deviceId, String json) {
        // Pure pass-through to WifiControlDelegate; it does not touch polling state.
        WifiControlDelegate.setDataToDevice(callback, deviceId, json);
    }

    /**
     * 设备离线时由云端保存，设备上线后下发
     */
    public void sendOfflineDataToDevice(IHetCallback callback, String deviceId, String json) {
        TreeMap<String, String> params = WifiControlDelegate.device(deviceId);
        params.put("json", json);
        ApiRequestHelper.post("/v1/device/config/setOffline", params, callback);
    }

    /**
     * 设备的配置数据(如睡眠曲线)
     */
    public void setConfigurationData(IHetCallback callback, String deviceId, String data, int cid) {
        TreeMap<String, String> params = WifiControlDelegate.device(deviceId);
        params.put("json", data);
        // cid is sent as its decimal string alongside the data.
        params.put("cid", String.valueOf(cid));
        ApiRequestHelper.post("/v1/device/configuration/set", params, callback);
    }

    /**
     * 停止所有设备
     */
    public void release() {
        // A null token removes every pending Runnable and message on this Handler, so all poll
        // loops stop at once before the maps are cleared.
        mHandler.removeCallbacksAndMessages(null);
        mPolls.clear();
        mListeners.clear();
    }

    /**
     * 先读在线状态；设备在线(1)时再读它上报的数据，离线设备不上报
     */
    private void query(String deviceId) {
        ApiRequestHelper.post("/v1/device/getDeviceInfo", WifiControlDelegate.device(deviceId), new DataCallback(deviceId, STATUS));
    }

    private void queryData(String deviceId) {
        // Three independent requests; their results may arrive in any order, and each is delivered
        // separately.
        WifiControlDelegate.getConfigFromDevice(new DataCallback(deviceId, CONFIG), deviceId);
        WifiControlDelegate.getRunFromDevice(new DataCallback(deviceId, RUN), deviceId);
        WifiControlDelegate.getErrorDataFromDevice(new DataCallback(deviceId, ERROR), deviceId);
    }

    /**
     * 把一次读取的结果交给设备当前的监听(回调已在主线程)
     */
    private class DataCallback implements IHetCallback {
        private final String deviceId;
        private final int type;

        DataCallback(String deviceId, int type) {
            this.deviceId = deviceId;
            this.type = type;
        }

        /**
         * Returns a copy, so listeners can call startDevice or stopDevice from their callback
         * without disturbing the loop; an unknown id yields an empty list.
         */
        private List<IWifiDeviceData> listeners() {
            List<IWifiDeviceData> listeners = mListeners.get(deviceId);
            return listeners == null ? new ArrayList<IWifiDeviceData>() : new ArrayList<>(listeners);
        }

        @Override
        public void onSuccess(int code, String json) {
            // Only the status result is parsed; for the data types online stays 0, so the
            // follow-up check below never fires.
            int online = type == STATUS ? status(json) : 0;
            for (IWifiDeviceData listener : listeners()) {
                switch (type) {
                    case CONFIG:
                        listener.onGetConfigData(json);
                        break;
                    case RUN:
                        listener.onGetRunData(json);
                        break;
                    case ERROR:
                        listener.onGetErrorData(json);
                        break;
                    // The default branch handles STATUS: listeners get the parsed value, e.g. 1
                    // for a response containing "onlineStatus":1.
                    default:
                        listener.onDeviceStatues(online);
                        break;
                }
            }
            // Data reads follow only when online is exactly 1 and the device is still registered,
            // so a stopDevice between request and response prevents them.
            if (online == 1 && mListeners.containsKey(deviceId)) {
                queryData(deviceId);
            }
        }

        private int status(String json) {
            try {
                // optInt gives 0 when the key is missing or not numeric, and malformed JSON also
                // yields 0, so such a device is treated as offline.
                return new JSONObject(json).optInt("onlineStatus");
            } catch (JSONException e) {
                return 0;
            }
        }

        @Override
        public void onFailed(int code, String msg) {
            // Every failure, whichever query it came from, goes to onDataError, and the poll loop
            // keeps running.
            for (IWifiDeviceData listener : listeners()) {
                listener.onDataError(code, msg);
            }
        }
    }
}
