/*
 * Listener for device data: configuration, running and fault data arrive as JSON, online state as
 * an int, and errors through onDataError.
 */
package com.calsalio.open.lib.callback;

/**
 * 设备数据监听
 */
public interface IWifiDeviceData {
    /**
     * 控制(配置)数据
     */
    void onGetConfigData(String json);

    /**
     * 运行数据
     */
    void onGetRunData(String json);

    /**
     * 故障数据
     */
    void onGetErrorData(String json);

    /**
     * 在线状态：1 在线，2 离线
     */
    void onDeviceStatues(int onlineStatus);

    void onDataError(int code, String msg);
}
