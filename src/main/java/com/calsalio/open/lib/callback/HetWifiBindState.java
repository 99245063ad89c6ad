package com.calsalio.open.lib.callback;

/**
 * Wi-Fi 绑定的阶段
 */
public enum HetWifiBindState {
    /**
     * 扫描待绑定的设备
     */
    SCAN_DEVICE,
    /**
     * 设备已连上路由器
     */
    DEVICE_CONNECTED,
    /**
     * 在云端登记绑定
     */
    BIND_SERVER
}
