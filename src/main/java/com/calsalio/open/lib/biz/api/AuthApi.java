/*
 * Builds the OAuth token requests and sends them through a Retrofit AuthService. Each method puts
 * its form fields into a HetParamsMerge and picks a request path from the current global host. The
 * returned observable is composed with RxSchedulers._io_main so the request runs off the main
 * thread and delivers results on it.
 */
package com.calsalio.open.lib.biz.api;

import android.text.TextUtils;

import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.open.lib.biz.services.AuthService;
import com.calsalio.open.lib.model.AuthLoginModel;

import rx.Observable;

public class AuthApi {
    private static AuthApi instance = null;
    private AuthService api;

    private void createapi() {
        api = RetrofitManager.getRetrofit(new OkHttpTag(getClass().getName())).create(AuthService.class);
    }

    public static AuthApi getInstance() {
        if (instance == null) {
            synchronized (AuthApi.class) {
                if (instance == null)
                    instance = new AuthApi();
            }
        }
        // Runs on every getInstance call, not only the first, so the service is rebuilt from
        // whatever RetrofitManager returns at that moment.
        instance.createapi();
        return instance;
    }

    public Observable<AuthLoginModel> auth(String code) {
        HetParamsMerge mMerge = new HetParamsMerge();
        mMerge.add("code", code);
        mMerge.add("grantType", "authorization_code");
        String path = "/oauth2/accessToken";
        String host = AppGlobalHost.getHost();
        // Hosts containing "dp" or "50" get the open-platform prefix, so /oauth2/accessToken
        // becomes /v1/app/open/oauth2/accessToken.
        if (host.contains("dp") || host.contains("50")) {
            path = "/v1/app/open" + path;
        }
        // Params are marked for HTTPS with a timestamp, and are neither signed nor given an access
        // token.
        return api.auth(path, mMerge.setPath(path).isHttps(true).sign(false).accessToken(false).timeStamp(true).getParams()).compose(RxSchedulers._io_main());
    }

    public Observable<AuthLoginModel> openAuth(String openId, String account) {
        HetParamsMerge mMerge = new HetParamsMerge();
        // Blank openId or account values are left out of the form instead of being sent empty.
        if (!TextUtils.isEmpty(openId)) {
            mMerge.add("openId", openId);
        }
        if (!TextUtils.isEmpty(account)) {
            mMerge.add("account", account);
        }
        String authUrl = AppGlobalHost.getHost();
        String path = "/v1/oauth2/create";
        if (authUrl.contains("dp") || authUrl.contains("50")) {
            // The leading /v1 is stripped before prefixing, so /v1/oauth2/create becomes
            // /v1/app/open/oauth2/create, not /v1/app/open/v1/oauth2/create.
            path = "/v1/app/open" + path.replace("/v1", "");
        }
        // This goes through the service's auth method; it has the same POST {path} form shape as
        // openAuth.
        return api.auth(path, mMerge.setPath(path).isHttps(true).sign(false).accessToken(false).timeStamp(true).getParams()).compose(RxSchedulers._io_main());
    }
}
