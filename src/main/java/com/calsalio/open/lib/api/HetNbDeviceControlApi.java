/*
 * Controls an NB device through the DeviceControlManager singleton. start registers an
 * IWifiDeviceData receiver for an ssid and stop ends the link. The other methods send offline data
 * or configuration and report through an IHetCallback. Before an offline send, a top-level
 * "updateTime" key is removed from the JSON message. The Wi-Fi and Zigbee control classes call the
 * same manager object.
 */
package com.calsalio.open.lib.api;

import android.text.TextUtils;

import com.calsalio.open.lib.api2.DeviceControlManager;
import com.calsalio.open.lib.callback.IHetCallback;
import com.calsalio.open.lib.callback.IWifiDeviceData;

import org.json.JSONException;
import org.json.JSONObject;

/*NB设备控制接口*/
public class HetNbDeviceControlApi {


    private static HetNbDeviceControlApi mInstance = null;

    private HetNbDeviceControlApi() {

    }

    public static HetNbDeviceControlApi getInstance() {
        if (mInstance == null) {
            synchronized (HetNbDeviceControlApi.class) {
                mInstance = new HetNbDeviceControlApi();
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
        // An empty or null ssid throws here, so the manager never gets a start request for a blank
        // ssid.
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
        // stop has no guard; an empty or null ssid is passed straight to the manager.
        DeviceControlManager.getInstance().stopDevice(ssid);
    }

    /**
     * 模拟云端发送数据到设备(设备离线)
     *
     * @param callback
     * @param ssid
     * @param message
     */
    public void sendOfflineDataToDevice(IHetCallback callback, String ssid, String message) {
        if (TextUtils.isEmpty(ssid)) {
            throw new IllegalArgumentException("deviceId is null");
        }
        // Both checks must pass before any parsing, so an empty message never reaches the JSON
        // step.
        if (TextUtils.isEmpty(message)) {
            throw new IllegalArgumentException("json is null");
        }

        // The cheap contains test skips JSON parsing when the text never mentions the key.
        // Example: {"power":1,"updateTime":"x"} is parsed, the key is removed and {"power":1} is
        // sent.
        if (message.contains("updateTime")) {
            try {
                JSONObject jsonOrignal = new JSONObject(message);
                if (jsonOrignal.has("updateTime")) {
                    jsonOrignal.remove("updateTime");
                }
                // Once parsing succeeds, the message is re-serialized even when the word appeared
                // only in a value or a nested object, so whitespace from the input is dropped.
                message = jsonOrignal.toString();
            } catch (JSONException e) {
                // If the text is not a JSON object, for example an array, the stack trace is
                // printed and the original message is sent unchanged.
                e.printStackTrace();
            }
        }
        DeviceControlManager.getInstance().sendOfflineDataToDevice(callback, ssid, message);
    }


    /**
     * 配置设备数据接口
     *
     * @param callback
     * @param deviceId
     * @param data
     */
    public void setConfigurationData(IHetCallback callback, String deviceId, String data, int cid) {
        if (TextUtils.isEmpty(deviceId)) {
            throw new IllegalArgumentException("deviceId is null");
        }
        if (TextUtils.isEmpty(data)) {
            throw new IllegalArgumentException("send data is null");
        }
        // cid is passed without checks; only deviceId and data must be non-empty.
        DeviceControlManager.getInstance().setConfigurationData(callback, deviceId, data, cid);
    }


}
