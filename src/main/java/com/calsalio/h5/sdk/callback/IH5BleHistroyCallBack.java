/*
 * Reports the outcome of a BLE history transfer as raw bytes, along with progress.
 */
package com.calsalio.h5.sdk.callback;

/**
 * ble 历史数据的回调
 */
public interface IH5BleHistroyCallBack {

    void onSucess(byte[] data);

    void onFailed(String msg);

    /**
     * @param progess 0-100
     */
    void onProgess(int progess);
}
