package com.calsalio.open.lib.callback;

import com.calsalio.open.lib.model.DeviceModel;

/**
 * Wi-Fi 设备绑定回调
 */
public interface IWifiBind {
    /**
     * 绑定进行到的阶段
     */
    void onStatus(HetWifiBindState state, String msg);

    void onFailed(int code, String msg);

    /**
     * 绑定成功，返回云端登记的设备
     */
    void onSuccess(DeviceModel deviceModel);

    /**
     * @param type  1 设备配网进度，2 绑定到云端的进度
     * @param value 0-100
     */
    void onProgress(int type, int value);
}
