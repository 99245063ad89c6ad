/*
 * Starts binding a GPRS device by passing the ssid, bind token and cid to DeviceRequest.request;
 * the outcome comes back through the IHetCallback.
 */
package com.calsalio.open.lib.api;

import com.calsalio.open.lib.api2.DeviceRequest;
import com.calsalio.open.lib.callback.IHetCallback;

/**
 * GPRS 设备绑定接口
 */
public class HetGprsBindApi {

    private HetGprsBindApi() {

    }

    private static HetGprsBindApi mInstance = null;

    public static HetGprsBindApi getInstance() {
        if (mInstance == null) {
            synchronized (HetGprsBindApi.class) {
                mInstance = new HetGprsBindApi();
            }
        }
        return mInstance;
    }

    /**
     * 启动GPRS 设备绑定
     *
     * @param callback
     * @param ssid
     * @param bindToken
     * @param cid
     */
    public void startBind(IHetCallback callback, String ssid, String bindToken, int cid) {
        // All three values go to DeviceRequest unchanged, including an empty token or a zero cid,
        // because this class does no validation.
        DeviceRequest.request(callback, ssid, bindToken, cid);
    }

}
