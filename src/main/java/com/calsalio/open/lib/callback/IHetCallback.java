package com.calsalio.open.lib.callback;

/**
 * SDK 接口的通用结果回调
 */
public interface IHetCallback {
    /**
     * @param code 0 表示成功
     * @param json 返回的数据(json)
     */
    void onSuccess(int code, String json);

    void onFailed(int code, String msg);
}
