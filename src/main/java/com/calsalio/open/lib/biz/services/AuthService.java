/*
 * Retrofit interface for form-encoded POST calls whose relative path is supplied at call time
 * through {path}. Both methods send the fields from the map and emit an ApiResult wrapping
 * AuthLoginModel.
 */
package com.calsalio.open.lib.biz.services;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.open.lib.model.AuthLoginModel;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

public interface AuthService {
    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<AuthLoginModel>> auth(@Path("path") String path, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("{path}")
    Observable<ApiResult<AuthLoginModel>> openAuth(@Path("path") String path, @FieldMap Map<String, String> params);
}
