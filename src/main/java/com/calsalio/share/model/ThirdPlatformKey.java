/*
 * A lazy singleton is created in getInstance under the class lock. Every caller shares one
 * instance, so keys set once are seen by all later readers in the process. Each field starts null
 * and stays so until its setter runs, so readers must run after the keys are filled. The QQ and
 * Weibo secrets can be set but are not read back here.
 */
package com.calsalio.share.model;

/**
 * Process-wide store of the third-party platform keys, shared by the share and login modules.
 * HetThirdDelegate / HetSdkThirdDelegate fill it; QQLogin, SinaWeiboLogin and WeiXinLogin read it.
 */
public class ThirdPlatformKey {
    /**
     * Created on the first getInstance call and never cleared.
     */
    private static ThirdPlatformKey mInstance;
    private String mQQAppId;
    private String mQQAppSecret;
    private String mSinaAppKey;
    private String mSinaAppSecret;
    private String mSinaDirectUrl;
    private String mWeixinAppId;
    private String mWeixinAppSecret;

    private ThirdPlatformKey() {
    }

    /**
     * synchronized so that two first calls from different threads cannot create two instances,
     * which would split the keys between them.
     */
    public static synchronized ThirdPlatformKey getInstance() {
        if (mInstance == null) {
            mInstance = new ThirdPlatformKey();
        }
        return mInstance;
    }

    public String getQQAppId() {
        return mQQAppId;
    }

    public void setQQAppId(String QQAppId) {
        this.mQQAppId = QQAppId;
    }

    public void setQQAppSecret(String QQAppSecret) {
        this.mQQAppSecret = QQAppSecret;
    }

    public String getSinaAppKey() {
        return mSinaAppKey;
    }

    public void setSinaAppKey(String sinaAppKey) {
        this.mSinaAppKey = sinaAppKey;
    }

    public void setSinaAppSecret(String sinaAppSecret) {
        this.mSinaAppSecret = sinaAppSecret;
    }

    public String getSinaDirectUrl() {
        return mSinaDirectUrl;
    }

    public void setSinaDirectUrl(String sinaDirectUrl) {
        this.mSinaDirectUrl = sinaDirectUrl;
    }

    public String getWeixinAppId() {
        return mWeixinAppId;
    }

    public void setWeixinAppId(String weixinAppId) {
        this.mWeixinAppId = weixinAppId;
    }

    public String getWeixinAppSecret() {
        return mWeixinAppSecret;
    }

    public void setWeixinAppSecret(String weixinAppSecret) {
        this.mWeixinAppSecret = weixinAppSecret;
    }
}
