/*
 * Opens the H5 control page for a device by handing a Context and the DeviceBean to
 * H5SdkHelper.openH5Device; nothing is returned to the caller.
 */
package com.calsalio.open.lib.api;

import android.content.Context;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.open.lib.api2.H5SdkHelper;

/**
 * H5界面接口
 */
public class HetH5Api {

    private HetH5Api() {

    }

    private static HetH5Api mInstance = null;

    public static HetH5Api getInstance() {
        if (mInstance == null) {
            synchronized (HetH5Api.class) {
                mInstance = new HetH5Api();
            }
        }
        return mInstance;
    }

    /**
     * 获取设备H5控制界面
     */
    public void getH5ControlPlug(Context mContext, DeviceBean deviceBean) {
        // No callback is involved, so any result or failure stays inside H5SdkHelper.
        H5SdkHelper.openH5Device(mContext, deviceBean);
    }


}
