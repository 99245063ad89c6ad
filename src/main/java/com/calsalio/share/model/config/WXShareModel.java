/*
 * A mutable holder filled field by field from the config. The booleans default to false and the
 * ids to null, so a setting left unfilled stays switched off with a null order id.
 */
package com.calsalio.share.model.config;

/**
 * WeChat settings from hetLoginSDKConfigs.xml: chat and Moments share switches with their panel
 * order ids, and the login switch with its order id.
 */
public class WXShareModel {
    private boolean doShare;
    private boolean doMomentsShare;
    private boolean doLogin;
    /**
     * Order ids are kept as the strings given; any numeric ordering must parse them.
     */
    private String wxOrderId;
    private String momentsOrderId;
    private String wxLoginId;

    public boolean isDoShare() {
        return doShare;
    }

    public void setDoShare(boolean doShare) {
        this.doShare = doShare;
    }

    public boolean isDoMomentsShare() {
        return doMomentsShare;
    }

    public void setDoMomentsShare(boolean doMomentsShare) {
        this.doMomentsShare = doMomentsShare;
    }

    public void setDoLogin(boolean doLogin) {
        this.doLogin = doLogin;
    }

    public String getWxOrderId() {
        return wxOrderId;
    }

    public void setWxOrderId(String wxOrderId) {
        this.wxOrderId = wxOrderId;
    }

    public String getMomentsOrderId() {
        return momentsOrderId;
    }

    public void setMomentsOrderId(String momentsOrderId) {
        this.momentsOrderId = momentsOrderId;
    }

    public void setWxLoginId(String wxLoginId) {
        this.wxLoginId = wxLoginId;
    }
}
