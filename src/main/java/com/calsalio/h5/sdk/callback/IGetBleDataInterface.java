package com.calsalio.h5.sdk.callback;

/**
 * 获取ble 的接口
 */
public interface IGetBleDataInterface {

    /**
     * 获取ble 历史数据
     *
     * @param ih5BleHistroyCallBack 回调
     */
    void getBLEHistoryData(IH5BleHistroyCallBack ih5BleHistroyCallBack);

    /**
     * 清除ble 历史数据
     */
    void clearBleHistroyDate();

    /**
     * 获取ble 实时数据
     *
     * @param ih5BleCallBack 回调
     */
    void getBLERealTimeData(IH5BleCallBack ih5BleCallBack);

    /**
     * 获取ble 的时间
     *
     * @param h5ReTimeCallBack
     */
    void getBLETimeData(IH5BleCallBack h5ReTimeCallBack);
}
