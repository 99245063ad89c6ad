/*
 * Returns a numeric code with a result or a message object.
 */
package com.calsalio.h5.sdk.callback;

/**
 * 方法调用结果回调（send、代理请求），code 0 为成功
 */
public interface IMethodCallBack {

    void onSucess(int code, Object data);

    void onFailed(int code, Object msg);
}
