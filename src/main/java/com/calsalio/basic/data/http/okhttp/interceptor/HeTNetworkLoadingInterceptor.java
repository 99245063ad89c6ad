package com.calsalio.basic.data.http.okhttp.interceptor;

import com.calsalio.basic.data.http.okhttp.listener.NetworkLoadingListener;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Shows the loading listener's dialog for the length of a call when the current tag can show
 * one (RetrofitManager puts the tag here before building a service).
 */
public class HeTNetworkLoadingInterceptor implements Interceptor {
    private NetworkLoadingListener loadingListener;
    private OkHttpTag okHttpTag;

    public HeTNetworkLoadingInterceptor(NetworkLoadingListener loadingListener) {
        this.loadingListener = loadingListener;
    }

    public void setOkHttpTag(OkHttpTag okHttpTag) {
        this.okHttpTag = okHttpTag;
    }

    public void setLoadingListener(NetworkLoadingListener loadingListener) {
        this.loadingListener = loadingListener;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        OkHttpTag tag = okHttpTag;
        NetworkLoadingListener listener = loadingListener;
        boolean show = listener != null && tag != null && tag.canShowDialog();
        if (show) {
            listener.showLoading(tag);
        }
        try {
            return chain.proceed(chain.request());
        } finally {
            if (show) {
                listener.hideLoading(tag);
            }
        }
    }
}
