/*
 * Event object for APK download progress, with public mutable fields.
 */
package com.calsalio.version.lib.event;

/**
 * 安装包下载进度事件（RxManage "het_event_update_download"）
 */
public class HetApkUpdateEvent {

    public enum ApkUpdateEventType {
        DOWNLOADING, DOWNLOAD_SUCCESS, DOWNLOAD_FAIL
    }

    public long progress;
    public long total;
    public String msg;
    public ApkUpdateEventType eventType;

    /**
     * Progress form: sets both counts and leaves msg null.
     */
    public HetApkUpdateEvent(long progress, long total, ApkUpdateEventType eventType) {
        this.progress = progress;
        this.total = total;
        this.eventType = eventType;
    }

    /**
     * Message form: sets msg and leaves progress and total at 0.
     */
    public HetApkUpdateEvent(String msg, ApkUpdateEventType eventType) {
        this.msg = msg;
        this.eventType = eventType;
    }
}
