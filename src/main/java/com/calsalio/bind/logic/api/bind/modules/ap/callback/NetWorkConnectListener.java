package com.calsalio.bind.logic.api.bind.modules.ap.callback;

import android.content.Context;

/**
 * 配网过程中手机网络切换的监听（连接超时时提示用户手动连接 Wi-Fi），在主线程回调
 */
public interface NetWorkConnectListener {

    /**
     * 设备应答后手机迟迟没有回到路由器
     */
    void onNetworkConnTimeout(Context context);

    /**
     * 手机已回到路由器
     */
    void onNetworkConnected(Context context);

    /**
     * 手机迟迟没有连上设备热点
     *
     * @return true：已提示用户手动连接，继续等待；false：结束本次配网
     */
    boolean onConnDeviceApTimeout(Context context, String ssid);
}
