/*
 * Inspects every response passing through an OkHttp chain and reacts to two error codes in its
 * JSON body. On the token-expired code it runs HetThirdLoginApi.refresh_accessToken_sync inline,
 * stores the new auth model in WXAccessTokenManager, and resends the original request with
 * access_token replaced. On the token-invalid code it posts a logout event and cancels the
 * client's calls. Rewriting handles form-body POSTs and GET queries; a query is parsed into a
 * FormBody, edited, and written back as a query string.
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
 * OkHttp interceptor for Sina calls. It peeks at each response body and acts on an errorCode
 * field: 42001 refreshes the token and retries, 42002 broadcasts a logout and fails the call.
 * Empty bodies, non-JSON bodies and bodies without errorCode or with another code pass through
 * unchanged.
 */
public class SinaInterceptor implements Interceptor {

    /**
     * Fallback charset for when the response has no content type, or its content type names no
     * charset.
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
        // Requesting Long.MAX_VALUE bytes makes okio buffer the whole body; reading a clone of
        // that buffer leaves the original bytes unconsumed, so the caller can still read the body
        // afterwards.
        source.request(Long.MAX_VALUE);
        Buffer buffer = source.buffer();
        Charset charset = utf8Charset;
        MediaType contentType = responseBody.contentType();
        if (contentType != null) {
            charset = contentType.charset(utf8Charset);
        }
        String bodyString = buffer.clone().readString(charset);
        Logc.i("SinaInterceptor:" + bodyString);
        if (!TextUtils.isEmpty(bodyString)) {
            try {
                JSONObject bodyObj = new JSONObject(bodyString);
                if (bodyObj.has("errorCode")) {
                    int errorCode = bodyObj.getInt("errorCode");
                    // getString throws JSONException when errorMsg is absent, and getInt throws
                    // when errorCode is not numeric; both land in the catch below, so such a
                    // response is returned unchanged.
                    String errorMsg = bodyObj.getString("errorMsg");
                    switch (errorCode) {
                        //token失效，刷新后重试
                        case 42001:
                            WXAuthModel authModel = refreshAccessToken();
                            if (authModel != null) {
                                // The retried response is returned without being inspected again,
                                // so one call gets at most one refresh and one retry; if the
                                // refresh body is null the case breaks and the original error
                                // response is returned.
                                return retryWithRefreshToken(chain, request);
                            }
                            break;
                        //token不合法，退出登录
                        case 42002:
                            logout(errorCode, errorMsg);
                            // Throwing after the logout makes the current call fail with errorMsg
                            // as the IOException message instead of delivering the error body.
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

    /**
     * Executes the refresh call synchronously on the interceptor's thread; a non-null result is
     * saved before returning so retryWithRefreshToken can read the new token from
     * WXAccessTokenManager.
     */
    private WXAuthModel refreshAccessToken() throws IOException {
        final Call<WXAuthModel> call =
                HetThirdLoginApi.getInstance().refresh_accessToken_sync("", null);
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
        // A body, when present, must be a FormBody for this cast; a GET has no body, so its query
        // string stands in for one.
        FormBody formBody = (FormBody) request.body();
        if (formBody == null) {
            // Bodiless non-GET requests, and GETs without a query, are resent unchanged.
            if (!method.equalsIgnoreCase("GET") || request.url().encodedQuery() == null) {
                return chain.proceed(request);
            }
            formBody = parseQueryString(request.url().encodedQuery());
        }
        FormBody.Builder builder = new FormBody.Builder();
        for (int i = 0; i < formBody.size(); i++) {
            String key = formBody.name(i);
            String item = formBody.value(i);
            // Only pairs named exactly tokenKey get the new value; e.g.
            // access_token=old&openid=abc becomes access_token=NEW&openid=abc, with order and the
            // other pairs kept.
            if (!TextUtils.isEmpty(key) && key.equals(tokenKey)) {
                item = tokenValue;
            }
            // name and value return decoded text and add encodes it again, so the rebuilt pairs
            // match the originals.
            builder.add(key, item);
        }
        Request reRequest;
        if (method.equalsIgnoreCase("GET")) {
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
                    // A pair with fewer than two pieces, such as "flag" or "key=", is dropped, and
                    // for "a=b=c" only key a and value b are used.
                    String[] keyValues = pair.split("=");
                    if (keyValues.length >= 2) {
                        headerMap.put(keyValues[0], keyValues[1]);
                        // addEncoded treats the text as already percent-encoded, as encodedQuery
                        // returned it, so it is not encoded a second time.
                        builder.addEncoded(keyValues[0], keyValues[1]);
                    }
                }
                return builder.build();
            }
        }
        return null;
    }


    private void logout(int code, String reason) {
        // Posts the server's message under the loginout key, then cancels all queued and running
        // calls on the shared OkHttp client, including those already in flight.
        RxManage.getInstance().post("loginout", reason);
        OkHttpManager.getClient().dispatcher().cancelAll();
    }

    private void appendParams(StringBuilder queryBuilder, List<String> params) {
        // params is a flat list of name/value pairs, so i advances by two; '&' precedes every pair
        // but the first, and a null value writes only the name, e.g. [a, 1, b, null] gives a=1&b.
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
