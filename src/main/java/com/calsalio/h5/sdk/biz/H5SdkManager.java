/*
 * Holds the log tag prefix shared across the SDK and a lazily created singleton through which the
 * host app configures the H5 SDK. setAppSign starts QbSdk core initialisation, then stores the app
 * signature in shared preferences under CURRENT_APP_SIGN. The cache methods forward to
 * WebviewCacheManager, whose flag WebViewController reads when it sets up a WebView.
 */
package com.calsalio.h5.sdk.biz;

import android.content.Context;
import android.text.TextUtils;

import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.log.Logc;
import com.tencent.smtt.sdk.QbSdk;

/**
 * <p>
 * 类说明：
 * H5SDK的管理类
 * 包括SDK内部使用的的一些静态常量
 */
public class H5SdkManager {
    /**
     * Not final. Log tags copy it when they are built, so a change affects only tags built
     * afterwards.
     */
    public static String tagPrefix = "heth5sdk";
    private static H5SdkManager instance = null;
    private final String logTag = tagPrefix + H5SdkManager.class.getSimpleName();

    private H5SdkManager() {
    }

    public static H5SdkManager getInstance() {
        if (instance == null) {
            synchronized (H5SdkManager.class) {
                // Checked again inside the lock, so two threads that both pass the first check
                // still create only one instance.
                if (instance == null) {
                    instance = new H5SdkManager();
                }
            }
        }
        return instance;
    }

    /***
     * 初始化腾讯X5SDK
     */
    private void initX5Environment(Context context) {
        // The callback only logs whether the QbSdk core was loaded; nothing waits on it.
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

            @Override
            public void onViewInitFinished(boolean isX5Core) {
                Logc.d("app", " onViewInitFinished is " + isX5Core);
            }

            @Override
            public void onCoreInitFinished() {
            }

        };


        // x5内核初始化接口
        QbSdk.initX5Environment(context.getApplicationContext(), cb);
    }

    /****
     * 设置当前H5SDK处于的APP签名
     * @param context
     * @param appSign
     */
    public void setAppSign(final Context context, String appSign) {
        // Initialisation starts before the check, so it still runs when appSign is empty and the
        // call then throws.
        initX5Environment(context);
        if (TextUtils.isEmpty(appSign)) {
            Logc.e(logTag, "appSign null");
            throw new IllegalArgumentException("appSign is null");
        }
        SharePreferencesUtil.putString(context, "CURRENT_APP_SIGN", appSign);
    }

    /***
     * 设置是否启用webview 缓存
     * @param isCache
     */
    public void setCacheEnabled(boolean isCache) {
        // WebViewController.configureCache reads this flag during setupWebView, so it must be set
        // before then to affect that WebView.
        WebviewCacheManager.getInstance().setCache(isCache);
    }

    /***
     * 清除webview缓存
     * @param mContext
     */
    public void clearWebViewCache2(Context mContext) {
        WebviewCacheManager.getInstance().clearWebViewCache(mContext);
    }
}
