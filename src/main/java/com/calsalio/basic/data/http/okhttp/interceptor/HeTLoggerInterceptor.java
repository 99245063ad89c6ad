package com.calsalio.basic.data.http.okhttp.interceptor;

import com.calsalio.log.Logc;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each request, and its reply text when showResponse is set.
 */
public class HeTLoggerInterceptor implements Interceptor {
    private final String tag;
    private final boolean showResponse;

    public HeTLoggerInterceptor(String tag, boolean showResponse) {
        this.tag = tag;
        this.showResponse = showResponse;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        // peekBody leaves the body for the caller; at most 1 MB is logged.
        String body = showResponse ? response.peekBody(1024 * 1024).string() : "";
        Logc.i(tag, print(body, request));
        return response;
    }

    /**
     * "METHOD url {form field names} -> body", e.g. "POST https://h/v1/x {a&b} -> {"code":0}": the values
     * carry the account, password and token.
     */
    public static String print(String body, Request request) {
        StringBuilder sb = new StringBuilder(request.method()).append(' ').append(request.url());
        if (request.body() instanceof FormBody) {
            FormBody form = (FormBody) request.body();
            sb.append(" {");
            for (int i = 0; i < form.size(); i++) {
                sb.append(i > 0 ? "&" : "").append(form.name(i));
            }
            sb.append('}');
        }
        return sb.append(" -> ").append(body).toString();
    }
}
