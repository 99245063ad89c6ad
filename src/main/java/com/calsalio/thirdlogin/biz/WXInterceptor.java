/*
 * Watches WeChat-bound OkHttp responses for the two token error codes. It proceeds with the
 * request, copies the body into a string without consuming it, and parses that string as JSON. It
 * then either refreshes the token through HetThirdLoginApi.refresh_accessToken_sync and resends
 * once with the new access_token, or broadcasts logout, cancels the calls on the shared client and
 * throws. The token state lives in WXAccessTokenManager, which the refresh writes and the retry
 * reads, so the refresh must finish before the retry builds its request.
 */
package com.calsalio.thirdlogin.biz;

import android.text.TextUtils;

import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.data.http.okhttp.OkHttpManager;
import com.calsalio.log.Logc;
import com.calsalio.thirdlogin.manager.WXAccessTokenManager;
import com.calsalio.thirdlogin.model.WXAuthModel;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * OkHttp interceptor for WeChat calls. A response whose JSON carries errorCode 42001 triggers a
 * token refresh and one retry, and 42002 triggers a logout broadcast and fails the call. Other
 * bodies are returned untouched.
 */
public class WXInterceptor implements Interceptor {

    /**
     * Used to decode the body unless the response's content type supplies its own charset.
     */
    private static final Charset utf8Charset = Charset.forName("UTF-8");
    @Override
    public Response intercept(Chain chain) throws IOException {
        return interceptResponse(chain);
    }

