/*
 * Fetches the device SDK record for an app sign. fetchDeviceSdk builds a parameter set with
 * appSign and appType "6", marked HTTPS and timestamped but with no signature or access token. It
 * passes the set to the inherited api client and returns that Observable composed with
 * RxSchedulers.io_main().
 */
package com.calsalio.h5.sdk.api.impl;

import com.calsalio.basic.base.BaseRetrofit;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.h5.sdk.api.model.DeviceSdkModels;
import com.calsalio.h5.sdk.api.service.DeviceSdkApiService;
import com.calsalio.h5.sdk.bean.H5DeviceSdkBean;
import com.calsalio.h5.sdk.utils.H5VersionUtil;

import rx.Observable;

/**
 * Desc  ${设备sdk通信存储类}
 */

public class DeviceSdkRepository extends BaseRetrofit<DeviceSdkApiService>
    implements DeviceSdkModels.DeviceSdkQuery {

  @Override public Observable<ApiResult<H5DeviceSdkBean>> fetchDeviceSdk(String appSign) {
    // The same path string goes both into the Retrofit call and into setPath of the parameter
    // builder.
    String h5_getlatest_path= H5VersionUtil.H5_GET_PATH;
    return api.getDeviceSdk(h5_getlatest_path, new HetParamsMerge().add("appSign", appSign).add("appType", "6")
        .setPath(h5_getlatest_path)
        .isHttps(true)
        .sign(false)
        .accessToken(false)
        .timeStamp(true)
        .getParams()).compose(RxSchedulers.<ApiResult<H5DeviceSdkBean>>io_main());
  }
}
