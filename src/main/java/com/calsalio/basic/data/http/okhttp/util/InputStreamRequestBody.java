/*
 * Adapts an InputStream into an OkHttp request body of unknown length that copies the whole stream
 * into the sink when the request is sent, then closes it.
 */
package com.calsalio.basic.data.http.okhttp.util;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.internal.Util;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class InputStreamRequestBody {
    /**
     * @param inputStream the source to read data from
     */
    public static RequestBody create(final MediaType contentType, final InputStream inputStream) {

        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return contentType;
            }

            // Unknown (-1): available() need not count the bytes left, so the body goes out chunked.
            @Override
            public long contentLength() {
                return -1;
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                Source source = null;
                try {
                    source = Okio.source(inputStream);
                    sink.writeAll(source);
                } finally {
                    // Closing the okio source also closes the wrapped InputStream, so the body can
                    // be written only once; a second write finds the stream already closed.
                    Util.closeQuietly(source);
                }
            }
        };
    }

    /**
     * Media type for uploading Markdown text encoded as UTF-8.
     */
    public static final MediaType markdownType
            = MediaType.parse("text/x-markdown; charset=utf-8");
}
