/*
 * Builds Retrofit instances for the app's API. A shared Retrofit.Builder is created lazily from
 * the OkHttp client and global host, with a Gson converter and an RxJava call adapter. Each
 * getRetrofit(tag) builds a new Retrofit from it, passes the tag to the client's loading
 * interceptor and keeps the result for getRetrofit().
 */
package com.calsalio.basic.data.http.retrofit2;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.http.okhttp.OkHttpManager;
import com.calsalio.basic.data.http.okhttp.interceptor.HeTNetworkLoadingInterceptor;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.converter.GsonConverterFactory2;

import java.lang.reflect.Modifier;
import java.util.List;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

public class RetrofitManager {

    /**
     * Cached builder; null until the first getRetrofit(tag) and again after release.
     */
    protected static Retrofit.Builder builder;
    /**
     * Last Retrofit built by getRetrofit(tag); null before the first such call.
     */
    protected static Retrofit retrofit;

    private RetrofitManager() {

    }

    private static void create() {
        builder = getRetrofitBuilder(OkHttpManager.getClient());
    }

    public static Retrofit getRetrofit(OkHttpTag okHttpTag) {
        if (builder == null) {
            create();
        }
        // Every Retrofit built here uses the one client set on the builder, so the tag put on its
        // interceptor stays there for later requests until another call replaces it.
        retrofit = createRetrofit(builder.build(), okHttpTag);
        return retrofit;
    }

    private static Retrofit.Builder getRetrofitBuilder(OkHttpClient client) {
        return getRetrofitBuilder(client, AppGlobalHost.getHost());
    }

    public static Retrofit.Builder getRetrofitBuilder(OkHttpClient client, String baseHost) {

        /**
         * 排除以下修饰词的字段，不参与序列化和反序列化：
         * 1.FINAL :16
         * 2.TRANSIENT:128
         * 3.STATIC :8
         */
        Gson gson = new GsonBuilder().excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC).serializeNulls().create();
        // baseUrl throws if the host does not parse as an http or https URL or its path does not
        // end in '/'; serializeNulls makes null fields appear as JSON null in request bodies.
        return new Retrofit.Builder()
                .baseUrl(baseHost)
                .client(client)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory2.create(gson));

    }

    public static Retrofit getRetrofitByOkHttp(OkHttpClient client) {
        return getRetrofitBuilder(client).build();
    }

    public static Retrofit createRetrofit(Retrofit retrofit, OkHttpTag okHttpTag) {
        Call.Factory call = retrofit.callFactory();
        if (call instanceof OkHttpClient) {
            List<Interceptor> interceptors = ((OkHttpClient) call).interceptors();
            if (interceptors != null) {
                // Only the first HeTNetworkLoadingInterceptor among the application interceptors
                // gets the tag; network interceptors are not searched, and with no match the
                // Retrofit is returned unchanged.
                for (Interceptor interceptor : interceptors) {
                    if (interceptor != null && interceptor instanceof HeTNetworkLoadingInterceptor) {
                        HeTNetworkLoadingInterceptor loadingInterceptor = (HeTNetworkLoadingInterceptor) interceptor;
                        if (loadingInterceptor != null) {
                            loadingInterceptor.setOkHttpTag(okHttpTag);
                            return retrofit;
                        }
                    }

                }
            }
        }
        return retrofit;
    }

    /**
     * Same interceptor lookup as createRetrofit, for a Retrofit the caller already holds.
     */
    public static void setOkHttp(Retrofit retrofit, OkHttpTag okHttpTag) {
        Call.Factory call = retrofit.callFactory();
        if (call instanceof OkHttpClient) {
            List<Interceptor> interceptors = ((OkHttpClient) call).interceptors();
            if (interceptors != null) {
                for (Interceptor interceptor : interceptors) {
                    if (interceptor != null && interceptor instanceof HeTNetworkLoadingInterceptor) {
                        HeTNetworkLoadingInterceptor loadingInterceptor = (HeTNetworkLoadingInterceptor) interceptor;
                        if (loadingInterceptor != null) {
                            loadingInterceptor.setOkHttpTag(okHttpTag);
                            return;
                        }
                    }

                }
            }
        }

    }

    /**
     * Forces a rebuild on the next getRetrofit(tag), so a changed client or host takes effect; the
     * last built Retrofit stays in its field.
     */
    public static void release() {
        builder = null;
    }

    public static Retrofit.Builder getBuilder() {
        return builder;
    }

    public static Retrofit getRetrofit() {
        return retrofit;
    }
}
