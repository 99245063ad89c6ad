/*
 * Cloud requests that send control data to a Wi-Fi device and read its latest control, run and
 * error data, each keyed by device id. The package-private device helper builds the one-entry
 * deviceId map that DeviceControlManager and RomUpgradeDelegate also start from.
 */
package com.calsalio.open.lib.api2;

import com.calsalio.open.lib.callback.IHetCallback;

import java.util.TreeMap;

/**
 * Wi-Fi 设备经云端的控制与数据读取
 */
public class WifiControlDelegate {

    /**
     * 控制数据发到云端，由云端下发给设备
     */
    public static void setDataToDevice(IHetCallback callback, String deviceId, String json) {
        TreeMap<String, String> params = device(deviceId);
        params.put("json", json);
        ApiRequestHelper.post("/v1/device/config/set", params, callback);
    }

    /**
     * 设备最近上报的运行数据
     */
    public static void getRunFromDevice(IHetCallback callback, String deviceId) {
        ApiRequestHelper.post("/v1/device/data/getRun", device(deviceId), callback);
    }

    /**
     * 设备当前的控制(配置)数据
     */
    public static void getConfigFromDevice(IHetCallback callback, String deviceId) {
        ApiRequestHelper.post("/v1/device/data/getConfig", device(deviceId), callback);
    }

    /**
     * 设备最近上报的故障数据
     */
    public static void getErrorDataFromDevice(IHetCallback callback, String deviceId) {
        ApiRequestHelper.post("/v1/device/data/getErrorData", device(deviceId), callback);
    }

    /**
     * Returns a new map on every call, so callers may add their own keys without affecting other
     * requests.
     */
    static TreeMap<String, String> device(String deviceId) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("deviceId", deviceId);
        return params;
    }
}
