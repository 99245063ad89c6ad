/*
 * Read-only record of the H5 common package from the server; version and md5 are strings, and
 * unlike the plugin record it has no status or release note.
 */
package com.calsalio.h5.sdk.bean;

/**
 * 服务器返回的H5公共包信息
 */
public class H5DeviceSdkBean {
    private String appSign;
    /** 公共包版本号（整数） */
    private String mainVersion;
    private String url;
    /** zip 的 md5（小写十六进制） */
    private String fileMd5;

    public String getAppSign() {
        return appSign;
    }

    public String getMainVersion() {
        return mainVersion;
    }

    public String getUrl() {
        return url;
    }

    public String getFileMd5() {
        return fileMd5;
    }
}
