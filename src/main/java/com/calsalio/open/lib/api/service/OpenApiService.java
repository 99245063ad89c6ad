/*
 * Retrofit interface in which each method takes the whole endpoint path as a path parameter and
 * the already signed parameters as a single map. The POST and PUT methods send the map as form
 * fields and the GET method sends it as query parameters. The methods otherwise differ mainly in
 * the result type that Retrofit parses into.
 */
package com.calsalio.open.lib.api.service;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.open.lib.model.AuthRandomCodeModel;
import com.calsalio.open.lib.model.AuthorizationCodeModel;
import com.calsalio.open.lib.model.message.DeviceDetailBean;
import com.calsalio.open.lib.model.message.MessageListByPageBean;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * 开放平台接口，path 为接口路径，参数已签名
 */
interface OpenApiService {

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<Object>> post(@Path("path") String path, @FieldMap Map<String, String> params);

    /**
     * No FormUrlEncoded here: a GET has no body, so the map becomes the query string.
     */
    @GET("{path}")
    Observable<ApiResult<Object>> get(@Path("path") String path, @QueryMap Map<String, String> params);

    @FormUrlEncoded
    @PUT("{path}")
    Observable<ApiResult<Object>> put(@Path("path") String path, @FieldMap Map<String, String> params);

    /**
     * The same form POST as post, but the data part of ApiResult is read as a String.
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> postString(@Path("path") String path, @FieldMap Map<String, String> params);

    /**
     * Several POST methods repeat the same annotations; they exist only to give Retrofit a
     * different typed result to parse into.
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<MessageListByPageBean>> getMessageList(@Path("path") String path, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<DeviceDetailBean>> getDeviceDetail(@Path("path") String path, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<AuthorizationCodeModel>> getAuthorizationCode(@Path("path") String path, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<AuthRandomCodeModel>> checkRandomCode(@Path("path") String path, @FieldMap Map<String, String> params);
}
