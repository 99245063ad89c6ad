/*
 * Generic signed POST, GET and PUT calls for any open-platform path, each returning an untyped
 * ApiResult Observable composed with RxSchedulers.io_main. As in the other API classes,
 * getInstance rebuilds the service on every call.
 */
package com.calsalio.open.lib.api.service;

import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.model.ApiResult;

import java.util.TreeMap;

import rx.Observable;

/**
 * 通用的签名请求
 */
public class CommonApi extends BaseOpenApi {
    private static CommonApi instance = null;

    public static CommonApi getInstance() {
        if (instance == null) {
            synchronized (CommonApi.class) {
                if (instance == null) {
                    instance = new CommonApi();
                }
            }
        }
        instance.createapi();
        return instance;
    }

    public Observable<ApiResult<Object>> post(String path, TreeMap<String, String> params) {
        // params goes through sign, so the caller's map is merged with the signing fields before
        // being form-encoded.
        return api.post(path, sign(path, params)).compose(RxSchedulers.<ApiResult<Object>>io_main());
    }

    public Observable<ApiResult<Object>> get(String path) {
        // GET takes no caller parameters: the query map holds only the fields added by the merge,
        // signed with signget instead of sign.
        return api.get(path, new HetParamsMerge().setPath(path).isHttps(true).signget(true).accessToken(true).timeStamp(true).getParams())
                .compose(RxSchedulers.<ApiResult<Object>>io_main());
    }

    public Observable<ApiResult<Object>> put(String path, TreeMap<String, String> params) {
        // Same signing as post; only the HTTP method differs.
        return api.put(path, sign(path, params)).compose(RxSchedulers.<ApiResult<Object>>io_main());
    }
}
