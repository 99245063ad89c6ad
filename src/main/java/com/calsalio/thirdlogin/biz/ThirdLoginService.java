/*
 * A Retrofit interface in which the rx.Observable methods stream their reply, while
 * refreshAccessTokenSync returns a Call for a blocking refresh of the WeChat token. The four HET
 * calls share one shape: a form POST to a path chosen by the caller, with the map sent as fields,
 * so any signature must already be in it. The open-API calls use constant paths from
 * HetThirdLoginConstant and send their map as query parameters.
 */
package com.calsalio.thirdlogin.biz;

import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.thirdlogin.constant.HetThirdLoginConstant;
import com.calsalio.thirdlogin.model.HetThirdLoginInfo;
import com.calsalio.thirdlogin.model.QueryResult;
import com.calsalio.thirdlogin.model.SinaUserInfo;
import com.calsalio.thirdlogin.model.WXAuthModel;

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
 * HET account calls (path given per call, signed form POST) and the WeChat / Weibo open APIs
 * (fixed paths, GET with query parameters).
 */
public interface ThirdLoginService {
    /**
     * The reply data tells, through QueryResult.first, whether the third-party id already has a
     * HET account.
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<QueryResult>> query(@Path("path") String path, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<AuthModel>> bind(@Path("path") String path, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> unbind(@Path("path") String path, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<String>> relate(@Path("path") String path, @FieldMap Map<String, String> params);

    @GET(HetThirdLoginConstant.WeiXin.ACCESS_TOKEN)
    Observable<WXAuthModel> accessToken(@QueryMap Map<String, String> params);

    /**
     * The raw body comes back as a String; no model is parsed.
     */
    @GET(HetThirdLoginConstant.WeiXin.AUTH)
    Observable<String> auth(@QueryMap Map<String, String> params);

    @GET(HetThirdLoginConstant.WeiXin.REFRESH_TOKEN)
    Observable<WXAuthModel> refreshAccessToken(@QueryMap Map<String, String> params);

    /**
     * Same endpoint as refreshAccessToken, but as a Call that the caller runs with execute or
     * enqueue.
     */
    @GET(HetThirdLoginConstant.WeiXin.REFRESH_TOKEN)
    Call<WXAuthModel> refreshAccessTokenSync(@QueryMap Map<String, String> params);

    @GET(HetThirdLoginConstant.WeiXin.USERINFO)
    Observable<HetThirdLoginInfo> userInfo(@QueryMap Map<String, String> params);

    @GET(HetThirdLoginConstant.Sina.USER_INFO)
    Observable<SinaUserInfo> getSinaUserInfo(@QueryMap Map<String, String> params);
}
