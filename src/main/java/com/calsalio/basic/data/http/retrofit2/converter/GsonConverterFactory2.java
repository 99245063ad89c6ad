package com.calsalio.basic.data.http.retrofit2.converter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.model.ApiResult;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * 功能： Gson转换工厂
 */
public final class GsonConverterFactory2 extends Converter.Factory {

    /**
     * Matches exactly ApiResult<String>; any other ApiResult parameterization goes through Gson.
     */
    private Type apiResultType = new TypeToken<ApiResult<String>>() {
    }.getType();

    /**
     * Create an instance using a default {@link Gson} instance for conversion. Encoding to JSON and
     * decoding from JSON (when no charset is specified by a header) will use UTF-8.
     */
    public static GsonConverterFactory2 createDefault() {
        return create(new Gson());
    }

    /**
     * Create an instance using {@code gson} for conversion. Encoding to JSON and
     * decoding from JSON (when no charset is specified by a header) will use UTF-8.
     */
    public static GsonConverterFactory2 create(Gson gson) {
        return new GsonConverterFactory2(gson);
    }

    private final Gson gson;

    private GsonConverterFactory2(Gson gson) {
        if (gson == null) throw new NullPointerException("gson == null");
        this.gson = gson;
    }

    /**
     * String return types get the raw body text. ApiResult<String> is parsed by hand, so data
     * keeps its JSON text and no code check runs. Everything else goes through Gson, which checks
     * the ApiResult code.
     */
    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
                                                            Retrofit retrofit) {
        Converter<ResponseBody, ?> converter;
        if (type != null && type.equals(String.class)) {
            converter = new ApiResultBodyConverter<>();
        } else if (type != null && type.equals(apiResultType)) {
            converter = new ApiResultBodyConverter<>(type);
        } else {
            TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type == null ? null : type));
            converter = new GsonResponseBodyConverter<>(gson, adapter);
        }
        return converter;
    }

    /**
     * Every request body type is written as JSON with the same Gson as responses.
     */
    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                          Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonRequestBodyConverter<>(gson, adapter);
    }
}
