package com.calsalio.basic.data.http.retrofit2.exception;

import java.io.IOException;

/**
 * A reply whose code is not ok. It is an IOException because the converters throw it from
 * Converter.convert: OkHttp and Retrofit then hand it to onError / onFailure like any I/O error.
 */
public class ApiException extends IOException {
    private final int code;
    public final String message;

    public ApiException(int code, String msg) {
        super(msg);
        this.code = code;
        this.message = msg;
    }

    public static boolean isOk(int code) {
        return code == 0;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "ApiException{code=" + code + ", message='" + message + "'}";
    }
}
