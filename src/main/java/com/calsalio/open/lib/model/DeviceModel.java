/*
 * Serializable, read-only device entry with id, name and module type; it is the value
 * IWifiBind.onSuccess delivers.
 */
package com.calsalio.open.lib.model;

import java.io.Serializable;

/**
 * 用户绑定的设备(云端设备列表的一项)
 */
public class DeviceModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private String deviceId;

    private String deviceName;

    /**
     * 绑定模组类型
     */
    private int moduleType;

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public int getModuleType() {
        return moduleType;
    }
}
