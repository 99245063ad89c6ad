package com.quatelix.jack.airconditioning.api;

import com.calsalio.basic.model.ApiResult;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

/**
 * 功能描述：jpush支持服务类
 */
interface JPushApiService {

    /**
     * JPush绑定
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> JPushBind(@Path("path") String path, @FieldMap Map<String, String> params);


    /**
     * JPush解绑
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> JPushUnBind(@Path("path") String path, @FieldMap Map<String, String> params);


}
