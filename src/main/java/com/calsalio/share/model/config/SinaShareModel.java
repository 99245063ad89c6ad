package com.calsalio.share.model.config;

/**
 * Weibo settings from hetLoginSDKConfigs.xml: the share switch with its panel order id, and the
 * login switch with its order id.
 */
public class SinaShareModel {
    private boolean doShare;
    private boolean doLogin;
    private String shareId;
    private String sinaLoginId;

    public boolean isDoShare() {
        return doShare;
    }

    public void setDoShare(boolean doShare) {
        this.doShare = doShare;
    }

    public void setDoLogin(boolean doLogin) {
        this.doLogin = doLogin;
    }

    public String getShareId() {
        return shareId;
    }

    public void setShareId(String shareId) {
        this.shareId = shareId;
    }

    public void setSinaLoginId(String sinaLoginId) {
        this.sinaLoginId = sinaLoginId;
    }
}
