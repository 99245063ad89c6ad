/*
 * Wraps WifiManager for the AP flow. getSSid reads the current network name without an instance,
 * while an instance scans, caches saved networks and adds open or WPA networks. IsConfiguration
 * only sees what the last getConfiguration call loaded, so that call comes first; isConnectNoPass
 * refreshes the cache itself after adding a network.
 */
package com.calsalio.bind.logic.api.bind.modules.ap.utils;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * 手机 Wi-Fi 的扫描、已保存网络和连接
 */
public class WifiUtils {
    private WifiManager wifiManager;
    /** 已保存的网络，getConfiguration() 时刷新 */
    private List<WifiConfiguration> configurations;

    public WifiUtils(Context context) {
        // Gets the service from the application context, so no Activity context is kept.
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * 当前连接的 Wi-Fi 名（去掉引号），没有时为 null
     */
    public static String getSSid(Context context) {
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = manager.getConnectionInfo();
        // Returns null when the manager gives no connection info or no SSID.
        if (info == null || info.getSSID() == null) {
            return null;
        }
        // Removes every quote character, so "Home" with quotes becomes Home.
        return info.getSSID().replace("\"", "");
    }

    public void WifiOpen() {
        // Switches Wi-Fi on only when it is off.
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
    }

    public void WifiStartScan() {
        // Only asks for a scan; results are read later through getScanResults.
        wifiManager.startScan();
    }

    public List<ScanResult> getScanResults() {
        return wifiManager.getScanResults();
    }

    public void getConfiguration() {
        configurations = wifiManager.getConfiguredNetworks();
    }

    /**
     * @param quotedSsid 带引号的 ssid
     * @return 已保存网络的 networkId，没有时 -1
     */
    public int IsConfiguration(String quotedSsid) {
        // A null cache, e.g. before getConfiguration has run, always gives -1.
        if (configurations != null) {
            for (WifiConfiguration configuration : configurations) {
                // Exact, case-sensitive match that includes the quotes, so pass the quoted form of
                // a saved network named Home.
                if (quotedSsid.equals(configuration.SSID)) {
                    return configuration.networkId;
                }
            }
        }
        return -1;
    }

    public boolean ConnectWifi(int netId) {
        // With true, the other networks are disabled so the phone switches to netId.
        return wifiManager.enableNetwork(netId, true);
    }

    /**
     * 保存并连接无密码的网络（设备热点）
     *
     * @return 是否已发起连接
     */
    public boolean isConnectNoPass(ScanResult scanResult) {
        if (scanResult == null) {
            return false;
        }
        WifiConfiguration configuration = new WifiConfiguration();
        // WifiConfiguration expects the SSID wrapped in quotes.
        configuration.SSID = "\"" + scanResult.SSID + "\"";
        // Key management NONE marks the network as open.
        configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        // -1 means addNetwork failed, and then no connection is tried.
        int netId = wifiManager.addNetwork(configuration);
        // Refreshes the cache so IsConfiguration can find the new network.
        getConfiguration();
        return netId != -1 && ConnectWifi(netId);
    }

    /**
     * 保存有密码（WPA）的网络，网络须在扫描结果中
     *
     * @return networkId，失败时 -1
     */
    public int AddWifiConfig(List<ScanResult> scanResults, String ssid, String pwd) {
        if (scanResults != null) {
            for (ScanResult scanResult : scanResults) {
                // Case-sensitive match on the unquoted SSID; the password is quoted as a
                // passphrase.
                if (ssid.equals(scanResult.SSID)) {
                    WifiConfiguration configuration = new WifiConfiguration();
                    configuration.SSID = "\"" + ssid + "\"";
                    configuration.preSharedKey = "\"" + pwd + "\"";
                    // Only adds the network; connecting is done separately with ConnectWifi and
                    // the returned id.
                    return wifiManager.addNetwork(configuration);
                }
            }
        }
        return -1;
    }
}
