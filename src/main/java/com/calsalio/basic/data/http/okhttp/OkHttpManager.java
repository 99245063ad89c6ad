package com.calsalio.basic.data.http.okhttp;

import com.calsalio.basic.AppNetDelegate;
import com.calsalio.basic.constact.AppConstant;
import com.calsalio.basic.data.http.okhttp.interceptor.HeTNetworkLoadingInterceptor;
import com.calsalio.basic.data.http.okhttp.interceptor.HetAuthInterceptor;
import com.calsalio.basic.data.http.okhttp.listener.NetworkLoadingListener;
import com.calsalio.basic.data.http.ssl.HttpsUtils;
import com.calsalio.basic.utils.SystemInfoUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.X509TrustManager;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The shared OkHttpClient that RetrofitManager and Api build on. Its interceptors, in order: the
 * loading dialog, the User-Agent and strategy cookie headers, and HetAuthInterceptor, which
 * re-signs, refreshes the token or resyncs the clock and retries. Each setter replaces the shared
 * client with a rebuilt copy.
 */
public class OkHttpManager {
    private static OkHttpClient client;

    /**
     * 毫秒
     */
    public static long readTimeOut = 60_000L;
    public static long writeTimeOut = 60_000L;
    public static long connectTimeOut = 60_000L;

    private static OkHttpClient.Builder newClient() {
        return new OkHttpClient.Builder()
                .readTimeout(readTimeOut, TimeUnit.MILLISECONDS)
                .connectTimeout(connectTimeOut, TimeUnit.MILLISECONDS)
                .writeTimeout(writeTimeOut, TimeUnit.MILLISECONDS)
                .addInterceptor(new HeTNetworkLoadingInterceptor(null))
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request().newBuilder()
                                .header("User-Agent", SystemInfoUtils.getUserAgent(AppNetDelegate.getAppContext(), AppConstant.APPID))
                                .header("cookie", SystemInfoUtils.getClifeStrategy())
                                .build();
                        return chain.proceed(request);
                    }
                })
                .addInterceptor(new HetAuthInterceptor());
    }

    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = newClient().build();
        }
        return client;
    }

    /**
     * The next getClient builds a new client with the current timeouts.
     */
    public static synchronized void release() {
        client = null;
    }

    /**
     * Trusts the given certificates, or the system's CAs when none are given.
     */
    public static synchronized void setCertificates(InputStream... certificates) {
        X509TrustManager trustManager = HttpsUtils.getTrustManager(certificates);
        client = getClient().newBuilder()
                .sslSocketFactory(HttpsUtils.getSslSocketFactory(trustManager, null, null), trustManager)
                .build();
    }

    public static synchronized void setConnectTimeout(long timeout) {
        connectTimeOut = timeout;
        client = getClient().newBuilder().connectTimeout(timeout, TimeUnit.MILLISECONDS).build();
    }

    public static synchronized void setReadTimeout(long timeout) {
        readTimeOut = timeout;
        client = getClient().newBuilder().readTimeout(timeout, TimeUnit.MILLISECONDS).build();
    }

    public static synchronized void setWriteTimeout(long timeout) {
        writeTimeOut = timeout;
        client = getClient().newBuilder().writeTimeout(timeout, TimeUnit.MILLISECONDS).build();
    }

    /**
     * Hands the listener to the client's loading interceptor.
     */
    public static synchronized void addNetworkLoadingListener(NetworkLoadingListener listener) {
        for (Interceptor interceptor : getClient().interceptors()) {
            if (interceptor instanceof HeTNetworkLoadingInterceptor) {
                ((HeTNetworkLoadingInterceptor) interceptor).setLoadingListener(listener);
            }
        }
    }
}
