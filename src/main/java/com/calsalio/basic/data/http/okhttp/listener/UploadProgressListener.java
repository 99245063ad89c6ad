package com.calsalio.basic.data.http.okhttp.listener;

/**
 * Progress of a multipart upload, in bytes written so far of contentLength.
 */
public interface UploadProgressListener {
    void onRequestProgress(long bytesWritten, long contentLength);
}
