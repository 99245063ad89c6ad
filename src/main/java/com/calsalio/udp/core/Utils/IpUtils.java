/*
 * Builds a LAN address from the phone's current Wi-Fi address and a chosen last octet.
 */
package com.calsalio.udp.core.Utils;

import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * 局域网地址工具
 */
public class IpUtils {

    /**
     * 当前 Wi-Fi 网段加上给定的末位，例如手机 192.168.4.23、末位 0x01 得到设备热点的网关 192.168.4.1
     */
    public static String pieceIP(Context context, byte last) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // WifiInfo 的地址是小端序：最低字节是第一段
        int ip = wifiManager.getConnectionInfo().getIpAddress();
        // Masking with 0xff turns the signed byte into 0–255, so (byte) 0xFE gives 254 rather than
        // -2.
        return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + (last & 0xff);
    }
}
