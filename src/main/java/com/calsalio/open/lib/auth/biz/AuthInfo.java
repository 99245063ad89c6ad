/*
 * Immutable holder for the authorization parameters: the app key, app secret and redirect URL,
 * plus a title computed once from the application's label.
 */
package com.calsalio.open.lib.auth.biz;

import android.content.Context;

/**
 * 授权参数
 */
public class AuthInfo {
    private final String appKey;
    private final String redirectUrl;
    private final String appSecret;
    /**
     * 登录页标题：应用名称
     */
    private final String title;

    public AuthInfo(Context context, String appKey, String redirectUrl, String appSecret) {
        this.appKey = appKey;
        this.redirectUrl = redirectUrl;
        this.appSecret = appSecret;
        // The label is read through the PackageManager during construction, so context must be
        // non-null and the title stays fixed afterwards.
        this.title = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public String getAppKey() {
        return appKey;
    }

    /**
     * 授权成功后页面跳转的地址，带上 code
     */
    public String getRedirectUrl() {
        return redirectUrl;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public String getTitle() {
        return title;
    }
}
