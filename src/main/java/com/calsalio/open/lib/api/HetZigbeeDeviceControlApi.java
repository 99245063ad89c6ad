/*
 * Controls a Zigbee device through the DeviceControlManager singleton, the same object used by the
 * Wi-Fi and NB control classes. start registers an IWifiDeviceData receiver for an ssid and stop
 * ends the link. sendDataToDevice removes the top-level "updateTime" and "updateFlag" keys from
 * the JSON command before passing it on with an IHetCallback.
 */
package com.calsalio.open.lib.api;

import android.text.TextUtils;

import com.calsalio.open.lib.api2.DeviceControlManager;
import com.calsalio.open.lib.callback.IHetCallback;
import com.calsalio.open.lib.callback.IWifiDeviceData;

import org.json.JSONException;
import org.json.JSONObject;

public class HetZigbeeDeviceControlApi {
    private static HetZigbeeDeviceControlApi mInstance = null;

    private HetZigbeeDeviceControlApi() {

    }

    public static HetZigbeeDeviceControlApi getInstance() {
        if (mInstance == null) {
            synchronized (HetZigbeeDeviceControlApi.class) {
                mInstance = new HetZigbeeDeviceControlApi();
            }
        }
        return mInstance;
    }

    /**
     * 启动直连
     *
     * @param ssid
     */
    public void start(String ssid, IWifiDeviceData mWifiDeviceData) {
        // An empty or null ssid throws here, so no start request is made for it.
        if (TextUtils.isEmpty(ssid)) {
            throw new IllegalArgumentException("deviceId is null");
        }
        DeviceControlManager.getInstance().startDevice(ssid, mWifiDeviceData);
    }

    /**
     * 停止直连
     *
     * @param ssid
     */
    public void stop(String ssid) {
        // stop forwards the ssid without a check.
        DeviceControlManager.getInstance().stopDevice(ssid);
    }

    /**
     * 模拟云端发送数据到设备
     *
     * @param callback
     * @param ssid
     * @param message
     */
    public void sendDataToDevice(IHetCallback callback, String ssid, String message) {
        if (TextUtils.isEmpty(ssid)) {
            throw new IllegalArgumentException("deviceId is null");
        }
        if (TextUtils.isEmpty(message)) {
            throw new IllegalArgumentException("json is null");
        }

        // The first pass removes "updateTime". Example: {"a":1,"updateTime":5,"updateFlag":0}
        // becomes {"a":1,"updateFlag":0}.
        if (message.contains("updateTime")) {
            try {
                JSONObject jsonOrignal = new JSONObject(message);
                if (jsonOrignal.has("updateTime")) {
                    jsonOrignal.remove("updateTime");
                }
                message = jsonOrignal.toString();
            } catch (JSONException e) {
                // If the text is not a JSON object, the stack trace is printed and the message is
                // left as it was for the next pass.
                e.printStackTrace();
            }
        }

        // The second pass parses the output of the first one again. In the example,
        // {"a":1,"updateFlag":0} becomes {"a":1}, which is what the manager receives.
        if (message.contains("updateFlag")) {
            try {
                JSONObject jsonOrignal = new JSONObject(message);
                if (jsonOrignal.has("updateFlag")) {
                    jsonOrignal.remove("updateFlag");
                }
                message = jsonOrignal.toString();
            } catch (JSONException e) {
                // A parse failure here also leaves the message unchanged, so invalid JSON reaches
                // the manager exactly as the caller sent it.
                e.printStackTrace();
            }
        }
        DeviceControlManager.getInstance().sendDataToDevice(callback, ssid, message);
    }
}
