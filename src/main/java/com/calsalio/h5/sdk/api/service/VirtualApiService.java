/*
 * Retrofit interface whose GET path is passed in on each call, with query parameters taken from
 * the map; the result is an Observable of ApiResult wrapping H5VirtualBean.
 */
package com.calsalio.h5.sdk.api.service;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.h5.sdk.bean.H5VirtualBean;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import rx.Observable;

/**
 * 获取虚拟产品H5包（appType 5）
 */
public interface VirtualApiService {

    @GET("{path}")
    Observable<ApiResult<H5VirtualBean>> getVirtual(@Path("path") String path, @QueryMap Map<String, String> params);
}
