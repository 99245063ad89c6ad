package com.calsalio.basic.model;

import java.io.Serializable;

/**
 * A device as the cloud describes it (/v1/device/getDeviceInfo) and as it is handed to the H5
 * control pages.
 */
public class DeviceBean implements Serializable {
    private String deviceId;
    private int productId;
    private int moduleType;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getProductId() {
        return productId;
    }

    public void setModuleType(int moduleType) {
        this.moduleType = moduleType;
    }
}
