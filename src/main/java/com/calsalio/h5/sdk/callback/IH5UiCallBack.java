/*
 * Reports a native UI action as success, failure or completion.
 */
package com.calsalio.h5.sdk.callback;

/**
 * native UI（弹窗、导航栏等）操作结果的回调
 */
public interface IH5UiCallBack {

    void onSucess(String data);

    void onFailed(String msg);

    void onComplete(String msg);
}
