/*
 * A mutable holder filled field by field from the config. The booleans default to false and the
 * ids to null, so a setting left unfilled stays switched off with a null order id.
 */
package com.calsalio.share.model.config;

/**
 * QQ settings from hetLoginSDKConfigs.xml: QQ and QZone share switches with their panel order
 * ids, and the login switch with its order id.
 */
public class QQShareModel {
    private boolean doShare;
    private boolean doQQZoneShare;
    private boolean doQQLogin;
    /**
     * Order ids are kept as the strings given; any numeric ordering must parse them.
     */
    private String qqOrderId;
    private String qqZoneOrderId;
    private String qqLoginId;

    public boolean isDoShare() {
        return doShare;
    }

    public void setDoShare(boolean doShare) {
        this.doShare = doShare;
    }

    public boolean isDoQQZoneShare() {
        return doQQZoneShare;
    }

    public void setDoQQZoneShare(boolean doQQZoneShare) {
        this.doQQZoneShare = doQQZoneShare;
    }

    public void setDoQQLogin(boolean doQQLogin) {
        this.doQQLogin = doQQLogin;
    }

    public String getQqOrderId() {
        return qqOrderId;
    }

    public void setQqOrderId(String qqOrderId) {
        this.qqOrderId = qqOrderId;
    }

    public String getQqZoneOrderId() {
        return qqZoneOrderId;
    }

    public void setQqZoneOrderId(String qqZoneOrderId) {
        this.qqZoneOrderId = qqZoneOrderId;
    }

    public void setQqLoginId(String qqLoginId) {
        this.qqLoginId = qqLoginId;
    }
}
