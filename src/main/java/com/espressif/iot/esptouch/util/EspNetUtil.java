/*
 * Finds this device's local address for ESPTouch setup, and the SSID, BSSID and IP of the phone's
 * current Wi-Fi. The no-argument getLocalInetAddress either asks the OS which local address would
 * reach the device named by het.device, or scans the network interfaces. The Context methods all
 * read WifiManager's current connection through getWifiInfo.
 */
package com.espressif.iot.esptouch.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.espressif.iot.esptouch.EsptouchTask;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Enumeration;

/**
 * 本机地址与当前 Wi-Fi 信息
 */
public class EspNetUtil {

    /**
     * 本机第一个非回环的 IPv4 地址，没有时为回环地址（无 Android 环境时使用，见 Main）；
     * 设置了系统属性 het.device 时为本机通往该设备的地址
     */
    public static InetAddress getLocalInetAddress() {
        String device = System.getProperty("het.device");
        // Without the property, or when resolving or connecting fails, the method falls through to
        // the interface scan below.
        if (device != null) {
            // connect 只选路由，不发送数据
            try (DatagramSocket socket = new DatagramSocket()) {
                socket.connect(InetAddress.getByName(device), EsptouchTask.DEVICE_PORT);
                // After connect, this is the address of the interface the OS would route through
                // to reach the device.
                return socket.getLocalAddress();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            // Interfaces and their addresses are walked in the order the platform lists them, so
            // "first" depends on that order.
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                NetworkInterface networkInterface = interfaces.nextElement();
                Enumeration<InetAddress> addresses = networkInterface.getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    // IPv6 and loopback addresses are skipped; the first match ends both loops.
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address;
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        // Reached when no interface has a non-loopback IPv4 address, or when listing the
        // interfaces threw.
        return InetAddress.getLoopbackAddress();
    }

    /**
     * 手机在当前 Wi-Fi 上的地址
     */
    public static InetAddress getLocalInetAddress(Context context) {
        // WifiInfo 的地址是小端序：最低字节是第一段
        int ip = getWifiInfo(context).getIpAddress();
        // For example, ip 0x0100A8C0 gives bytes C0 A8 00 01, which is 192.168.0.1. The array
        // always has four bytes, so getByAddress accepts it.
        byte[] bytes = {(byte) ip, (byte) (ip >> 8), (byte) (ip >> 16), (byte) (ip >> 24)};
        try {
            return InetAddress.getByAddress(bytes);
        } catch (UnknownHostException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 当前 Wi-Fi 名（去掉引号）
     */
    public static String getWifiConnectedSsid(Context context) {
        String ssid = getWifiInfo(context).getSSID();
        // Every double quote is removed, including any inside the name itself.
        return ssid == null ? null : ssid.replace("\"", "");
    }

    public static String getWifiConnectedBssid(Context context) {
        return getWifiInfo(context).getBSSID();
    }

    private static WifiInfo getWifiInfo(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager.getConnectionInfo();
    }
}
