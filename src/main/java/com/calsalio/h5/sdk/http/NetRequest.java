/*
 * Sends the H5 SDK's HTTP requests through an H5ApiService built by RetrofitManager. Each request
 * method puts its arguments in a sorted TreeMap and passes them through HetParamsMerge, which adds
 * the path, HTTPS, access token, timestamp and optional signing. It then picks a GET query or a
 * form post and returns an Observable composed with RxSchedulers.io_main(). requestJson and
 * requestMap first rewrite the path for open-platform hosts, while requestJsonSigned goes to the
 * signed endpoints.
 */
package com.calsalio.h5.sdk.http;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.AppNetDelegate;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.h5.sdk.api.http.H5ApiService;

import java.lang.reflect.Type;
import java.util.TreeMap;

import rx.Observable;

public class NetRequest {
    /**
     * getInstance fills this lazily, but the public constructor still lets callers make their own
     * instances.
     */
    private static NetRequest instance = null;
    private final String GET = "GET";
    private final String SIGN = "1";
    private H5ApiService api;

    public NetRequest() {
        // Each instance builds its own service, tagged with this class's name through OkHttpTag.
        this.api = RetrofitManager.getRetrofit(new OkHttpTag(this.getClass().getName())).create(H5ApiService.class);
    }

    public static NetRequest getInstance() {
        if (instance == null) {
            synchronized (NetRequest.class) {
                if (instance == null) {
                    instance = new NetRequest();
                }
            }
        }

        return instance;
    }

    public Observable<ApiResult<Object>> requestJson(String path, String json, String method, String isSign) {
        if (AppNetDelegate.IS_OPEN_PLATFORM) {
            String host = AppGlobalHost.getHost();
            // On open-platform hosts containing "dp" or "50", "/v1/x" becomes "/v1/app/open/x";
            // every "/v1" in path is removed, not only the first.
            if (host.contains("dp") || host.contains("50")) {
                // For example, "/v1/device/bind" becomes "/v1/app/open/device/bind"; "dp" and "50"
                // match anywhere in the host string.
                path = "/v1/app/open" + path.replace("/v1", "");
            }
        }

        Type typeMap = (new TypeToken<TreeMap<String, String>>() {
        }).getType();
        Gson gson = new Gson();
        // The JSON is read as a TreeMap of strings, so its keys come out sorted.
        TreeMap<String, String> map = gson.fromJson(json, typeMap);
        // "GET" in any case picks a query, and any other method posts a form; signing is on only
        // when isSign equals "1" in any case. method and isSign must be non-null, since
        // equalsIgnoreCase is called on them.
        return method.equalsIgnoreCase(GET) ? this.api.getQuery(path, (new HetParamsMerge()).addMap(map).setPath(path).isHttps(true).sign(isSign.equalsIgnoreCase(SIGN)).accessToken(true).timeStamp(true).getParams()).compose(RxSchedulers.io_main()) : this.api.postForm(path, (new HetParamsMerge()).addMap(map).setPath(path).isHttps(true).sign(isSign.equalsIgnoreCase(SIGN)).accessToken(true).timeStamp(true).getParams()).compose(RxSchedulers.io_main());
    }

    /**
     * This method is always signed, never rewrites the path and uses the signed endpoints.
     */
    public Observable<ApiResult<Object>> requestJsonSigned(String path, String json, String method) {
        Type typeMap = (new TypeToken<TreeMap<String, String>>() {
        }).getType();
        Gson gson = new Gson();
        TreeMap<String, String> map = gson.fromJson(json, typeMap);
        // "GET" in any case picks getSignedQuery, and any other method picks postSignedForm.
        return method.equalsIgnoreCase(GET) ? this.api.getSignedQuery(path, (new HetParamsMerge()).addMap(map).setPath(path).isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams()).compose(RxSchedulers.io_main()) : this.api.postSignedForm(path, (new HetParamsMerge()).addMap(map).setPath(path).isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams()).compose(RxSchedulers.io_main());
    }

    public Observable<ApiResult<Object>> requestMap(String path, TreeMap<String, String> argsField, int requestType, int sign) {
        if (AppNetDelegate.IS_OPEN_PLATFORM) {
            String host = AppGlobalHost.getHost();
            // The rewritten path is the one handed to both the service call and
            // HetParamsMerge.setPath.
            if (host.contains("dp") || host.contains("50")) {
                path = "/v1/app/open" + path.replace("/v1", "");
            }
        }

        // requestType 1 means a GET query and any other value posts a form. sign 1 turns signing
        // on.
        return requestType == 1 ? this.api.getQuery(path, (new HetParamsMerge()).addMap(argsField).setPath(path).isHttps(true).sign(sign == 1).accessToken(true).timeStamp(true).getParams()).compose(RxSchedulers.io_main()) : this.api.postForm(path, (new HetParamsMerge()).addMap(argsField).setPath(path).isHttps(true).sign(sign == 1).accessToken(true).timeStamp(true).getParams()).compose(RxSchedulers.io_main());
    }
}
