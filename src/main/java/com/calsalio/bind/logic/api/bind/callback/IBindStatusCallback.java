/*
 * Results of one configuration run; ModuleManager itself reports progress 0, 30, 70 and 100, then
 * onSuccess or onFailed.
 */
package com.calsalio.bind.logic.api.bind.callback;

/**
 * 设备配网（把路由器 ssid/密码交给设备）的结果回调，在主线程回调
 */
public interface IBindStatusCallback<T> {

    /**
     * @param progress 0-100
     */
    void onProgress(int progress);

    /**
     * 设备已应答（带上 mac），手机也已回到路由器
     */
    void onSuccess(T device);

    void onFailed(Throwable throwable);
}
