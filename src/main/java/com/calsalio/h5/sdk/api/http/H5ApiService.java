package com.calsalio.h5.sdk.api.http;

import com.calsalio.basic.model.ApiResult;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * ApiService.class 服务类
 * 用于配置url,请求方式
 */

public interface H5ApiService {

	/********
	 * @desc:get方式获取
	 * */
	@GET("{path}")
	Observable<ApiResult<Object>> getQuery(@Path("path") String url, @QueryMap Map<String, String> map);
	
	
	/********
	 * @desc:post方式获取
	 * */
	@FormUrlEncoded
	@POST("{path}")
	Observable<ApiResult<Object>> postForm(@Path("path") String url, @FieldMap Map<String, String> map);
	
	
	/********
	 * @desc:get方式获取
	 * */
	@GET("{path}")
	Observable<ApiResult<Object>> getSignedQuery(@Path("path") String url,@QueryMap Map<String, String> map);


	/********
	 * @desc:post方式获取
	 * */
	@FormUrlEncoded
	@POST("{path}")
	Observable<ApiResult<Object>> postSignedForm(@Path("path") String url,@FieldMap Map<String, String> map);

}