    /***
     * 拦截返回结果，并进行操作处理
     */
    private Response interceptResponse(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        ResponseBody responseBody = response.body();
        BufferedSource source = responseBody.source();
        // Buffers the full body first; the clone below is what gets read, so the body stream
        // handed back to the caller still has all its bytes.
        source.request(Long.MAX_VALUE);
        Buffer buffer = source.buffer();
        Charset charset = utf8Charset;
        MediaType contentType = responseBody.contentType();
        if (contentType != null) {
            charset = contentType.charset(utf8Charset);
        }
        String bodyString = buffer.clone().readString(charset);
        Logc.i("WXInterceptor拦截:" + bodyString);
        // Empty bodies skip parsing; a body that is not a JSON object, or that has errorCode
        // without errorMsg, raises JSONException, which is only printed, and the response is
        // returned as is.
        if (!TextUtils.isEmpty(bodyString)) {
            try {
                JSONObject bodyObj = new JSONObject(bodyString);
                if (bodyObj.has("errorCode")) {
                    int errorCode = bodyObj.getInt("errorCode");
                    String errorMsg = bodyObj.getString("errorMsg");
                    switch (errorCode) {
                        //token失效，刷新后重试
                        case 42001:
                            WXAuthModel authModel = refreshAccessToken();
                            if (authModel != null) {
                                // The retried response goes straight back without this check,
                                // which limits each call to a single retry; a null refresh result
                                // breaks out and the original response is returned.
                                return retryWithRefreshToken(chain, request);
                            }
                            break;
                        //token不合法，退出登录
                        case 42002:
                            logout(errorCode, errorMsg);
                            // Fails the call with the server's errorMsg once the logout has been
                            // posted.
                            throw new IOException(errorMsg);
                        default:
                            break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return response;
    }

    private WXAuthModel refreshAccessToken() throws IOException {
        final Call<WXAuthModel> call =
                HetThirdLoginApi.getInstance().refresh_accessToken_sync("", null);
        // execute() runs the refresh on the current OkHttp thread and any IOException it throws
        // propagates out of intercept; only a non-null body replaces the stored model.
        final WXAuthModel responseBody = call.execute().body();
        if (responseBody != null) {
            WXAccessTokenManager.getInstance().setAuthModel(responseBody);
        }
        return responseBody;
    }
    
    private Response retryWithRefreshToken(Chain chain, Request request) throws IOException {
        return retryRequest(chain, request, "access_token",
                WXAccessTokenManager.getInstance()
                        .getAuthModel().getAccess_token());
    }

    /***
     * 用新的token值替换参数后重试请求
     */
    private Response retryRequest(Chain chain, Request request, String
            tokenKey, String tokenValue) throws IOException {
        String method = request.method();
        // A body, when present, must be a FormBody; GET requests have none, so their query is
        // parsed into one below.
        FormBody formBody = (FormBody) request.body();
        if (formBody == null) {
            // A non-GET request without a body, or a GET without a query, cannot be rewritten and
            // is resent as is.
            if (!method.equalsIgnoreCase("GET") || request.url().encodedQuery() == null) {
                return chain.proceed(request);
            }
            // Only GETs with a query reach this line, because bodiless requests of other methods
            // were resent above.
            formBody = parseQueryString(request.url().encodedQuery());
        }
        FormBody.Builder builder = new FormBody.Builder();
        for (int i = 0; i < formBody.size(); i++) {
            String key = formBody.name(i);
            String item = formBody.value(i);
            // Replaces the value of each pair named tokenKey; a query access_token=old&lang=en is
            // rebuilt as access_token=NEW&lang=en.
            if (!TextUtils.isEmpty(key) && key.equals(tokenKey)) {
                item = tokenValue;
            }
            builder.add(key, item);
        }
        Request reRequest;
        if (method.equalsIgnoreCase("GET")) {
            // The edited pairs are serialized from their encoded names and values and swapped in
            // as the URL's query; a POST instead gets the edited form as its new body.
            final String query = buildQueryString(builder.build());
            Logc.e("hetThirdLogin.OnError:reRequest.Url:" + request.url().encodedPath(), false);
            HttpUrl url = request.url().newBuilder().encodedQuery(query).build();
            reRequest = request.newBuilder()
                    .url(url)
                    .get()
                    .build();
        } else {
            reRequest = request.newBuilder()
                    .post(builder.build())
                    .build();
        }
        return chain.proceed(reRequest);
    }

    private String buildQueryString(FormBody formBody) {
        List<String> params = new ArrayList<>();
        for (int i = 0; i < formBody.size(); i++) {
            String key = formBody.encodedName(i);
            String item = formBody.encodedValue(i);
            if (!TextUtils.isEmpty(key)) {
                params.add(key);
                params.add(item);
            }
        }
        StringBuilder queryBuilder = new StringBuilder();
        appendParams(queryBuilder, params);
        return queryBuilder.toString();
    }

    /**
     * 将Url参数字符串解析成FormBody
     */
    private FormBody parseQueryString(String queryString) {
        if (queryString != null) {
            final String[] pairs = queryString.split("&");
            if (pairs != null) {
                TreeMap<String, String> headerMap = new TreeMap<>();
                FormBody.Builder builder = new FormBody.Builder();
                for (String pair : pairs) {
                    // Each pair is split on '='; with fewer than two pieces, as for "flag" or
                    // "key=", it is skipped, and with more, as for "a=b=c", only a and b are kept.
                    String[] keyValues = pair.split("=");
                    if (keyValues.length >= 2) {
                        headerMap.put(keyValues[0], keyValues[1]);
                        // Added as already encoded, so the decoding in retryRequest recovers the
                        // original text.
                        builder.addEncoded(keyValues[0], keyValues[1]);
                    }
                }
                return builder.build();
            }
        }
        return null;
    }


    private void logout(int code, String reason) {
        // Sends the reason under the loginout key, then cancels all queued and running calls on
        // OkHttpManager's client.
        RxManage.getInstance().post("loginout", reason);
        OkHttpManager.getClient().dispatcher().cancelAll();
    }

    private void appendParams(StringBuilder queryBuilder, List<String> params) {
        // Reads params two at a time, name then value; e.g. [a, 1, b, 2] produces a=1&b=2, and a
        // null value gives the bare name.
        for (int i = 0, size = params.size(); i < size; i += 2) {
            String name = params.get(i);
            String value = params.get(i + 1);
            if (i > 0) {
                queryBuilder.append('&');
            }
            queryBuilder.append(name);
            if (value != null) {
                queryBuilder.append('=');
                queryBuilder.append(value);
            }
        }
    }

}
