/*
 * Shared base for the open-platform API classes: it builds the Retrofit service from
 * RetrofitManager and provides parameter signing through HetParamsMerge, along with a helper that
 * starts a one-entry parameter map.
 */
package com.calsalio.open.lib.api.service;

import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;

import java.util.Map;
import java.util.TreeMap;

/**
 * 开放平台接口的公共部分
 */
abstract class BaseOpenApi {
    protected OpenApiService api;

    /**
     * 每次取实例时重建，使用当前的域名
     */
    protected void createapi() {
        // The tag is the concrete subclass name obtained from getClass, not BaseOpenApi.
        api = RetrofitManager.getRetrofit(new OkHttpTag(getClass().getName())).create(OpenApiService.class);
    }

    /**
     * 加上 appId、accessToken、timestamp 并签名
     */
    protected static Map<String, String> sign(String path, TreeMap<String, String> params) {
        // The caller's map is added first; the path, appId, token, timestamp and signature are
        // then applied, and the resulting map is what gets sent.
        return new HetParamsMerge().addMap(params).setPath(path).isHttps(true).sign(true).accessToken(true).timeStamp(true).getParams();
    }

    /**
     * Starts a sorted map with one entry, letting callers add the rest with put.
     */
    protected static TreeMap<String, String> params(String key, String value) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put(key, value);
        return params;
    }
}
