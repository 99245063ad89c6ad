/*
 * Builds and holds the OkHttp client for third-party login calls. newClient sets 60-second
 * timeouts, a disk cache, a User-Agent header, the WeChat and Sina interceptors, and logging.
 * getClient builds the shared client lazily from newClient. Each setter then stores a new client
 * derived from the current one with a single change, so earlier changes carry over, while clients
 * already handed out keep their old settings. create and creater return builders with a custom SSL
 * socket factory and leave building to the caller.
 */
package com.calsalio.thirdlogin.manager;

import android.util.Log;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.constact.AppConstant;
import com.calsalio.basic.data.http.okhttp.interceptor.HeTLoggerInterceptor;
import com.calsalio.basic.data.http.okhttp.interceptor.HeTNetworkLoadingInterceptor;
import com.calsalio.basic.data.http.okhttp.listener.NetworkLoadingListener;
import com.calsalio.basic.data.http.ssl.HttpsUtils;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.basic.utils.SystemInfoUtils;
import com.calsalio.thirdlogin.biz.SinaInterceptor;
import com.calsalio.thirdlogin.biz.WXInterceptor;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * @className :HetThirdOkHttpManager
 */

public class HetThirdOkHttpManager {
    /**
     * Stays null until getClient or a setter first runs, and every setter replaces it.
     */
    private static OkHttpClient client;
    public static final String TAG = "uuok";
    private static final String WX_HOST_NAME = "https://api.weixin.qq.com";
    /**
     * All timeouts are in milliseconds, so 60_000 is 60 seconds.
     */
    private static final long readTimeOut = 60_000L;
    private static final long writeTimeOut = 60_000L;
    private static final long connectTimeOut = 60_000L;

    public static OkHttpClient.Builder newClient() {

        Interceptor loggingInterceptor = new HeTLoggerInterceptor(TAG, true);

        // Caches responses in the app cache directory, up to 100 * 1024 * 1024 = 104,857,600
        // bytes.
        Cache cache = new Cache(AppDelegate.getAppContext().getCacheDir(), 100 * 1024 * 1024);

        // Application interceptors run in the order they are added: the cache interceptor first (it
        // limits an offline request to the cache before the cache stage), then User-Agent, WeChat
        // and Sina, with logging last so it sees the headers added before it.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .readTimeout(readTimeOut, TimeUnit.MILLISECONDS)
                .connectTimeout(connectTimeOut, TimeUnit.MILLISECONDS)
                .writeTimeout(writeTimeOut, TimeUnit.MILLISECONDS)
                .addNetworkInterceptor(new HttpCacheInterceptor())
                .addInterceptor(new HttpCacheInterceptor())
                .addInterceptor(chain -> {
                    // Adds a User-Agent built from the app context and AppConstant.APPID to every
                    // request before the later interceptors see it.
                    Request.Builder requestBuilder = chain.request()
                            .newBuilder()
                            .addHeader("User-Agent", SystemInfoUtils.getUserAgent(AppDelegate.getAppContext(), AppConstant.APPID));
                    return chain.proceed(requestBuilder.build());
                })
                .addInterceptor(new WXInterceptor())
                .addInterceptor(new SinaInterceptor())
                .addInterceptor(loggingInterceptor)
                .cache(cache);
        return builder;
    }

    /**
     * As a network interceptor it runs after the cache stage and rewrites response Cache-Control so
     * responses can be stored and reused; as an application interceptor it runs before the cache
     * stage, so a request made offline is answered from the cache.
     */
    static class HttpCacheInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();

            // With FORCE_CACHE, OkHttp answers from the cache. If nothing is cached, it returns a
            // 504 instead of going to the network.
            if (!NetworkUtil.isNetworkAvailable(AppDelegate.getAppContext())) {
                request = request.newBuilder()
                        .cacheControl(CacheControl.FORCE_CACHE)
                        .build();
                Log.d("Okhttp", "no network");
            }

