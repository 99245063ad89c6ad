package com.calsalio.open.lib.api;

import android.support.annotation.NonNull;

import com.calsalio.open.lib.api2.ApiRequestHelper;
import com.calsalio.open.lib.callback.IHetCallback;

import java.util.TreeMap;

/**
 * http 请求接口
 */
public class HetHttpApi {

    private HetHttpApi() {

    }

    private static HetHttpApi mInstance = null;

    /**
     * Creates the shared instance on the first call; later calls reuse it.
     */
    public static HetHttpApi getInstance() {
        if (mInstance == null) {
            synchronized (HetHttpApi.class) {
                mInstance = new HetHttpApi();
            }
        }
        return mInstance;
    }

    /**
     * http post请求(返回数据是het格式的数据)
     *
     * @param url
     * @param map
     * @param mCallback
     */
    public void hetPost(@NonNull String url, TreeMap map, IHetCallback mCallback) {
        // The parameters are a TreeMap, so its entries reach the helper in sorted key order.
        ApiRequestHelper.post(url, map, mCallback);
    }

    /**
     * http clife post请求(返回数据是clife格式的数据)
     *
     * @param url
     * @param map
     * @param mCallback
     */
    public void hetClifePost(@NonNull String url, TreeMap map, IHetCallback mCallback) {
        // This differs from hetPost only in calling postWrapped instead of post.
        ApiRequestHelper.postWrapped(url, map, mCallback);
    }

    /**
     * http get请求(返回数据是het格式的数据)
     *
     * @param url
     * @param mCallback
     */
    public void hetGet(@NonNull String url, IHetCallback mCallback) {
        ApiRequestHelper.get(url, mCallback);
    }

    /**
     * http  clife get请求(返回数据是clife格式的数据)
     *
     * @param url
     * @param mCallback
     */
    public void hetClifeGet(@NonNull String url, IHetCallback mCallback) {
        // This differs from the one-argument hetGet only in calling getWrapped instead of get.
        ApiRequestHelper.getWrapped(url, mCallback);
    }

    /**
     * http het get请求(返回数据是het格式的数据)
     *
     * @param url
     * @param mCallback
     */
    public void hetGet(@NonNull String url, TreeMap map, IHetCallback mCallback) {
        ApiRequestHelper.put(url, map, mCallback);
    }

    /**
     * http  clife get请求(返回数据是clife格式的数据)
     *
     * @param url
     * @param mCallback
     */
    public void hetClifeGet(@NonNull String url, TreeMap map, IHetCallback mCallback) {
        ApiRequestHelper.putWrapped(url, map, mCallback);
    }

}
