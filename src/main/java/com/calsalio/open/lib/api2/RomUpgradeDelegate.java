/*
 * Cloud requests for a device firmware upgrade: check for a new version, confirm which firmware
 * types to upgrade and to which version, query progress, and confirm success. Each request starts
 * from the deviceId map built by WifiControlDelegate.device and posts through ApiRequestHelper.
 * The last two requests share the private version helper.
 */
package com.calsalio.open.lib.api2;

import com.calsalio.open.lib.callback.IHetCallback;

import java.util.TreeMap;

/**
 * 设备固件(OTA)升级
 */
public class RomUpgradeDelegate {

    /**
     * 查询是否有新固件
     */
    public static void checkUpgrade(IHetCallback callback, String deviceId) {
        ApiRequestHelper.post("/v1/device/upgrade/check", WifiControlDelegate.device(deviceId), callback);
    }

    /**
     * 确认升级
     *
     * @param updatedList 要升级的固件类型(deviceVersionType)
     * @param version     要升级到的版本(deviceVersionId)
     */
    public static void confirmUpgrade(IHetCallback callback, String deviceId, String updatedList, String version) {
        TreeMap<String, String> params = WifiControlDelegate.device(deviceId);
        // The caller's updatedList and version strings are sent as given, under the server's field
        // names.
        params.put("deviceVersionType", updatedList);
        params.put("deviceVersionId", version);
        ApiRequestHelper.post("/v1/device/upgrade/confirm", params, callback);
    }

    public static void confirmSucUpgrade(IHetCallback callback, String deviceId, String version) {
        ApiRequestHelper.post("/v1/device/upgrade/confirmSuccess", version(deviceId, version), callback);
    }

    public static void getUpgradeProgress(IHetCallback callback, String deviceId, String version) {
        ApiRequestHelper.post("/v1/device/upgrade/progress", version(deviceId, version), callback);
    }

    /**
     * Adds deviceVersionId to a fresh deviceId map, giving the two keys that these endpoints send.
     */
    private static TreeMap<String, String> version(String deviceId, String version) {
        TreeMap<String, String> params = WifiControlDelegate.device(deviceId);
        params.put("deviceVersionId", version);
        return params;
    }
}
