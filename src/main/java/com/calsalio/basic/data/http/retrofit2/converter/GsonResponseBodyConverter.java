/*
 * Parses a JSON response with a Gson type adapter and checks it before returning. A null result
 * raises an ApiException with code 1000; an ApiResult whose code ApiException.isOk rejects raises
 * one with the server's code and msg; an ApiResult carrying an AuthModel is stored in
 * TokenManager. The body is closed in every case.
 */
package com.calsalio.basic.data.http.retrofit2.converter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.data.http.retrofit2.exception.ExceptionMessages;
import com.calsalio.basic.model.ApiResult;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

/**
 * 功能：Gson响应Body转换工厂
 */
final class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private final TypeAdapter<T> adapter;

    GsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        return readResponse(value);
    }

    public T readResponse(ResponseBody value) throws IOException {
        if (adapter != null) {

        }
        try {
            // Reads from the body's charStream, which takes the charset from the Content-Type and
            // falls back to UTF-8.
            JsonReader jsonReader = gson.newJsonReader(value.charStream());
            T result = adapter.read(jsonReader);
            //返回结果为空
            if (result == null) {
                throw new ApiException(1000, ExceptionMessages.NULL_RESULT + ":" + value.string());
            }
            if (result instanceof ApiResult) {
                ApiResult apiResult = (ApiResult) result;
                //返回code错误
                if (!ApiException.isOk(apiResult.getCode())) {
                    throw new ApiException(apiResult.getCode(), apiResult.getMsg());
                }
                if (apiResult != null && apiResult.getData() != null && apiResult.getData() instanceof AuthModel) {
                    // Runs only after the code check passes, so a failed response leaves the
                    // AuthModel held by TokenManager untouched.
                    TokenManager.getInstance().setAuthModel((AuthModel) apiResult.getData());
                }
            }
            return result;
        } finally {
            value.close();
        }
    }
}
