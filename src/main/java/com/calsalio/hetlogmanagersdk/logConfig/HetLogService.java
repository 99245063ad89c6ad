/*
 * A Retrofit service with one GET request. path fills the {path} placeholder and params become
 * query pairs, and the reply arrives as an RxJava Observable.
 */
package com.calsalio.hetlogmanagersdk.logConfig;

import com.calsalio.basic.model.ApiResult;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import rx.Observable;

/**
 * 日志开关配置接口
 */
public interface HetLogService {

    @GET("{path}")
    Observable<ApiResult<ParamValueBean>> getParamValue(@Path("path") String path, @QueryMap Map<String, String> params);
}
