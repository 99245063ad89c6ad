package com.calsalio.basic.data.http.okhttp.listener;

/**
 * Progress of a file download. update runs while the body is read, done is true at its end.
 */
public interface DownloadProgressListener {
    void onStart();

    void update(long bytesRead, long contentLength, boolean done);

    void onFailed(Throwable e);

    void onComplete(String path);
}
