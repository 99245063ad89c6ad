/*
 * Returns a success or failure string for one H5-native data exchange.
 */
package com.calsalio.h5.sdk.callback;

/**
 * H5与native数据交换的回调
 */
public interface IH5CallBack {

    void onSucess(String data);

    void onFailed(String data);
}
