/*
 * Holder for the MAC taken from a device's UDP reply; it is set once and only read afterwards.
 */
package com.calsalio.udp.wifi.model;

/**
 * 设备 UDP 应答（8200）中的数据
 */
public class UdpDeviceDataBean {
    /** 12 位大写十六进制，不带冒号 */
    private String deviceMac;

    public UdpDeviceDataBean(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public String getDeviceMac() {
        return deviceMac;
    }
}
