/*
 * Base class for the authorization web client: it extends the Tencent X5 WebViewClient and keeps a
 * BrowserRequestCallBack, set through the setter and readable by subclasses.
 */
package com.calsalio.open.lib.auth.webviewclient;

import com.calsalio.open.lib.auth.callback.BrowserRequestCallBack;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * HetWebViewClient
 *
 * @类名介绍 授权WebViewClient抽象类 <br>
 */
abstract class HetWebViewClient extends WebViewClient {
    /**
     * mCallBack (授权的CallBack)
     */
    protected BrowserRequestCallBack mCallBack;

    /**
     * 设置授权回调
     */
    public void setBrowserRequestCallBack(BrowserRequestCallBack callback) {
        this.mCallBack = callback;
    }
}
