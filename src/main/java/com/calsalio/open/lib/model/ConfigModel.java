/*
 * Mutable settings passed to SdkCore.init. Unset fields keep Java defaults: log is false and
 * h5UIconfig is null. host is 0, which EnvironmentConfig.setHost maps to the first clife host.
 */
package com.calsalio.open.lib.model;

/**
 * SDK 初始化参数
 */
public class ConfigModel {
    /**
     * 是否打印日志
     */
    private boolean log;

    /**
     * 服务器环境序号，见 EnvironmentConfig
     */
    private int host;

    /**
     * H5 登录页的界面配置(json)
     */
    private String h5UIconfig;

    public boolean isLog() {
        return log;
    }

    public void setLog(boolean log) {
        this.log = log;
    }

    public int getHost() {
        return host;
    }

    public void setHost(int host) {
        this.host = host;
    }

    public String getH5UIconfig() {
        return h5UIconfig;
    }

    public void setH5UIconfig(String h5UIconfig) {
        this.h5UIconfig = h5UIconfig;
    }
}
