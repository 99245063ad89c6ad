/*
 * Hooks that a browser client forwards for URL overriding, page start and finish, load errors and
 * SSL errors, using the Tencent X5 WebView and SSL types.
 */
package com.calsalio.open.lib.auth.callback;

import android.graphics.Bitmap;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebView;

public interface BrowserRequestCallBack {
    boolean shouldOverrideUrlLoadingCallBack(WebView view, String url);
    void onPageFinishedCallBack(WebView view, String url);
    void onPageStartedCallBack(WebView view, String url, Bitmap favicon);
    void onReceivedErrorCallBack(WebView view, int errorCode,String description, String failingUrl);
    void onReceivedSslErrorCallBack(WebView view, SslErrorHandler handler,SslError error);
}
