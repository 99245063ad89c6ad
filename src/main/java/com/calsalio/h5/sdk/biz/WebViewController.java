/*
 * Configures a QbSdk WebView for an H5 page, loads URLs into it and reacts to its client
 * callbacks. The constructor requires a WebView, a JsBridge and an IH5BridgeInterface.
 * setupWebView installs the clients, the JavaScript settings and the bindJavaScript interface, so
 * only loads started after it are filtered and tracked. Navigation is limited to file URLs and to
 * the hosts of the current URL and AppGlobalHost. A load error clears loadSucceeded and offers a
 * retry or exit dialog, and the bridge's onWebViewShow is called once a successful load reaches
 * 100 percent.
 */
package com.calsalio.h5.sdk.biz;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.h5.base.sdk.R;
import com.calsalio.h5.sdk.callback.IH5BridgeInterface;
import com.calsalio.h5.sdk.utils.H5FileUtil;
import com.calsalio.log.Logc;
import com.calsalio.ui.sdk.BaseAbstractDialog;
import com.calsalio.ui.sdk.CommonDialog;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * <p>
 * 类说明：
 * 加载URL时WebView的控制流程,设置WebView会调用到的系统回调或者劫持webview到的回调
 */
public class WebViewController {
    private final String logTag = H5SdkManager.tagPrefix + WebViewController.class.getSimpleName();
    private WebView webView;
    private JsBridge nativeBridge;//通信桥梁
    private IH5BridgeInterface bridgeInterface;
    private WebSettings settings;
    private String currentUrl;
    private Activity activity;
    /**
     * Set to true by each loadUrl and cleared by onReceivedError. It decides whether reaching full
     * progress counts as a shown page.
     */
    private boolean loadSucceeded = true;

    /**
     * Set by setupWebView and cleared after the first onWebViewShow, so onWebViewShow fires once
     * per setup, not once per page. If the first load fails and the retry succeeds, it still fires
     * on the retry.
     */
    private boolean pageLoading = false;

    public WebViewController(Activity activity, WebView webView, JsBridge nativeBridge, IH5BridgeInterface bridgeInterface) {
        if (null == webView) {
            throw new IllegalArgumentException("webview instance is null...");
        }
        this.webView = webView;

        if (null == nativeBridge) {
            throw new IllegalArgumentException("h5NativeBridge instance is null...");
        }
        this.nativeBridge = nativeBridge;
        if (null == bridgeInterface) {
            throw new IllegalArgumentException("ih5BridgeInterface is null...");
        }
        this.bridgeInterface = bridgeInterface;
        // activity is not checked here, but configureCache and the failure dialog both use it.
        this.activity = activity;
        loadSucceeded = true;


    }

    /****
     * 配置webview的设置
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void setupWebView() {


        this.settings = webView.getSettings();
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(webViewClient);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setJavaScriptEnabled(true);
        settings.setSupportMultipleWindows(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setSavePassword(false);
        // add javascript interface
        webView.addJavascriptInterface(nativeBridge, "bindJavaScript");
        // Removes interface names that some platform WebView builds register by themselves, so
        // that pages reach native code only through bindJavaScript.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        // Consuming every long click turns off the WebView's default long-press handling, such as
        // text selection.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        settings.setUseWideViewPort(true);
        //开启页面初始化自适应功能
        settings.setLoadWithOverviewMode(true);
        // With caching off, the WebView keeps its default cache settings.
        configureCache(settings);
        pageLoading = true;
    }

    /**
     * configure cache
     *
     * @param settings
     */
    private void configureCache(WebSettings settings) {
        // When enabled, turns on the normal cache mode, DOM storage, the database, an app cache in
        // H5FileUtil's cache directory for the activity, and file access.
        if (WebviewCacheManager.getInstance().getCache()) {
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
            settings.setDomStorageEnabled(true);
            settings.setDatabaseEnabled(true);
            settings.setAppCachePath(H5FileUtil.getCacheDirPath(activity));
            settings.setAppCacheEnabled(true);
            settings.setAllowFileAccess(true);
        }
    }

