/*
 * Holds five on/off flags for whether the QQ, QQ Zone, WeChat, WeChat Moments and Weibo share
 * targets are shown. Every flag starts true, so the no-argument constructor shows all five
 * targets.
 */
package com.calsalio.share.model.config;

public class CommonShareConfig {
    private boolean isShowQQ = true;

    private boolean isShowQQZone = true;

    private boolean isShowWeChat = true;

    private boolean isShowWechatMoments = true;

    private boolean isShowWeibo = true;

    public CommonShareConfig() {
    }

    /**
     * Arguments come in the order WeChat, Weibo, Moments, QQ, QQ Zone, which is not the order the
     * fields are declared in. Callers must match this order, because swapped booleans still
     * compile.
     */
    public CommonShareConfig(boolean isShowWeChat, boolean isShowWeibo, boolean isShowWechatMoments, boolean isShowQQ, boolean isShowQQZone) {
        this.isShowWeChat = isShowWeChat;
        this.isShowWeibo = isShowWeibo;
        this.isShowWechatMoments = isShowWechatMoments;
        this.isShowQQ = isShowQQ;
        this.isShowQQZone = isShowQQZone;
    }

    public boolean isShowQQ() {
        return this.isShowQQ;
    }

    public boolean isShowQQZone() {
        return this.isShowQQZone;
    }

    public boolean isShowWeChat() {
        return this.isShowWeChat;
    }

    public boolean isShowWechatMoments() {
        return this.isShowWechatMoments;
    }

    public boolean isShowWeibo() {
        return this.isShowWeibo;
    }

    public void setShowQQ(boolean isShowQQ) {
        this.isShowQQ = isShowQQ;
    }

    public void setShowQQZone(boolean isShowQQZone) {
        this.isShowQQZone = isShowQQZone;
    }

    public void setShowWeChat(boolean isShowWeChat) {
        this.isShowWeChat = isShowWeChat;
    }

    public void setShowWechatMoments(boolean isShowWechatMoments) {
        this.isShowWechatMoments = isShowWechatMoments;
    }

    public void setShowWeibo(boolean isShowWeibo) {
        this.isShowWeibo = isShowWeibo;
    }
}
