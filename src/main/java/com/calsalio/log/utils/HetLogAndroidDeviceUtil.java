/*
 * Reads the device's Wi-Fi MAC address and the app's version name for statistics records, and
 * falls back to an empty string when either cannot be read.
 */
package com.calsalio.log.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * 统计日志里的设备信息
 */
public class HetLogAndroidDeviceUtil {

    /** Wi-Fi MAC 地址，大写、去掉冒号；取不到时为空字符串 */
    public static String getFormatMacAddress(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        String mac = info == null ? null : info.getMacAddress();
        // The address is stripped of colons and upper-cased. A missing service, connection info or
        // address all give "".
        return mac == null ? "" : mac.replace(":", "").toUpperCase();
    }

    public static String getVersionName(Context context) {
        try {
            // The lookup is for this app's own package, so NameNotFoundException is not expected;
            // if it occurs, "" is returned.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
