/*
 * Signed open-platform calls for third-party cloud authorization: one asks for an authorization
 * code for a product and callback address, and the other exchanges a random code for a token. Each
 * call builds its parameters, signs them together with the request path through BaseOpenApi.sign,
 * and returns an Observable composed with RxSchedulers.io_main.
 */
package com.calsalio.open.lib.api.service;

import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.open.lib.model.AuthRandomCodeModel;
import com.calsalio.open.lib.model.AuthorizationCodeModel;

import java.util.TreeMap;

import rx.Observable;

/**
 * 第三方云授权接口
 */
public class AuthApi extends BaseOpenApi {
    private static AuthApi instance = null;

    /**
     * Rebuilds the Retrofit service through createapi on every call before returning the shared
     * instance, so each fetch picks up the host in effect at that moment.
     */
    public static AuthApi getInstance() {
        if (instance == null) {
            synchronized (AuthApi.class) {
                if (instance == null) {
                    instance = new AuthApi();
                }
            }
        }
        instance.createapi();
        return instance;
    }

    /**
     * 平台向第三方请求授权码
     */
    public Observable<ApiResult<AuthorizationCodeModel>> getAuthorizationCode(String productId, String authCallback) {
        String path = "/v1/cloud/auth/getAuthorizationCode";
        TreeMap<String, String> params = params("productId", productId);
        params.put("authCallback", authCallback);
        // The same path string is both signed and used as the request path, so the signature
        // covers exactly the path that is called.
        return api.getAuthorizationCode(path, sign(path, params)).compose(RxSchedulers.<ApiResult<AuthorizationCodeModel>>io_main());
    }

    /**
     * 第三方用随机码换取令牌
     */
    public Observable<ApiResult<AuthRandomCodeModel>> checkRandomCode(String productId, String randomCode) {
        String path = "/v1/cloud/auth/checkRandomCode";
        TreeMap<String, String> params = params("productId", productId);
        params.put("randomCode", randomCode);
        return api.checkRandomCode(path, sign(path, params)).compose(RxSchedulers.<ApiResult<AuthRandomCodeModel>>io_main());
    }
}
