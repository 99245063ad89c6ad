/*
 * Collects query parameters for the authorization page and encodes them into a query string
 * through Android's Uri.Builder, which percent-encodes keys and values.
 */
package com.calsalio.open.lib.auth.biz;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 授权页地址的查询参数，按加入的顺序拼接
 */
public class HetParameters {
    /**
     * Insertion order is kept. Putting an existing key again replaces its value but leaves it at
     * its first position.
     */
    private final Map<String, String> mParams = new LinkedHashMap<>();

    /**
     * @param appKey 参数所属的应用
     */
    public HetParameters(String appKey) {
    }

    public void put(String key, String value) {
        mParams.put(key, value);
    }

    /**
     * 例如 appId=a&redirectUri=http%3A%2F%2Fwww.vendor.example
     */
    public String encodeUrl() {
        Uri.Builder builder = new Uri.Builder();
        for (Map.Entry<String, String> param : mParams.entrySet()) {
            builder.appendQueryParameter(param.getKey(), param.getValue());
        }
        return builder.build().getEncodedQuery();
    }
}
