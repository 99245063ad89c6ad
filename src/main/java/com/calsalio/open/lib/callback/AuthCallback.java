package com.calsalio.open.lib.callback;

/**
 * 授权登录、修改密码的结果回调
 */
public interface AuthCallback {
    /**
     * @param code 0 表示成功
     * @param msg  登录成功时为授权信息(json)
     */
    void onSuccess(int code, String msg);

    void onFailed(int code, String msg);
}
