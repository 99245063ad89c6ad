/*
 * Reports realtime BLE data or a failure message back to the caller.
 */
package com.calsalio.h5.sdk.callback;

/**
 * ble 实时数据、时间的回调
 */
public interface IH5BleCallBack {

    void onSucess(String data);

    void onFailed(String msg);
}
