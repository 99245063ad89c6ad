/*
 * Creates Retrofit service proxies for the WeChat, Weibo and platform APIs. Each proxy is tagged
 * with an OkHttpTag holding error and display messages and, when given, the calling Activity. The
 * WeChat and Weibo variants derive a new client from the shared OkHttpManager client with the WX
 * and Sina interceptors appended. They build Retrofit on a base URL that the het.host system
 * property overrides. The platform variant reuses RetrofitManager's Retrofit with only the tag
 * applied, and createRetrofit is a static helper that pushes a tag into a Retrofit's loading
 * interceptor.
 */
package com.calsalio.thirdlogin.manager;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.calsalio.basic.data.http.okhttp.OkHttpManager;
import com.calsalio.basic.data.http.okhttp.interceptor.HeTNetworkLoadingInterceptor;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.thirdlogin.biz.SinaInterceptor;
import com.calsalio.thirdlogin.biz.WXInterceptor;

import java.util.List;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public class SimpleServiceFactory {
    private static SimpleServiceFactory mInstance;

    /**
     * Lazily created singleton using double-checked locking; the factory keeps no other state.
     */
    public static SimpleServiceFactory getInstance() {
        if (mInstance == null) {
            synchronized (SimpleServiceFactory.class) {
                if (mInstance == null) {
                    mInstance = new SimpleServiceFactory();
                }
            }
        }
        return mInstance;
    }

    /**
     * Builds a WeChat service on the shared OkHttpManager client plus the WeChat and Weibo
     * interceptors (token refresh, forced logout), with the WeChat base URL, or the
     * system property het.host when set. The tag carries the error and show messages, and the
     * Activity only when it is non-null.
     */
    public <T> T createWXService(@NonNull Class<T> serviceClass, String errorMsg, String showMsg, Activity context) {
        OkHttpTag okHttpTag = new OkHttpTag(errorMsg);
        okHttpTag.setShowMsg(showMsg);
        if (null != context && context instanceof Activity) {
            okHttpTag.setActivity(context);
        }
        OkHttpClient client = OkHttpManager.getClient().newBuilder()
                .addInterceptor(new WXInterceptor())
                .addInterceptor(new SinaInterceptor()).build();
        Retrofit retrofit = RetrofitManager.createRetrofit(
                RetrofitManager.getRetrofitBuilder(client, System.getProperty("het.host", "https://api.weixin.qq.com")).build(), okHttpTag);
        return retrofit.create(serviceClass);
    }

    public <T> T createHetService(@NonNull Class<T> serviceClass, String errorMsg, String showMsg, Activity context) {
        OkHttpTag okHttpTag = new OkHttpTag(errorMsg);
        okHttpTag.setShowMsg(showMsg);
        if (null != context && context instanceof Activity) {
            okHttpTag.setActivity(context);
        }
        // The base URL and client come from RetrofitManager.getRetrofit; only the tag is specific
        // to this call.
        Retrofit retrofit = RetrofitManager
                .getRetrofit(okHttpTag);
        return retrofit.create(serviceClass);
    }

    public <T> T createSinaService(@NonNull Class<T> serviceClass, String errorMsg, String showMsg, Activity context) {
        OkHttpTag okHttpTag = new OkHttpTag(errorMsg);
        okHttpTag.setShowMsg(showMsg);
        if (null != context && context instanceof Activity) {
            okHttpTag.setActivity(context);
        }
        // newBuilder leaves the shared client unchanged. Each call builds a fresh client with the
        // two interceptors placed after the shared client's own.
        OkHttpClient client = OkHttpManager.getClient().newBuilder()
                .addInterceptor(new WXInterceptor())
                .addInterceptor(new SinaInterceptor()).build();
        Retrofit retrofit = RetrofitManager.createRetrofit(
                RetrofitManager.getRetrofitBuilder(client, System.getProperty("het.host", "https://api.weibo.com")).build(), okHttpTag);
        return retrofit.create(serviceClass);
    }

    /**
     * 为 Retrofit 中的 HeTNetworkLoadingInterceptor 设置 OkHttpTag
     */
    public static Retrofit createRetrofit(Retrofit retrofit, OkHttpTag okHttpTag) {
        // Only an OkHttpClient call factory is inspected; any other factory returns the Retrofit
        // untouched.
        okhttp3.Call.Factory factory = retrofit.callFactory();
        if (factory instanceof OkHttpClient) {
            List<Interceptor> interceptors = ((OkHttpClient) factory).interceptors();
            if (null == interceptors) {
                return retrofit;
            }
            // Sets the tag on the first HeTNetworkLoadingInterceptor among the application
            // interceptors and stops. Network interceptors are not searched, and with no match the
            // Retrofit is returned as is.
            for (Interceptor interceptor : interceptors) {
                if (null == interceptor || !(interceptor instanceof HeTNetworkLoadingInterceptor)) {
                    continue;
                }
                HeTNetworkLoadingInterceptor loadingInterceptor = (HeTNetworkLoadingInterceptor) interceptor;
                if (null != loadingInterceptor) {
                    loadingInterceptor.setOkHttpTag(okHttpTag);
                }
                break;
            }
        }
        return retrofit;
    }

}
