/*
 * Runs two authorization calls through the AuthApi singleton and reports each outcome to an
 * IHetCallback. One fetches an authorization code for a product and returns it serialized to JSON.
 * The other checks a random code and, on success, saves the returned tokens in TokenManager and
 * posts a login_success event before the callback fires. Both log failures through Logc and,
 * unlike ApiRequestHelper, call the callback without null checks, so a non-null callback is
 * required.
 */
package com.calsalio.open.lib.api2;

import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.log.Logc;
import com.calsalio.open.lib.api.service.AuthApi;
import com.calsalio.open.lib.callback.IHetCallback;
import com.calsalio.open.lib.model.AuthRandomCodeModel;
import com.calsalio.open.lib.model.AuthorizationCodeModel;

import rx.functions.Action1;

public class AuthHelper {

    /**
     * The emitted result is used without a null check. Any nonzero code goes to onFailed with the
     * server's code and message exactly as sent, with no fallback text.
     */
    public static void getAuthorizationCode(final IHetCallback iCallback, String productId, String authCallback) {
        AuthApi.getInstance()
                .getAuthorizationCode(productId, authCallback)
                .subscribe(new Action1<ApiResult<AuthorizationCodeModel>>() {
                    @Override
                    public void call(ApiResult<AuthorizationCodeModel> authorizationCodeModelApiResult) {
                        handleResult(authorizationCodeModelApiResult);
                    }

                    private void handleResult(ApiResult<AuthorizationCodeModel> result) {
                        if (result.getCode() != 0) {
                            Logc.e("getAuthorizationCode e =" + result.getMsg());
                            iCallback.onFailed(result.getCode(), result.getMsg());
                        } else {
                            AuthorizationCodeModel data = result.getData();
                            // A null data serializes to the string null, and onSuccess receives
                            // result.getCode(), which is 0 on this branch.
                            String json = GsonUtil.getInstance().getGson().toJsonTree(data).toString();
                            iCallback.onSuccess(result.getCode(), json);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    private void handleError(Throwable throwable) {
                        Logc.e("getAuthorizationCode e =" + throwable.getMessage());
                        // The throwable's own message is forwarded and can be null, and the code
                        // here is -1 for every throwable, an ApiException included.
                        iCallback.onFailed(-1, throwable.getMessage());
                    }
                });
    }

    public static void checkRandomCode(final IHetCallback iCallback, String productId, String randomCode) {
        AuthApi.getInstance().checkRandomCode(productId, randomCode)
                .subscribe(new Action1<ApiResult<AuthRandomCodeModel>>() {
                    @Override
                    public void call(ApiResult<AuthRandomCodeModel> stringApiResult) {
                        handleResult(stringApiResult);
                    }

                    private void handleResult(ApiResult<AuthRandomCodeModel> result) {
                        if (result.getCode() != 0) {
                            Logc.e("checkRandomCode e =" + result.getMsg());
                            iCallback.onFailed(result.getCode(), result.getMsg());
                        } else {
                            AuthRandomCodeModel data = result.getData();
                            if(data != null){
                                // Store the returned tokens and announce the login
                                AuthModel authModel = new AuthModel();
                                authModel.setAccessToken(data.getAccessToken());
                                // ExpiresIn is copied unchanged into AccessTokenExpires, with no
                                // conversion of units at this point.
                                authModel.setAccessTokenExpires(data.getExpiresIn());
                                authModel.setRefreshToken(data.getRefreshToken());
                                TokenManager.getInstance().setAuthModel(authModel);
                                // Tokens are stored before the event is posted, so a listener that
                                // reads TokenManager when login_success arrives finds the new
                                // ones. The callback fires only after both steps.
                                RxManage.getInstance().post("login_success", null);
                            }
                            // The caller receives the openId, not JSON. With null data, nothing is
                            // stored and no event is posted, yet onSuccess still reports code 0
                            // with a null value.
                            iCallback.onSuccess(result.getCode(), data == null ? null : data.getOpenId());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    private void handleError(Throwable throwable) {
                        Logc.e("checkRandomCode e =" + throwable.getMessage());
                        iCallback.onFailed(-1, throwable.getMessage());
                    }
                });
    }
}
