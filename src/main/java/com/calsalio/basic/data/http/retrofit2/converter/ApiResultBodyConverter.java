/*
 * Turns a response body into either its raw text or a hand-parsed ApiResult, depending on whether
 * a type was given. With no type the text is returned as is; with a type the text is split into
 * code, data and msg, and a JSON error falls back to the text.
 */
package com.calsalio.basic.data.http.retrofit2.converter;

import android.text.TextUtils;

import com.calsalio.basic.model.ApiResult;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;

final class ApiResultBodyConverter<T> implements Converter<ResponseBody, T> {

    private Type type;

    ApiResultBodyConverter() {
    }

    public ApiResultBodyConverter(Type type) {
        this.type = type;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        return readBody(value);
    }

    public T readBody(ResponseBody value) throws IOException {
        if (type != null) {
            String response = value.string();
            if (!TextUtils.isEmpty(response)) {
                try {
                    return (T) parseApiResult(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // the body can only be read once, so fall back to the text already read
            return (T) response;
        }
        return (T) value.string();
    }

    private ApiResult parseApiResult(String response) throws JSONException {
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        JSONObject json = new JSONObject(response);
        ApiResult apiResult = new ApiResult();
        // Absent keys are left unset; getInt accepts numeric strings, so "code":"200" gives 200,
        // while a non-numeric code throws and the raw text is returned instead.
        if (json.has("code")) {
            apiResult.setCode(json.getInt("code"));
        }
        if (json.has("data")) {
            // getString coerces any value to text, so a nested object under data is kept as its
            // JSON string.
            apiResult.setData(json.getString("data"));
        }
        if (json.has("msg")) {
            apiResult.setMsg(json.getString("msg"));
        }
        return apiResult;
    }
}
