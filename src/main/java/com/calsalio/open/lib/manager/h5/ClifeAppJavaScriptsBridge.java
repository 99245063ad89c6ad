/*
 * JavaScript bridge that runs a page's proxied HTTP request through NetRequest and answers by
 * calling a JavaScript function named by the page. Success is handled by RelProxyHttpAction, which
 * gets this bridge and the success callback name. An error calls the error callback name with the
 * throwable's message through setExtensionMethods.
 */
package com.calsalio.open.lib.manager.h5;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.h5.sdk.callback.IAppJavaScriptsInterface;
import com.calsalio.h5.sdk.http.NetRequest;
import com.calsalio.h5.sdk.manager.AppJavaScriptsBridge;
import com.tencent.smtt.sdk.WebView;

import rx.functions.Action1;

/**
 * ClifeHtmlFIveManager 的 JS 桥：代理请求的结果直接回调页面给出的 js 方法
 */
public class ClifeAppJavaScriptsBridge extends AppJavaScriptsBridge {

    public ClifeAppJavaScriptsBridge(IAppJavaScriptsInterface appJavaScriptsInterface, Activity activity, WebView webView) {
        super(appJavaScriptsInterface, activity, webView);
    }

    /**
     * 代理网络请求，成功调用页面的 sucessCallbackId(结果 json)，失败调用 errorCallbackId(错误信息)
     */
    @JavascriptInterface
    @Override
    public void relProxyHttp(String url, String data, String type, String sucessCallbackId, final String errorCallbackId, String needSign) {
        NetRequest.getInstance().requestJson(url, data, type, needSign).subscribe(RelProxyHttpAction.create(this, sucessCallbackId), new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // The message passed to the page may be null when the throwable carries none.
                setExtensionMethods(errorCallbackId, throwable.getMessage());
            }
        });
    }

    /**
     * 请求成功的结果交给页面的 js 方法 script
     */
    void sendProxyResult(String script, ApiResult result) {
        // Serializes the whole ApiResult to JSON with GsonUtil and sends it through
        // setExtensionMethods, the same channel the error path uses for a plain message.
        setExtensionMethods(script, GsonUtil.getInstance().toJson(result));
    }
}
