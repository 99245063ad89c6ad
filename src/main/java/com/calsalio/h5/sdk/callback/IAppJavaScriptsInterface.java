/*
 * Declares the native calls a page script can make. Some results are returned directly, and others
 * arrive later through callback objects.
 */
package com.calsalio.h5.sdk.callback;

/**
 * js调用的本地基础接口
 */
public interface IAppJavaScriptsInterface {

    /**
     * 发送控制数据
     */
    void send(String data, IMethodCallBack methodCallBack);

    /**
     * 页面ready时交给js的数据
     */
    String getModeJson();

    void onWebViewCreate();

    void tips(String msg);

    void setTitle(String title);

    void onLoadH5Failed(int errId, String errMsg);

    /**
     * The outcome arrives through h5CallBack, not a return value, so a caller must not expect data
     * when the call returns.
     */
    void h5SendDataToNative(int currentId, String targetId, String data, IH5CallBack h5CallBack);

    void h5GetDataFromNative(int currentId, String targetId, IH5CallBack h5CallBack);
}
