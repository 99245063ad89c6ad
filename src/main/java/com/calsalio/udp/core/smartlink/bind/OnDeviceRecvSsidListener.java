/*
 * Callback that receives the device's reply, typed T, once the device has the SSID and password.
 */
package com.calsalio.udp.core.smartlink.bind;

/**
 * 设备收到 ssid/密码后的应答
 */
public interface OnDeviceRecvSsidListener<T> {

    void onResult(T data);
}
