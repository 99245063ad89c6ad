/*
 * Replaces each response body with one whose source counts the bytes read through it. Progress is
 * therefore reported as the caller consumes the body, not when the response arrives.
 */
package com.calsalio.basic.data.http.okhttp.interceptor;

import com.calsalio.basic.data.http.okhttp.listener.DownloadProgressListener;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * Network interceptor: the response body reports every read to listener.update.
 */
public class DownloadProgressInterceptor implements Interceptor {
    private final DownloadProgressListener listener;

    public DownloadProgressInterceptor(DownloadProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Updates fire only while the body is being read; if nobody reads it, the listener hears
        // nothing.
        Response response = chain.proceed(chain.request());
        return response.newBuilder().body(new ProgressResponseBody(response.body())).build();
    }

    private class ProgressResponseBody extends ResponseBody {
        private final ResponseBody body;
        private BufferedSource source;

        ProgressResponseBody(ResponseBody body) {
            this.body = body;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() {
            return body.contentLength();
        }

        @Override
        public BufferedSource source() {
            // The source is made once and reused, so repeated source() calls share one running
            // total instead of each starting at zero.
            if (source == null) {
                source = Okio.buffer(new ForwardingSource(body.source()) {
                    long totalRead = 0;

                    @Override
                    public long read(Buffer sink, long byteCount) throws IOException {
                        long read = super.read(sink, byteCount);
                        // read returns -1 at end of stream and that value is not added, so
                        // totalRead stays the byte count. For example, reads of 4096, 4096 and
                        // 1808 followed by -1 report 4096, 8192, 10000, then 10000 with done true.
                        totalRead += read != -1 ? read : 0;
                        if (listener != null) {
                            // contentLength may be -1 when the server sends no length, and the
                            // listener then gets -1 as the total; the last argument is true only
                            // on the end-of-stream read.
                            listener.update(totalRead, body.contentLength(), read == -1);
                        }
                        return read;
                    }
                });
            }
            return source;
        }
    }
}
