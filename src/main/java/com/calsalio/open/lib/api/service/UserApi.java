/*
 * Signed open-platform calls that read and update the current user's profile. The update turns a
 * HetUserModel into form fields by serializing it to a JSON tree with the shared Gson and keeping
 * only fields whose values are not JSON null.
 */
package com.calsalio.open.lib.api.service;

import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.open.lib.model.HetUserModel;
import com.google.gson.JsonElement;

import java.util.Map;
import java.util.TreeMap;

import rx.Observable;

/**
 * 用户资料接口
 */
public class UserApi extends BaseOpenApi {
    private static UserApi instance = null;

    public static UserApi getInstance() {
        if (instance == null) {
            synchronized (UserApi.class) {
                if (instance == null) {
                    instance = new UserApi();
                }
            }
        }
        instance.createapi();
        return instance;
    }

    public Observable<ApiResult<Object>> getUserInfo() {
        String path = "/v1/user/get";
        // An empty map still goes through sign, so the request carries only the signing fields.
        return api.post(path, sign(path, new TreeMap<String, String>())).compose(RxSchedulers.<ApiResult<Object>>io_main());
    }

    /**
     * 提交用户资料中有值的字段
     */
    public Observable<ApiResult<Object>> updateUserInfo(HetUserModel user) {
        String path = "/v1/user/update";
        TreeMap<String, String> params = new TreeMap<>();
        // Form keys are the field names Gson produces for the model, so they follow the model's
        // JSON naming.
        for (Map.Entry<String, JsonElement> field : GsonUtil.getInstance().getGson().toJsonTree(user).getAsJsonObject().entrySet()) {
            if (!field.getValue().isJsonNull()) {
                // getAsString turns a primitive into text; for example, a field holding 25 is sent
                // as "25" and a boolean true is sent as "true".
                params.put(field.getKey(), field.getValue().getAsString());
            }
        }
        return api.post(path, sign(path, params)).compose(RxSchedulers.<ApiResult<Object>>io_main());
    }
}
