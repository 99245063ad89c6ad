/*
 * Alarm setting of one device: its id, its name and the saveAlarm flag.
 */
package com.calsalio.open.lib.model.message;

/**
 * 设备的告警消息设置
 */
public class DeviceDetailBean {
    private String deviceId;
    private String deviceName;
    /**
     * 是否保存告警消息：1 保存，0 不保存
     */
    private int saveAlarm;
}
