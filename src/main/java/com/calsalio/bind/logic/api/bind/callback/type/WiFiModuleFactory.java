/*
 * One-key module: ModuleManager sets the SSID and password, then calls startConfig, and calls
 * stopConfig when the device answers or the run ends.
 */
package com.calsalio.bind.logic.api.bind.callback.type;

/**
 * 一键配网（手机在路由器上直接把 ssid/密码发给设备）模组
 */
public interface WiFiModuleFactory {

    void setSSID(String ssid);

    void setSSIDPassword(String password);

    void startConfig();

    void stopConfig();

    int getModuleId();
}
