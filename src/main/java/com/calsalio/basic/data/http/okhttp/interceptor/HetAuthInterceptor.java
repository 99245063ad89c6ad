/*
 * Checks each response that comes back through an OkHttp chain. When a text or JSON body parses as
 * an ApiResult with one of five codes, it acts on that code: it re-signs the request, refreshes
 * the access token, takes a new server timestamp, or ends the session. A retry rebuilds the form
 * body, or the query string for a GET, using current accessToken, timestamp and sign values from
 * the shared TokenManager. It sends the rebuilt request down the chain again and runs the new
 * response back through handleResponseBody, so handling can recurse. The retryCount field on each
 * instance bounds that recursion, and the static lastRefreshTime is written only inside the
 * synchronized refreshAuthModel.
 */
package com.calsalio.basic.data.http.okhttp.interceptor;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.base.RxBus;
import com.calsalio.basic.constact.AppConstant;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.data.api.utils.Api;
import com.calsalio.basic.data.http.okhttp.OkHttpManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.DateTimeUtils;
import com.calsalio.log.Logc;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

/**
 * Re-signs and retries requests when the server reports token, timestamp or signature errors.
 */

public class HetAuthInterceptor implements Interceptor {

    /**
     * Charset used to decode a response body when its Content-Type names no charset.
     */
    private static final Charset UTF8_CHARSET = Charset.forName("UTF-8");
    /**
     * Milliseconds of the last successful token refresh. Being static, it is shared by every
     * instance of this interceptor. Because it starts at 0, the first refresh always goes to the
     * server.
     */
    private static long lastRefreshTime = 0;
    /**
     * Nesting depth of handled codes on this instance: each handled code adds one before retrying.
     * It drops back to 0 when a response needs no handling or when the limit in handleResponseBody
     * is passed.
     */
    private int retryCount = 0;

    public static void main(String[] args) {
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Sends the request once and leaves any retry to handleResponseBody.
        return proceedAndHandle(chain);
    }


    private boolean isJsonOrTextType(MediaType mediaType) {
        boolean isJsonOrText = false;
        if (mediaType != null) {
            if (mediaType.type() != null && mediaType.type().equals("text")) {
                isJsonOrText = true;
            } else if (mediaType.subtype() != null && mediaType.subtype().equals("json")) {
                isJsonOrText = true;
            }
        }
        return isJsonOrText;
    }

