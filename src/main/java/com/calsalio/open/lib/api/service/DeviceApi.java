/*
 * Signed open-platform call that binds a GPRS device: it sends the ssid, bind token and cid as
 * form fields and returns the server's string payload as an Observable.
 */
package com.calsalio.open.lib.api.service;

import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.model.ApiResult;

import java.util.TreeMap;

import rx.Observable;

/**
 * 设备接口
 */
public class DeviceApi extends BaseOpenApi {
    private static DeviceApi instance = null;

    public static DeviceApi getInstance() {
        if (instance == null) {
            synchronized (DeviceApi.class) {
                if (instance == null) {
                    instance = new DeviceApi();
                }
            }
        }
        // The service is rebuilt through createapi on every call before the shared instance is
        // returned.
        instance.createapi();
        return instance;
    }

    /**
     * GPRS 设备绑定：设备标识、绑定令牌和设备的 cid
     */
    public Observable<ApiResult<String>> request(String ssid, String bindToken, int cid) {
        String path = "/v1/device/gprs/bind";
        TreeMap<String, String> params = params("ssid", ssid);
        params.put("bindToken", bindToken);
        // The integer cid is converted to its decimal string, e.g. 5 becomes "5", because every
        // signed parameter is a string.
        params.put("cid", String.valueOf(cid));
        return api.postString(path, sign(path, params)).compose(RxSchedulers.<ApiResult<String>>io_main());
    }
}
