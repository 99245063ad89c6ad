/*
 * WebViewClient for the authorization page that forwards page events to the BrowserRequestCallBack
 * held in mCallBack. Each forward checks that this callback is set. Only navigation is filtered:
 * addresses starting with the redirect address go to the callback, and all others load normally.
 */
package com.calsalio.open.lib.auth.webviewclient;

import android.graphics.Bitmap;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebView;

/**
 * 授权页的 WebViewClient：页面跳到回调地址(授权成功后带 code)时交给回调处理，其余事件原样转给回调
 */
public class HetAuthWebViewClient extends HetWebViewClient {

    private final String mRedirectUrl;

    public HetAuthWebViewClient(String redirectUrl) {
        this.mRedirectUrl = redirectUrl;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // A plain prefix match, so a redirect address followed by a query such as the code
        // parameter still matches.
        if (mCallBack != null && url != null && url.startsWith(mRedirectUrl)) {
            return mCallBack.shouldOverrideUrlLoadingCallBack(view, url);
        }
        // false lets the WebView load the address itself; this also happens when no callback is
        // set.
        return false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (mCallBack != null) {
            mCallBack.onPageStartedCallBack(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (mCallBack != null) {
            mCallBack.onPageFinishedCallBack(view, url);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (mCallBack != null) {
            mCallBack.onReceivedErrorCallBack(view, errorCode, description, failingUrl);
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // super is not called, so whether the load goes on or stops is left to the callback;
        // H5CommonActivity cancels it.
        if (mCallBack != null) {
            mCallBack.onReceivedSslErrorCallBack(view, handler, error);
        }
    }
}