    /***
     * 加载URL
     * @param url
     */
    public synchronized void loadUrl(String url) {
        // An empty URL throws instead of loading a blank page.
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("path is null");
        }
        if (null != webView) {
            Logc.d(logTag, "webview load it=" + url);
            // Saved before loading because it sets which host links may open and is what the retry
            // button reloads.
            this.currentUrl = url;
            loadSucceeded = true;
            webView.loadUrl(url);

        }
    }

    WebViewClient webViewClient = new WebViewClient() {


        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Logc.e(logTag, errorCode + failingUrl);
            // Marks the load as failed so the later 100 percent progress does not call
            // onWebViewShow. A new failure dialog is shown for each reported error.
            loadSucceeded = false;
            showLoadFailedDialog();
        }

        // A link is allowed when its scheme is file, or when its authority matches that of
        // currentUrl or AppGlobalHost. For example, with currentUrl on host a, a link to host a
        // loads while a link to host b returns true without loading, so the tap does nothing.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // 只在这里打开应用自己的页面(本地插件文件、应用加载的页面或云端的域名)，外部地址不加载
            String authority = request.getUrl().getAuthority();
            // String.valueOf keeps Uri.parse from getting null before the first loadUrl.
            if (!"file".equals(request.getUrl().getScheme())
                    && !TextUtils.equals(authority, Uri.parse(String.valueOf(currentUrl)).getAuthority())
                    && !TextUtils.equals(authority, Uri.parse(AppGlobalHost.getHost()).getAuthority())) {
                return true;
            }
            // Allowed links are loaded by this same WebView, and returning true stops the default
            // handling.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                view.loadUrl(request.getUrl().toString());
            } else {
                view.loadUrl(request.toString());
            }
            return true;
        }
    };

    private CommonDialog loadFailedDialog;

    WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onCloseWindow(WebView view) {
            Logc.d(logTag, "webview is close");
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Fires only when progress hits 100 for a load with no error while pageLoading is
            // still set.
            if (newProgress == 100 && pageLoading && loadSucceeded) {
                Logc.e(logTag, "webview loading progess=" + newProgress);
                if (null != bridgeInterface) {
                    bridgeInterface.onWebViewShow();

                }
                pageLoading = false;
            }


        }
    };

    /**
     * Back dismisses the dialog and finishes the activity. Try again dismisses it and reloads
     * currentUrl through loadUrl, which sets loadSucceeded again. Because touching outside does
     * not close the dialog, the user must pick a button.
     */
    private void showLoadFailedDialog() {
        // A new dialog is made each time. The field holds the latest one, and its buttons dismiss
        // that dialog and clear the field.
        loadFailedDialog = new CommonDialog(activity);
        String loadFailedTitle =
                activity.getString(R.string.common_h5_loading_url_failed_message);
        loadFailedDialog.setTitle(loadFailedTitle);
        loadFailedDialog.setConfirmText(activity.getString(R.string.common_h5_loading_url_failed_btn_again));
        loadFailedDialog.setMessage("");
        loadFailedDialog.setCancleText(activity.getString(R.string.common_h5_loading_url_failed_btn_back));
        loadFailedDialog.setCanceledOnTouchOutside(false);
        loadFailedDialog.setCommonDialogCallBack(new BaseAbstractDialog.CommonDialogCallBack() {
            @Override
            public void onCancelClick() {
                if (null != loadFailedDialog) {
                    loadFailedDialog.dismiss();
                    loadFailedDialog = null;

                }
                if (null != activity) {
                    activity.finish();
                }
            }

            @Override
            public void onConfirmClick(String... text) {
                if (null != loadFailedDialog) {
                    loadFailedDialog.dismiss();
                    loadFailedDialog = null;
                }
                if (!TextUtils.isEmpty(currentUrl)) {
                    loadUrl(currentUrl);
                }
            }
        });
        loadFailedDialog.show();
    }
}
