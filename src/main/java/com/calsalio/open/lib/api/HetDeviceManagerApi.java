/*
 * Singleton entry point for managing a bound device; its one operation unbinds a device by posting
 * that device's id to the cloud unbind path and reporting the result through the caller's
 * callback.
 */
package com.calsalio.open.lib.api;

import com.calsalio.open.lib.api2.ApiRequestHelper;
import com.calsalio.open.lib.callback.IHetCallback;
import com.calsalio.open.lib.model.DeviceModel;

import java.util.TreeMap;

/**
 * 设备管理接口
 */
public class HetDeviceManagerApi {

    private HetDeviceManagerApi() {

    }

    private static HetDeviceManagerApi mInstance = null;

    /**
     * Returns the shared instance, creating it on the first call.
     */
    public static HetDeviceManagerApi getInstance() {
        if (mInstance == null) {
            synchronized (HetDeviceManagerApi.class) {
                mInstance = new HetDeviceManagerApi();
            }
        }
        return mInstance;
    }

    /**
     * 解除绑定
     */
    public void unBind(DeviceModel deviceModel, IHetCallback mCallback) {
        TreeMap<String, String> params = new TreeMap<>();
        // Only the id is taken from the model; deviceModel must be non-null or this line throws
        // NullPointerException.
        params.put("deviceId", deviceModel.getDeviceId());
        ApiRequestHelper.post("/v1/device/unbind", params, mCallback);
    }
}