    private Response handleResponseBody(Chain chain, Request request, Response response) throws IOException {
        ResponseBody responseBody = response.body();
        BufferedSource source = responseBody.source();
        // Loads the whole body into the source's buffer, so it can be inspected here while the
        // caller still gets an unread body.
        source.request(Long.MAX_VALUE);
        Buffer buffer = source.buffer();
        Charset charset = UTF8_CHARSET;
        MediaType contentType = responseBody.contentType();
        if (contentType != null) {
            charset = contentType.charset(UTF8_CHARSET);
        }
        // Reads from a clone of the buffer, because reading the buffer itself would use up the
        // bytes the caller later reads from the returned response.
        String bodyString = buffer.clone().readString(charset);
        boolean isJsonOrText = isJsonOrTextType(contentType);
        if (!TextUtils.isEmpty(bodyString)) {
            Logc.e("uuok", HeTLoggerInterceptor.print(bodyString, response.request()));
        }
        if (isJsonOrText) {
            ApiResult<AuthModel> apiResult;
            // After more than five nested handled codes (retryCount reaches 6), the body is no
            // longer inspected and the counter restarts. This stops a server that keeps returning
            // a handled code from recursing without end.
            if (retryCount > 5) {
                retryCount = 0;
            } else {
                boolean hasHandle = false;
                if (!TextUtils.isEmpty(bodyString)) {
                    Gson gson = new Gson();
                    try {
                        // Only getCode is used from this untyped parse. The timestamp case parses
                        // the body again with a typed token.
                        apiResult = gson.fromJson(bodyString, ApiResult.class);
                    } catch (JsonSyntaxException e) {
                        // Not a result object (an HTML page, plain text, a JSON array): returned as received.
                        apiResult = null;
                    }
                    if (apiResult != null) {
                        // A code with no case leaves hasHandle false, so the counter is reset
                        // below and the response is returned unchanged.
                        switch (apiResult.getCode()) {
                            case 100010105: {
                                retryCount++;
                                Logc.i(HeTLoggerInterceptor.print(bodyString, response.request()));
                                hasHandle = true;
                                // The re-signed retry has already been through handleResponseBody,
                                // and its response replaces this one.
                                response = signRequest(chain, request);
                            }
                            break;
                            case 100010102: {
                                retryCount++;
                                Logc.i(HeTLoggerInterceptor.print(bodyString, response.request()));
                                // Ends the session but returns this response. hasHandle stays
                                // false, so retryCount goes back to 0.
                                handleLoginExpired(apiResult, chain.call());
                            }
                            break;
                            case 100021006: {
                                retryCount++;
                                // Same as the case above, but without logging the body.
                                handleLoginExpired(apiResult, chain.call());
                            }
                            break;
                            case 100010101: {
                                retryCount++;
                                Logc.i(HeTLoggerInterceptor.print(bodyString, response.request()));
                                // refreshAuthModel returns null when the refresh body is missing,
                                // carries no data, or has a non-zero code. In that case no retry
                                // happens and this response is returned.
                                if (refreshAuthModel() != null) {
                                    //刷新令牌成功,追加新的accessToken,重新请求
                                    hasHandle = true;
                                    response = retryWithAccessToken(chain, request);
                                }
                            }
                            break;
                            case 100010104: {
                                retryCount++;
                                Logc.i(HeTLoggerInterceptor.print(bodyString, response.request()));
                                //从新获取时间,追加新的Timestamp时间戳,重新请求
                                hasHandle = true;
                                Type type = new TypeToken<ApiResult<Long>>() {
                                }.getType();
                                // The data comes back as a Long and is stored before
                                // retryWithTimestamp reads it back from TokenManager.
                                ApiResult<Long> timestampResult = gson.fromJson(bodyString, type);
                                TokenManager.getInstance().setTimestamp(timestampResult.getData());
                                response = retryWithTimestamp(chain, request);
                            }
                            break;
                            default:
                                break;
                        }
                    }
                }
                if (!hasHandle) {
                    retryCount = 0;
                }
            }
        }
        return response;
    }

    private Response proceedAndHandle(Chain chain) throws IOException {
        Request request = chain.request();
        // The request sent here is kept and passed along, so any retry is rebuilt from it.
        return handleResponseBody(chain, request, chain.proceed(request));
    }

