/*
 * Serializable holder for the server's latest app version, with getters only. Every field is a
 * String, including the version numbers and the status.
 */
package com.calsalio.version.lib.bean;

import java.io.Serializable;

/**
 * 服务器上应用的最新版本（/v1/app/cms/app/upgrade/get 的 data）
 */
public class AppVersionBean implements Serializable {
    /** 内部版本号，与 versionCode 比较 */
    private String mainVersion;
    /** 显示给用户的版本名 */
    private String externalVersion;
    private String releaseNote;
    /** "2" 为强制更新 */
    private String status;
    private String appName;
    private String url;
    private String appPackage;

    /**
     * Returned as received; comparing it with the integer versionCode needs a parse first.
     */
    public String getMainVersion() {
        return mainVersion;
    }

    public String getExternalVersion() {
        return externalVersion;
    }

    public String getReleaseNote() {
        return releaseNote;
    }

    public String getStatus() {
        return status;
    }

    public String getAppName() {
        return appName;
    }

    public String getUrl() {
        return url;
    }

    public String getAppPackage() {
        return appPackage;
    }
}
