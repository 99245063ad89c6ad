/*
 * Declares the plugin lookup contract PlugRepository implements, taking product id, device id and
 * current version and returning an Observable of the plugin bean.
 */
package com.calsalio.h5.sdk.api.model;

import com.calsalio.basic.base.BaseModel;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.h5.sdk.bean.H5DevicePlugBean;

import rx.Observable;

/**
 * Desc  ${插件模型}
 */

public interface PlugModels {

    interface PlugQuery extends BaseModel {
        Observable<ApiResult<H5DevicePlugBean>> fetchDevicePlug(String productId, String deviceId, String curVersion);

    }
}
