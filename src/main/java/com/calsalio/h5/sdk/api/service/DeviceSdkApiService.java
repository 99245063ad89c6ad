/*
 * Retrofit interface whose GET path is passed in on each call, with query parameters taken from
 * the map; the result is an RxJava Observable of ApiResult wrapping H5DeviceSdkBean.
 */
package com.calsalio.h5.sdk.api.service;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.h5.sdk.bean.H5DeviceSdkBean;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import rx.Observable;

/**
 * 获取H5公共包（appType 6）的最新版本
 */
public interface DeviceSdkApiService {

    @GET("{path}")
    Observable<ApiResult<H5DeviceSdkBean>> getDeviceSdk(@Path("path") String path, @QueryMap Map<String, String> params);
}
