/*
 * Product record for a configuration run: moduleId selects the registered module, the scan result
 * holds the hotspot that was found, and the MAC is filled in when the device answers. clone gives
 * a shallow copy.
 */
package com.calsalio.bind.logic.bean.device;

import android.net.wifi.ScanResult;

/**
 * 待绑定的产品（云端产品信息）及配网中发现的设备
 */
public class DeviceProductBean implements Cloneable {
    private int productId;
    private String productName;
    private String productCode;
    /** 配网模组 id，选用 ModuleManager 中注册的模组 */
    private int moduleId;
    /** 设备热点名包含的字符串 */
    private String radiocastName;
    private String deviceMacAddr;
    /**
     * Marked transient, so serializers that respect the modifier leave it out.
     */
    private transient ScanResult scanResult;

    public int getProductId() {
        return productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public int getModuleId() {
        return moduleId;
    }

    public String getRadioCastName() {
        return radiocastName;
    }

    public String getDeviceMacAddr() {
        return deviceMacAddr;
    }

    public void setDeviceMacAddr(String deviceMacAddr) {
        this.deviceMacAddr = deviceMacAddr;
    }

    public ScanResult getScanResult() {
        return scanResult;
    }

    public void setScanResult(ScanResult scanResult) {
        this.scanResult = scanResult;
    }

    @Override
    public DeviceProductBean clone() {
        try {
            // Object.clone copies the fields, so the copy shares its strings and its ScanResult
            // with the original.
            return (DeviceProductBean) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen, because the class implements Cloneable.
            throw new AssertionError(e);
        }
    }
}