            Response originalResponse = chain.proceed(request);
            // Availability is checked again after proceeding, so this branch reflects the network
            // state when the response arrives.
            if (NetworkUtil.isNetworkAvailable(AppDelegate.getAppContext())) {
                //有网的时候读接口上的@Headers里的配置
                String cacheControl = request.cacheControl().toString();
                return originalResponse.newBuilder()
                        .header("Cache-Control", cacheControl)
                        .removeHeader("Pragma")
                        .build();
            } else {
                // Marks an offline response as usable while up to 60 * 60 * 24 * 28 = 2,419,200
                // seconds (28 days) stale.
                return originalResponse.newBuilder()
                        .header("Cache-Control", "public, only-if-cached, max-stale=" + 60 * 60 * 24 * 28)
                        .removeHeader("Pragma")
                        .build();
            }
        }
    }


    /**
     * Starts from newClient, so the builder keeps all its interceptors and the cache; only the SSL
     * socket factory built from the certificates is swapped in.
     */
    public static OkHttpClient.Builder create(String hostName, InputStream... certificates) {
        SSLSocketFactory sslSocketFactory = HttpsUtils.getSslSocketFactory(certificates, null, null);
        OkHttpClient.Builder builder = newClient();
        builder.sslSocketFactory(sslSocketFactory);
        return builder;
    }

    /**
     * Unlike create, this starts from a bare builder with no timeouts, cache or interceptors, only
     * the SSL socket factory.
     */
    public static OkHttpClient.Builder creater(HeTNetworkLoadingInterceptor loadingListener, InputStream... certificates) {
        SSLSocketFactory sslSocketFactory = HttpsUtils.getSslSocketFactory(certificates, null, null);
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.sslSocketFactory(sslSocketFactory);
        return builder;
    }


    /**
     * 获取OkHttpClient 对象
     */
    public static OkHttpClient getClient() {
        // The first call builds and stores the client; later calls return that instance until a
        // setter replaces it.
        if (client == null) {
            client = newClient().build();
        }
        return client;
    }

    /**
     * 自定义配置https
     *
     * @param certificates our assets certificate
     */

    public static void setCertificates(InputStream... certificates) {
        SSLSocketFactory sslSocketFactory = HttpsUtils.getSslSocketFactory(certificates, null, null);
        // Deriving from getClient keeps every current setting and interceptor; only the socket
        // factory changes.
        client = getClient().newBuilder()
                .sslSocketFactory(sslSocketFactory)
                .build();
    }

    /**
     * 自定义配置https
     *
     * @param certificates our assets certificate
     * @param bksFile      bks file
     */

    public static void setCertificates(InputStream certificates[], InputStream bksFile, String bksFileManualCreator) {
        // Passes the BKS stream and the third argument through to HttpsUtils unchanged, then
        // rebuilds as in the varargs form.
        SSLSocketFactory sslSocketFactory = HttpsUtils.getSslSocketFactory(certificates, bksFile, bksFileManualCreator);
        client = getClient().newBuilder()
                .sslSocketFactory(sslSocketFactory)
                .build();

    }

    /**
     * 为 okhttp 添加拦截器
     *
     * @param interceptor 拦截器
     */
    public static void addNetworkInterceptor(Interceptor interceptor) {
        // Appends without checking, so calling twice with the same interceptor registers it twice.
        client = getClient().newBuilder()
                .addNetworkInterceptor(interceptor)
                .build();
    }

    /**
     * 为 okhttp 添加 HeTNetworkLoadingInterceptor 监听
     */
    public static void addNetworkLoadingListener(NetworkLoadingListener listener) {
        // Searches the application interceptors, not the network ones, for a
        // HeTNetworkLoadingInterceptor. If one exists, only its listener is replaced, so repeated
        // calls never add a second one.
        OkHttpClient.Builder builder = getClient().newBuilder();
        boolean isSet = false;
        for (Interceptor networkInterceptor : builder.interceptors()) {
            if (null != networkInterceptor && networkInterceptor instanceof HeTNetworkLoadingInterceptor) {
                isSet = true;
                HeTNetworkLoadingInterceptor interceptor = (HeTNetworkLoadingInterceptor) networkInterceptor;
                if (null != interceptor) {
                    interceptor.setLoadingListener(listener);
                }
                break;
            }
        }
        if (!isSet) {
            builder.addInterceptor(new HeTNetworkLoadingInterceptor(listener));
        }
        client = builder.build();
    }

    /**
     * 设置读数据超时时间
     *
     * @param timeout 毫秒
     */
    public static void setReadTimeout(long timeout) {
        // The timeout is in milliseconds; this and the two setters below replace the shared client
        // rather than mutating it.
        client = getClient().newBuilder()
                .readTimeout(timeout, TimeUnit.MILLISECONDS)
                .build();
    }

    /**
     * 设置写数据超时时间
     *
     * @param timeout 毫秒
     */
    public static void setWriteTimeout(long timeout) {
        client = getClient().newBuilder()
                .writeTimeout(timeout, TimeUnit.MILLISECONDS)
                .build();
    }

    /**
     * 设置连接超时时间
     *
     * @param timeout 毫秒
     */
    public static void setConnectTimeout(long timeout) {
        client = getClient().newBuilder()
                .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .build();
    }
}
