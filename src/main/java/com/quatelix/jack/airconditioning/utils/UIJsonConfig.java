package com.quatelix.jack.airconditioning.utils;

import android.content.Context;

import com.quatelix.jack.airconditioning.net.ApiConstant;

/**
 * The style of the cloud's H5 login page, handed to the SDK as JSON (the SDK reads
 * loginType, navBackgroundColor and navTitleColor back), plus the app's id and secret, which stay
 * out of that JSON. Colours are "AARRGGBB" hex text.
 */
public class UIJsonConfig {
    private static UIJsonConfig sInstance;

    private transient String appId;
    private transient String appSecret;
    private String navBackgroundColor;
    private String navTitleColor;
    private boolean logoshow;
    private String loginBtnBackgroundColor;
    private String loginBtnBorderColor;
    private String loginBtnFontColor;
    private boolean weiboLogin;
    private boolean weixinLogin;
    private boolean qqLogin;
    private String loginType;

    private UIJsonConfig() {
    }

    /**
     * The configuration App built at start, or one with the app's default id and secret.
     */
    public static synchronized UIJsonConfig getInstance(Context context) {
        if (sInstance == null) {
            new ConfigUiBuilder(context, ApiConstant.getCommonAppId(), ApiConstant.getCommonAppSecret()).build();
        }
        return sInstance;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public static class ConfigUiBuilder {
        private final UIJsonConfig mConfig = new UIJsonConfig();

        public ConfigUiBuilder(Context context, String appId, String appSecret) {
            mConfig.appId = appId;
            mConfig.appSecret = appSecret;
        }

        public ConfigUiBuilder setNavBackgroundColor(String color) {
            mConfig.navBackgroundColor = color;
            return this;
        }

        public ConfigUiBuilder setNavTitleColor(String color) {
            mConfig.navTitleColor = color;
            return this;
        }

        public ConfigUiBuilder setLogoshow(boolean show) {
            mConfig.logoshow = show;
            return this;
        }

        public ConfigUiBuilder setLoginBtnBackgroundColor(String color) {
            mConfig.loginBtnBackgroundColor = color;
            return this;
        }

        public ConfigUiBuilder setLoginBtnBorderColor(String color) {
            mConfig.loginBtnBorderColor = color;
            return this;
        }

        public ConfigUiBuilder setLoginBtnFontColor(String color) {
            mConfig.loginBtnFontColor = color;
            return this;
        }

        public ConfigUiBuilder setWeiboLogin(boolean show) {
            mConfig.weiboLogin = show;
            return this;
        }

        public ConfigUiBuilder setWeixinLogin(boolean show) {
            mConfig.weixinLogin = show;
            return this;
        }

        public ConfigUiBuilder setQQLogin(boolean show) {
            mConfig.qqLogin = show;
            return this;
        }

        /**
         * The login type, e.g. "1001".
         */
        public ConfigUiBuilder setLoginType(String loginType) {
            mConfig.loginType = loginType;
            return this;
        }

        /**
         * Makes this the configuration getInstance returns.
         */
        public UIJsonConfig build() {
            synchronized (UIJsonConfig.class) {
                sInstance = mConfig;
            }
            return mConfig;
        }
    }
}
