/*
 * Each method takes an endpoint path and a parameter map. Methods that return Call run only when
 * execute or enqueue is invoked, so they suit blocking use. Observable methods start the request
 * on subscription and pair with the RxSchedulers transformers.
 */
package com.calsalio.basic.data.api.utils;

import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.model.ApiResult;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * ApiService.class 服务类
 * Account, token and strategy calls: path is the endpoint, the map the merged HetParamsMerge parameters.
 */
public interface ApiService {

    /**
     * Form POST methods send the map as body fields, and the GET methods send it as query
     * parameters.
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<AuthModel>> rxLogin(@Path("path") String path, @FieldMap Map<String, String> params);

    /**
     * Same request as rxLogin, but as a Call, for blocking or callback use instead of a
     * subscription.
     */
    @FormUrlEncoded
    @POST("{path}")
    Call<ApiResult<AuthModel>> login(@Path("path") String path, @FieldMap Map<String, String> params);

    @GET("{path}")
    Observable<ApiResult<String>> doGet(@Path("path") String path, @QueryMap Map<String, String> params);

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> addImei(@Path("path") String path, @FieldMap Map<String, String> params);

    @GET("{path}")
    Observable<ApiResult<Object>> getStrategy(@Path("path") String path, @QueryMap Map<String, String> params);

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<AuthModel>> refreshToken(@Path("path") String path, @FieldMap Map<String, String> params);

    /**
     * The Call twin of refreshToken, for code that needs the new tokens before it can continue.
     */
    @FormUrlEncoded
    @POST("{path}")
    Call<ApiResult<AuthModel>> refreshTokenSync(@Path("path") String path, @FieldMap Map<String, String> params);

    @GET("{path}")
    Call<ApiResult<Object>> getUser(@Path("path") String path, @QueryMap Map<String, String> params);

    /**
     * ApiResult&lt;String&gt; is passed on whatever its code, so TokenDaemon sees 100021006.
     */
    @GET("{path}")
    Observable<ApiResult<String>> get(@Path("path") String path, @QueryMap Map<String, String> params);
}
