/*
 * Binds and unbinds the app's push registration through two form-POST endpoints, reached via a
 * lazily created singleton whose Retrofit service is built in its private constructor. Both
 * methods choose their path from the current AppGlobalHost value. They build parameters with
 * HetParamsMerge and return the ApiResult envelope through io_main.
 */
package com.quatelix.jack.airconditioning.api;

import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.model.ApiResult;

import java.util.Map;

import retrofit2.Retrofit;
import rx.Observable;

/**
 * 功能描述：JPush接口
 */
public class JPushApi {

    private static JPushApi instance = null;
    private JPushApiService apiService;

    /**
     * Private, so getInstance is the only way to get an instance, and the service proxy is built
     * when the singleton is first created.
     */
    private JPushApi() {
        Retrofit retrofit = RetrofitManager.getRetrofit(new OkHttpTag(this.getClass().getName()));
        apiService = retrofit.create(JPushApiService.class);
    }


    /**
     * 单例
     */
    public static JPushApi getInstance() {
        if (instance == null) {
            synchronized (JPushApi.class) {
                if (instance == null) {
                    instance = new JPushApi();
                }
            }
        }

        return instance;
    }

    /**
     * JPush绑定
     */
    public Observable<ApiResult<String>> JPushBind(String deviceId) {
        String url = "/v1/push/bind";
        String host = AppGlobalHost.getHost();
        // When the host contains "dp" or "50", /v1/push/bind becomes /push/bind and then
        // /v1/app/open/push/bind. Any other host keeps /v1/push/bind.
        if (host.contains("dp") || host.contains("50")) {
            url = url.replace("/v1", "");
            url = "/v1/app/open" + url;
        }
        // deviceType and pushPattern are fixed strings; only deviceId varies per call.
        Map<String, String> params = new HetParamsMerge()
                .add("deviceType", "3")
                .add("pushPattern", "2")
                .add("deviceId", deviceId)
                .setPath(url)
                .isHttps(true)
                .sign(false)
                .accessToken(true).timeStamp(true).getParams();

        return apiService.JPushBind(url, params).compose(RxSchedulers.io_main());
    }

    /**
     * JPush解绑
     */
    public Observable<ApiResult<String>> JPushUnBind() {
        String url = "/v1/push/unbind";
        String host = AppGlobalHost.getHost();
        // Same rewrite as JPushBind, turning /v1/push/unbind into /v1/app/open/push/unbind. No
        // fields are added, so only what the builder contributes is sent.
        if (host.contains("dp") || host.contains("50")) {
            url = url.replace("/v1", "");
            url = "/v1/app/open" + url;
        }
        Map<String, String> params = new HetParamsMerge()
                .setPath(url)
                .isHttps(true)
                .sign(false)
                .accessToken(true).timeStamp(true).getParams();

        return apiService.JPushUnBind(url, params).compose(RxSchedulers.io_main());
    }


}
