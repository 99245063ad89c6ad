/*
 * Callback for an AP helper's hotspot scan and connection: tips while connecting, a device that
 * was found, a failure message, or completion.
 */
package com.calsalio.bind.logic.api.bind.modules.ap.callback;

import com.calsalio.bind.logic.api.bind.modules.ap.msg.MessgeModel;

/**
 * ApConnUtil 扫描、连接设备热点的回调
 */
public interface ApCallBack<T> {

    void onConnecting(MessgeModel tips);

    void onScanResult(T device);

    void onFailed(String msg);

    void onComplete();
}
