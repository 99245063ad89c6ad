/*
 * Turns the result of the authorization page into an AuthCallback result. onComplete exchanges the
 * page's code through AuthApi and stores the returned model in both TokenManager and
 * AuthSessionManager. It then reports success with the model as JSON. Every other outcome,
 * including an empty code, a server error, cancel and page errors, goes to onFailed.
 */
package com.calsalio.open.lib.auth.biz;

import android.content.Context;
import android.text.TextUtils;

import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.open.lib.auth.AuthSessionManager;
import com.calsalio.open.lib.auth.callback.HetAuthListener;
import com.calsalio.open.lib.biz.api.AuthApi;
import com.calsalio.open.lib.callback.AuthCallback;
import com.calsalio.open.lib.model.AuthLoginModel;
import com.calsalio.open.lib.utils.HetException;

import rx.functions.Action1;

/**
 * 授权登录页的结果：用页面带回的 code 换取令牌并保存，再回调 AuthCallback.onSuccess(0, 令牌 json)
 */
public class AuthListener implements HetAuthListener {

    private final AuthCallback authCallback;

    public AuthListener(Context context, AuthCallback authCallback) {
        this.authCallback = authCallback;
    }

    /**
     * @param code 授权页跳转地址上的 code
     */
    @Override
    public void onComplete(String code) {
        // An empty or null code never reaches the server and the caller sees onFailed(-1, "code is
        // null"). This also happens when H5CommonActivity finds no code parameter on the redirect
        // address.
        if (TextUtils.isEmpty(code)) {
            authCallback.onFailed(-1, "code is null");
            return;
        }
        AuthApi.getInstance().auth(code).subscribe(new Action1<AuthLoginModel>() {
            @Override
            public void call(AuthLoginModel model) {
                // Both stores are written before onSuccess, so the model is already saved when the
                // caller is told.
                TokenManager.getInstance().setAuthModel(model);
                AuthSessionManager.getInstance().saveLoginModel(model);
                authCallback.onSuccess(0, GsonUtil.getInstance().toJson(model));
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // A server error keeps its ApiException code; any other throwable is reported as
                // -1 with its own message.
                int code = throwable instanceof ApiException ? ((ApiException) throwable).getCode() : -1;
                authCallback.onFailed(code, throwable.getMessage());
            }
        });
    }

    @Override
    public void onCancel() {
        authCallback.onFailed(-1, "cancel");
    }

    @Override
    public void onHetException(HetException e) {
        authCallback.onFailed(e.getCode(), e.getMessage());
    }
}
