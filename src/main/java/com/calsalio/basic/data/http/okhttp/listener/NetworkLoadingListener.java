package com.calsalio.basic.data.http.okhttp.listener;

import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;

/**
 * Called by HeTNetworkLoadingInterceptor around a request whose tag can show a dialog.
 */
public interface NetworkLoadingListener {
    void showLoading(OkHttpTag tag);

    void hideLoading(OkHttpTag tag);
}
