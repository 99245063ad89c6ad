/*
 * Packs the settings of the authorization or password page into a Bundle for H5CommonActivity. The
 * Builder collects the values and create wraps it. createRequestParamBundle then copies them into
 * the Bundle under the KEY_ constants, which H5CommonActivity reads back. A listener cannot go
 * into a Bundle, so it is registered in HetCallbackManager under a generated key and only that key
 * travels with the Bundle.
 */
package com.calsalio.open.lib.auth.biz;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;

import com.calsalio.open.lib.auth.callback.HetAuthListener;

/**
 * H5 授权、修改密码页面的参数。回调不能放进 Bundle，登记在 HetCallbackManager 中，Bundle 里只带它的 key。
 */
public class BaseWebParams {
    public static final String KEY_URL = "url";
    public static final String KEY_TITLE = "title";
    public static final String KEY_NAV_TEXT_COLOR = "navigationBarTextColor";
    public static final String KEY_NAV_BACKGROUND = "navBackground";
    public static final String KEY_PHONE = "phone";
    public static final String KEY_REDIRECT_URL = "redirectUrl";
    public static final String KEY_CALLBACK = "callbackKey";

    /**
     * 页面完成后跳转的地址(没有 AuthInfo 时，如修改密码页)
     */
    public static final String DEFAULT_REDIRECT_URL = "http://www.vendor.example";

    /**
     * The Builder itself is kept, not a copy, so setters called on it after create still change
     * any Bundle built later.
     */
    private final Builder builder;

    private BaseWebParams(Builder builder) {
        this.builder = builder;
    }

    public Bundle createRequestParamBundle() {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_URL, builder.url);
        bundle.putString(KEY_TITLE, builder.specifyTitle);
        bundle.putInt(KEY_NAV_TEXT_COLOR, builder.navigationBarTextColor);
        bundle.putInt(KEY_NAV_BACKGROUND, builder.navBackground);
        bundle.putString(KEY_PHONE, builder.phone);
        // With no AuthInfo the page is watched for DEFAULT_REDIRECT_URL instead. H5CommonActivity
        // matches this value as a prefix of the addresses the page loads.
        bundle.putString(KEY_REDIRECT_URL, builder.authInfo != null ? builder.authInfo.getRedirectUrl() : DEFAULT_REDIRECT_URL);
        // Without a listener KEY_CALLBACK is absent, and H5CommonActivity reads its key as null.
        if (builder.authListener != null) {
            HetCallbackManager manager = HetCallbackManager.getInstance(builder.context.getApplicationContext());
            String key = manager.genCallbackKey();
            manager.setHetAuthListener(key, builder.authListener);
            bundle.putString(KEY_CALLBACK, key);
        }
        return bundle;
    }

    public static class Builder {
        /**
         * Used only when a listener is set, to reach HetCallbackManager through its application
         * context.
         */
        private final Context context;
        private AuthInfo authInfo;
        private HetAuthListener authListener;
        private String specifyTitle;
        private String url;
        /**
         * Defaults used when the setters are not called: white text on the fixed background color
         * below.
         */
        private int navigationBarTextColor = Color.WHITE;
        private int navBackground = 0xFF37474F;
        private String phone;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setAuthInfo(AuthInfo authInfo) {
            this.authInfo = authInfo;
            return this;
        }

        public Builder setAuthListener(HetAuthListener authListener) {
            this.authListener = authListener;
            return this;
        }

        public Builder setSpecifyTitle(String specifyTitle) {
            this.specifyTitle = specifyTitle;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setNavigationBarTextColor(int navigationBarTextColor) {
            this.navigationBarTextColor = navigationBarTextColor;
            return this;
        }

        public Builder setNavBackground(int navBackground) {
            this.navBackground = navBackground;
            return this;
        }

        public Builder setPhone(String phone) {
            this.phone = phone;
            return this;
        }

        public BaseWebParams create() {
            return new BaseWebParams(this);
        }
    }
}
