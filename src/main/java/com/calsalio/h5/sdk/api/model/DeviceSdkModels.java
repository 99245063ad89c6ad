/*
 * Declares the device SDK lookup contract that DeviceSdkRepository implements; its single argument
 * is sent under the appSign key.
 */
package com.calsalio.h5.sdk.api.model;

import com.calsalio.basic.base.BaseModel;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.h5.sdk.bean.H5DeviceSdkBean;

import rx.Observable;

/**
 * Desc  ${设备sdk功能模型}
 */

public interface DeviceSdkModels {

    interface DeviceSdkQuery extends BaseModel {
        Observable<ApiResult<H5DeviceSdkBean>> fetchDeviceSdk(String productId);

    }
}