    /**
     * 生成签名
     */
    private String buildSignature(FormBody formBody, String path, boolean isHttps) {
        //重新计算签名
        HetParamsMerge mParam = new HetParamsMerge();
        // Builds the signature input from every field except sign, URL-decoded. accessToken,
        // refreshToken and timestamp are swapped for the current TokenManager values, so the
        // signature matches what the rebuilders send. It returns null when the form has no sign
        // field.
        mParam.setPath(path);
        mParam.isHttps(isHttps);
        boolean hasSignParam = false;
        for (int i = 0; i < formBody.size(); i++) {
            String key = formBody.encodedName(i);
            String value = formBody.encodedValue(i);

            try {
                // Form values arrive still encoded. Decoding them first means the signature is
                // computed over plain text.
                value = URLDecoder.decode(value, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // The old signature is left out of its own input.
            if (key.equals("sign")) {
                hasSignParam = true;
                continue;
            }
            if (key.equals("accessToken")) {
                value = TokenManager.getInstance().getAuthModel() == null ? "" : TokenManager.getInstance().getAuthModel().getAccessToken();
            } else if (key.equals("refreshToken")) {
                value = TokenManager.getInstance().getAuthModel() == null ? "" : TokenManager.getInstance().getAuthModel().getRefreshToken();
            } else if (key != null && key.equals("timestamp")) {
                value = String.valueOf(TokenManager.getInstance().getTimestamp());
            }
            mParam.add(key, value);
        }
        return hasSignParam ? mParam.sign() : null;
    }

    private Response signRequest(Chain chain, Request request) throws IOException {

        // Only the sign field changes in a POST body, and the other fields keep their encoded
        // values. For a GET the query is rebuilt by buildQueryString, which also puts in the
        // current timestamp and accessToken.
        String method = request.method();
        // Only a FormBody is re-signed. A GET has no body, so its fields come from the query
        // string.
        FormBody formBody = request.body() instanceof FormBody ? (FormBody) request.body() : null;
        if (formBody == null) {
            if (request.method().equalsIgnoreCase("GET")) {
                formBody = parseQueryToForm(request.url().query());
            } else {
                // A non-GET request without a form body (none, JSON, multipart) is sent again as it
                // is, unsigned.
                return chain.proceed(request);
            }
        }
        // The first path segment is the signature path; for example, /v1/user/info gives "v1".
        String path = request.url().pathSegments().get(0);
        // HTTPS is detected from the URL's text prefix and passed to the signer.
        boolean isHttps = request.url().url().toString().startsWith("https");
        String sign = buildSignature(formBody, path, isHttps);

        FormBody.Builder mFormBuilder = new FormBody.Builder();
        for (int i = 0; i < formBody.size(); i++) {
            String key = formBody.encodedName(i);
            String value = formBody.encodedValue(i);
            // The field is replaced only if buildSignature produced a value. A form without a sign
            // field is copied unchanged.
            if (!TextUtils.isEmpty(key) && (key.equals("sign") && !TextUtils.isEmpty(sign))) {
                value = sign;
            }
            mFormBuilder.addEncoded(key, value);
        }
        Request newRequest = null;
        if (method.equalsIgnoreCase("GET")) {
            String newQuery = buildQueryString(mFormBuilder.build());
            HttpUrl newUrl = request.url().newBuilder().query(newQuery).build();
            newRequest = request.newBuilder().url(newUrl).get().build();
        } else {
            String query = buildQueryString(mFormBuilder.build());
            // A non-GET form request is re-sent as a POST carrying the rebuilt form.
            newRequest = request.newBuilder().post(mFormBuilder.build()).build();
        }
        // The retry goes back through handleResponseBody, so its own codes are handled too, within
        // the retryCount limit.
        return handleResponseBody(chain, newRequest, chain.proceed(newRequest));
    }

    private Response retryWithRefreshToken(Chain chain, Request request) throws IOException {
        // The token is read at call time, so a value stored by a refresh just before is used. When
        // no AuthModel is stored, an empty string is sent.
        return rebuildRequestWithParam(chain, request, "refreshToken", TokenManager.getInstance().getAuthModel() == null ? "" : TokenManager.getInstance().getAuthModel().getRefreshToken());
    }

    private Response retryWithAccessToken(Chain chain, Request request) throws IOException {
        return rebuildRequestWithParam(chain, request, "accessToken", TokenManager.getInstance().getAuthModel() == null ? "" : TokenManager.getInstance().getAuthModel().getAccessToken());
    }

    private Response retryWithTimestamp(Chain chain, Request request) throws IOException {
        // The timestamp is sent as its decimal string, read after handleResponseBody has stored
        // the server's value.
        return rebuildRequestWithParam(chain, request, "timestamp", TokenManager.getInstance().getTimestamp() + "");
    }

    private Response rebuildRequestWithParam(Chain chain, Request request, String targetKey, String targetValue) throws IOException {
        Response response = null;
        String method = request.method();
        // Branches on the body type. A form body is rewritten and re-signed. In a multipart body
        // the appId, accessToken and timestamp parts are replaced. A GET with no body is rebuilt
        // from its query, and any other request is sent again unchanged.
        RequestBody requestBody = request.body();
        if (requestBody instanceof FormBody) {
            FormBody formBody = (FormBody) request.body();
            if (formBody == null) {
                if (method.equalsIgnoreCase("GET")) {
                    formBody = parseQueryToForm(request.url().query());
                } else {
                    return chain.proceed(request);
                }
            }
            FormBody.Builder mFormBuilder = new FormBody.Builder();

            for (int i = 0; i < formBody.size(); i++) {
                String key = formBody.encodedName(i);
                String value = formBody.encodedValue(i);
                if (!TextUtils.isEmpty(key)) {
                    // targetKey gets the supplied value first. For timestamp and accessToken the
                    // checks below then set it again from TokenManager, so only keys such as
                    // refreshToken keep targetValue as passed.
                    if (key.equals(targetKey)) {
                        value = targetValue;
                    }
                    if (key.equals("sign")) {
                        //需重新计算签名
                        String path = request.url().pathSegments().get(0);

                        boolean isHttps = request.url().url().toString().startsWith("https");
                        // When the first segment is "v1", the signature path becomes the whole
                        // decoded path; for example, /v1/user/info gives "/v1/user/info". Any
                        // other first segment is used as it is.
                        if (path == null || path.equalsIgnoreCase("v1")) {
                            try {
                                path = URLDecoder.decode(request.url().encodedPath(), "utf-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                        String sign = buildSignature(formBody, path, isHttps);
                        Logc.i("uuok.sign1.path:" + path + " sign:" + sign + " pathSegments:" + request.url().pathSegments().toString() + " url:" + request.url() + " encodedPath:" + request.url().encodedPath());
                        if (!TextUtils.isEmpty(sign)) {
                            value = sign;
                        }
                    } else if (key.equals("timestamp")) {
                        //timestamp
                        value = TokenManager.getInstance().getTimestamp() + "";
                    } else if (key.equals("accessToken")) {
                        // accessToken
                        value = TokenManager.getInstance().getAuthModel() == null ? "" : TokenManager.getInstance().getAuthModel().getAccessToken();
                    }
                }
                try {
                    // Decoding and copying happen for every field, so fields with an empty name
                    // are still carried into the new form.
                    value = URLDecoder.decode(value, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                mFormBuilder.addEncoded(key, value);
            }


            Request newRequest = null;
            if (method.equalsIgnoreCase("GET")) {
                String newQuery = buildQueryString(mFormBuilder.build());
                HttpUrl newUrl = request.url().newBuilder().query(newQuery).build();
                newRequest = request.newBuilder().url(newUrl).get().build();
            } else {
                String newQuery = buildQueryString(mFormBuilder.build());
                try {
                    URLDecoder.decode(newQuery, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // A non-GET form request always goes out as a POST with the rebuilt fields.
                newRequest = request.newBuilder().post(mFormBuilder.build()).build();
            }


            response = handleResponseBody(chain, newRequest, chain.proceed(newRequest));
        } else if (requestBody instanceof MultipartBody) {
            MultipartBody multipartBody = (MultipartBody) request.body();
            MultipartBody.Builder multipartBuilder = new MultipartBody.Builder().setType(multipartBody.type());
            for (int i = 0; i < multipartBody.size(); i++) {
                MultipartBody.Part part = multipartBody.part(i);

                // Part's headers and body are private, so read them via reflection
                Field[] fields = part.getClass().getDeclaredFields();
                Headers headers = null;
                RequestBody partBody = null;
                for (int j = 0; j < fields.length; j++) {
                    Field field = fields[j];
                    // Every declared field is read, and headers and body are picked by the type of
                    // their value. If a type appears more than once, the last field of that type
                    // is the one kept.
                    field.setAccessible(true);
                    Object fieldValue = null;
                    try {
                        fieldValue = field.get(part);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                    if (fieldValue instanceof Headers) {
                        headers = (Headers) fieldValue;
                    } else if (fieldValue instanceof RequestBody) {
                        partBody = (RequestBody) fieldValue;

                    }

                }

                if (headers != null) {
                    // Only the first header's value is compared, case-insensitively, with the
                    // exact Content-Disposition text. A part with no headers, or whose first
                    // header value is empty, is not added to the new body.
                    String contentDisposition = headers.value(0);
                    if (!TextUtils.isEmpty(contentDisposition)) {
                        if (contentDisposition.equalsIgnoreCase("form-data; name=\"appId\"")) {
                            // appId is reset to AppConstant.APPID, while accessToken and timestamp
                            // take current TokenManager values. All other parts are copied as they
                            // are.
                            MultipartBody.Part valuePart = MultipartBody.Part.createFormData("appId", AppConstant.APPID);
                            multipartBuilder.addPart(valuePart);
                        } else if (contentDisposition.equalsIgnoreCase("form-data; name=\"accessToken\"")) {
                            MultipartBody.Part valuePart = MultipartBody.Part.createFormData("accessToken", TokenManager.getInstance().getAuthModel() == null ? "" : TokenManager.getInstance().getAuthModel().getAccessToken());
                            multipartBuilder.addPart(valuePart);
                        } else if (contentDisposition.equalsIgnoreCase("form-data; name=\"timestamp\"")) {
                            MultipartBody.Part valuePart = MultipartBody.Part.createFormData("timestamp", String.valueOf(TokenManager.getInstance().getTimestamp()));
                            multipartBuilder.addPart(valuePart);
                        } else {
                            multipartBuilder.addPart(part);
                        }
                    }
                }
            }

            // Sent as a POST with the original multipart type, built by a fresh
            // MultipartBody.Builder.
            Request newRequest = request.newBuilder().post(multipartBuilder.build()).build();
            response = handleResponseBody(chain, newRequest, chain.proceed(newRequest));
        } else {
            FormBody formBody = request.body() instanceof FormBody ? (FormBody) request.body() : null;
            if (formBody == null) {
                // A GET with a null body is rebuilt from its query string. A non-GET without a form
                // body (none, or e.g. JSON) is sent as it is.
                if (method.equalsIgnoreCase("GET")) {
                    formBody = parseQueryToForm(request.url().query());
                } else {
                    return chain.proceed(request);
                }
            }
            FormBody.Builder mFormBuilder = new FormBody.Builder();

            for (int i = 0; i < formBody.size(); i++) {
                String key = formBody.encodedName(i);
                String value = formBody.encodedValue(i);
                if (!TextUtils.isEmpty(key)) {
                    if (key.equals(targetKey)) {
                        value = targetValue;
                    }
                    if (key.equals("sign")) {
                        //需重新计算签名
                        String path = request.url().pathSegments().get(0);

                        boolean isHttps = request.url().url().toString().startsWith("https");
                        String sign = buildSignature(formBody, path, isHttps);
                        if (!TextUtils.isEmpty(sign)) {
                            value = sign;
                        }
                    } else if (key.equals("timestamp")) {
                        //timestamp
                        value = TokenManager.getInstance().getTimestamp() + "";
                    } else if (key.equals("accessToken")) {
                        // accessToken
                        value = TokenManager.getInstance().getAuthModel() == null ? "" : TokenManager.getInstance().getAuthModel().getAccessToken();
                    }
                }
                try {
                    value = URLDecoder.decode(value, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                mFormBuilder.addEncoded(key, value);
            }


            Request newRequest = null;
            if (method.equalsIgnoreCase("GET")) {
                String newQuery = buildQueryString(mFormBuilder.build());
                HttpUrl newUrl = request.url().newBuilder().query(newQuery).build();
                newRequest = request.newBuilder().url(newUrl).get().build();
            } else {
                String newQuery = buildQueryString(mFormBuilder.build());
                try {
                    URLDecoder.decode(newQuery, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                newRequest = request.newBuilder().post(mFormBuilder.build()).build();
            }
            response = handleResponseBody(chain, newRequest, chain.proceed(newRequest));
        }
        return response;
    }


    private Response rebuildFormWithParam(Chain chain, Request request, String targetKey, String targetValue) throws IOException {
        String method = request.method();
        // Casts directly, so the body must be a FormBody or null. Only targetKey and sign are
        // changed in the body; for a GET, buildQueryString also refreshes timestamp and
        // accessToken.
        FormBody formBody = (FormBody) request.body();
        if (formBody == null) {
            if (method.equalsIgnoreCase("GET")) {
                formBody = parseQueryToForm(request.url().query());
            } else {
                return chain.proceed(request);
            }
        }
        FormBody.Builder mFormBuilder = new FormBody.Builder();
        for (int i = 0; i < formBody.size(); i++) {
            String key = formBody.encodedName(i);
            String value = formBody.encodedValue(i);
            if (!TextUtils.isEmpty(key)) {
                if (key.equals(targetKey)) {
                    value = targetValue;
                }
                if (key.equals("sign")) {
                    //需重新计算签名
                    String path = request.url().pathSegments().get(0);
                    boolean isHttps = request.url().url().toString().startsWith("https");
                    String sign = buildSignature(formBody, path, isHttps);
                    if (!TextUtils.isEmpty(sign)) {
                        value = sign;
                    }
                }
            }
            try {
                value = URLDecoder.decode(value, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            mFormBuilder.addEncoded(key, value);
        }
        Request newRequest = null;
        if (method.equalsIgnoreCase("GET")) {
            String newQuery = buildQueryString(mFormBuilder.build());
            HttpUrl newUrl = request.url().newBuilder().query(newQuery).build();
            newRequest = request.newBuilder().url(newUrl).get().build();
        } else {
            String newQuery = buildQueryString(mFormBuilder.build());
            try {
                URLDecoder.decode(newQuery, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            newRequest = request.newBuilder().post(mFormBuilder.build()).build();
        }
        return handleResponseBody(chain, newRequest, chain.proceed(newRequest));
    }

    private Response rebuildFormWithTokens(Chain chain, Request request) throws IOException {

        // The body must be a non-null FormBody. accessToken, refreshToken and timestamp take
        // current values, sign is left as sent, and the request is re-sent as a POST.
        FormBody formBody = (FormBody) request.body();

        FormBody.Builder mFormBuilder = new FormBody.Builder();
        for (int i = 0; i < formBody.size(); i++) {
            String key = formBody.encodedName(i);
            String value = formBody.encodedValue(i);
            if (!TextUtils.isEmpty(key)) {
                //增加Token
                if (key.equals("accessToken")) {
                    value = TokenManager.getInstance().getAuthModel() == null ? "" : TokenManager.getInstance().getAuthModel().getAccessToken();
                } else if (key.equals("refreshToken")) {
                    value = TokenManager.getInstance().getAuthModel() == null ? "" : TokenManager.getInstance().getAuthModel().getRefreshToken();
                } else if (key != null && key.equals("timestamp")) {
                    value = String.valueOf(TokenManager.getInstance().getTimestamp());
                }
            }
            try {
                value = URLDecoder.decode(value, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            mFormBuilder.addEncoded(key, value);

        }
        Request newRequest = request.newBuilder().post(mFormBuilder.build()).build();

        return handleResponseBody(chain, newRequest, chain.proceed(newRequest));
    }

    private AuthModel loadAuthModel() throws IOException {
        return null;
    }

    private synchronized AuthModel refreshAuthModel() throws IOException {

        AuthModel authModel = null;
        // A refresh that succeeded less than 10 ms ago is reused: the model already in
        // TokenManager is returned without calling the server. For example, with lastRefreshTime
        // at 1000, a call at 1005 reuses the stored model, while a call at 1010 asks the server
        // again.
        if (System.currentTimeMillis() - lastRefreshTime < 10) {
            authModel = TokenManager.getInstance().getAuthModel();
        } else {
            // A synchronous call made on the thread running the interceptor. A null body returns
            // null and leaves stored auth untouched.
            ApiResult<AuthModel> apiResult = Api.getInstance().refreshTokenSync().execute().body();
            if (apiResult != null) {
                // Code 0 with data stores the model and stamps lastRefreshTime. Code 0 without
                // data returns null and changes nothing. Any other code ends the session.
                if (apiResult.getCode() == 0) {
                    if (apiResult.getData() != null) {
                        authModel = apiResult.getData();
                        lastRefreshTime = System.currentTimeMillis();
                        TokenManager.getInstance().setAuthModel(authModel);
                    }
                } else {
                    // With null as current, no call matches, so every queued and running call on
                    // the shared client is cancelled.
                    handleLoginExpired(apiResult, null);
                }
            }
        }
        return authModel;
    }

    private void handleLoginExpired(ApiResult apiResult, okhttp3.Call current) {
        // The message text goes through DateTimeUtils.utc2BeiJingTime, and the result is both
        // logged and posted as the payload of the "loginout" event. apiResult must not be null.
        String dateStr = DateTimeUtils.utc2BeiJingTime(apiResult.getMsg());
        Logc.e("notifyLoginExit ################## " + dateStr, false);
        RxBus.getInstance().post("loginout", dateStr);
        // Cancels every other queued and running call on the shared client before the stored auth
        // is cleared; the call that met the ended session (current) still gets its answer.
        List<okhttp3.Call> calls = new ArrayList<>(OkHttpManager.getClient().dispatcher().queuedCalls());
        calls.addAll(OkHttpManager.getClient().dispatcher().runningCalls());
        for (okhttp3.Call call : calls) {
            // Calls are compared by identity, not by equals.
            if (call != current) {
                call.cancel();
            }
        }
        // Stored auth is cleared only after the event has been posted and the other calls
        // cancelled.
        TokenManager.getInstance().clearAuth();
    }

    private FormBody parseQueryToForm(String query) {
        String[] pairs = null;
        // Returns null only for a null query. Pairs lacking a value after "=" are dropped, and
        // "a=b=c" keeps "b". For example, "a=1&timestamp=5&b" gives a=1 and timestamp set to the
        // current value.
        if (null != query && null != (pairs = query.split("&"))) {
            TreeMap<String, String> treeMap = new TreeMap<>();
            FormBody.Builder formBuilder = new FormBody.Builder();
            for (String pair : pairs) {
                String[] nameValue = pair.split("=");
                if (nameValue.length >= 2) {
                    if (nameValue[0] != null && nameValue[0].equals("timestamp")) {
                        nameValue[1] = String.valueOf(TokenManager.getInstance().getTimestamp());
                    } else if (nameValue[0] != null && nameValue[0].equals("accessToken")) {
                        nameValue[1] = TokenManager.getInstance().getAuthModel() == null ? "" : TokenManager.getInstance().getAuthModel().getAccessToken();
                    }
                    treeMap.put(nameValue[0], nameValue[1]);
                    // The raw, still-encoded query text is added with addEncoded, in query order.
                    formBuilder.addEncoded(nameValue[0], nameValue[1]);
                }
            }
            return formBuilder.build();
        }
        return null;
    }

    private String buildQueryString(FormBody formBody) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < formBody.size(); i++) {
            String key = formBody.encodedName(i);
            String value = formBody.encodedValue(i);
            // Fields with an empty name are left out. timestamp and accessToken always take
            // current TokenManager values, and each value is URL-decoded. The list alternates name
            // and value for appendPairs.
            if (!TextUtils.isEmpty(key)) {
                list.add(key);
                if (key.equals("timestamp")) {
                    value = String.valueOf(TokenManager.getInstance().getTimestamp());
                } else if (key.equals("accessToken")) {
                    //增加Token
                    value = TokenManager.getInstance().getAuthModel() == null ? "" : TokenManager.getInstance().getAuthModel().getAccessToken();

                }
                try {
                    value = URLDecoder.decode(value, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                list.add(value);
            }
        }
        StringBuilder mBuilder = new StringBuilder();
        appendPairs(mBuilder, list);
        return mBuilder.toString();
    }

    private void appendPairs(StringBuilder mBuilder, List<String> list) {
        int size = list.size();

        // Reads the list two entries at a time as name and value, so it must have even length. For
        // example, ["a","1","b","2"] gives "a=1&b=2". A null value writes the name alone.
        for (int i = 0; i < size; i += 2) {
            String name = list.get(i);
            String value = list.get(i + 1);
            if (i > 0) {
                mBuilder.append('&');
            }
            mBuilder.append(name);
            if (value != null) {
                mBuilder.append('=');
                mBuilder.append(value);
            }
        }
    }
}
