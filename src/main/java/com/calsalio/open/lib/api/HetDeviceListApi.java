/*
 * Singleton entry point that asks the cloud for the devices bound to the current user, posting an
 * empty parameter map through ApiRequestHelper and handing the outcome to the caller's callback.
 */
package com.calsalio.open.lib.api;

import com.calsalio.open.lib.api2.ApiRequestHelper;
import com.calsalio.open.lib.callback.IHetCallback;

import java.util.TreeMap;

/**
 * 设备列表接口
 */
public class HetDeviceListApi {

    private HetDeviceListApi() {

    }

    private static HetDeviceListApi mInstance = null;

    /**
     * Returns the shared instance, creating it on the first call.
     */
    public static HetDeviceListApi getInstance() {
        if (mInstance == null) {
            synchronized (HetDeviceListApi.class) {
                mInstance = new HetDeviceListApi();
            }
        }
        return mInstance;
    }

    /**
     * 获取用户绑定的设备列表，成功时为 DeviceModel 数组(json)
     */
    public void getBindList(IHetCallback mCallback) {
        // An empty TreeMap is passed rather than null, so the helper receives a map even though
        // there are no parameters.
        ApiRequestHelper.post("/v1/device/getBind", new TreeMap<String, String>(), mCallback);
    }
}
