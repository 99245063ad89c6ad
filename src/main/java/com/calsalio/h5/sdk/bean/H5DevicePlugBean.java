/*
 * Read-only plugin package record from the server; every field is a string, including version and
 * status, so callers parse them. It is Serializable so that H5GetPlugBean, which holds it, can be
 * serialized.
 */
package com.calsalio.h5.sdk.bean;

import java.io.Serializable;

/**
 * 服务器返回的产品H5插件包信息
 */
public class H5DevicePlugBean implements Serializable {
    private String productId;
    /** 插件版本号（整数） */
    private String mainVersion;
    /** 2：需立即下载更新 */
    private String status;
    private String url;
    /** zip 的 md5（小写十六进制） */
    private String fileMd5;
    private String releaseNote;

    public String getProductId() {
        return productId;
    }

    public String getMainVersion() {
        return mainVersion;
    }

    public String getStatus() {
        return status;
    }

    public String getUrl() {
        return url;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    public String getReleaseNote() {
        return releaseNote;
    }
}
