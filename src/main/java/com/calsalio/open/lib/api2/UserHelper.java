/*
 * Reads and updates the current user's profile through the UserApi singleton and reports to an
 * IHetCallback. A read success returns the data as a Gson JSON string, and an update success
 * returns null. Thrown errors go to onFailed with an ApiException's code and message, or with -1
 * and "server error".
 */
package com.calsalio.open.lib.api2;

import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.open.lib.api.service.UserApi;
import com.calsalio.open.lib.callback.IHetCallback;
import com.calsalio.open.lib.model.HetUserModel;

import rx.functions.Action1;

public class UserHelper {

    /**
     * The callback is dereferenced without a check on the success and ApiException paths, so it
     * must not be null.
     */
    public static void getUserInfo(final IHetCallback iCallback) {

        UserApi.getInstance().getUserInfo().subscribe(new Action1<ApiResult<Object>>() {
            @Override
            public void call(ApiResult<Object> objectApiResult) {
                handleResult(objectApiResult);
            }

            private void handleResult(ApiResult<Object> result) {
                    if (result != null) {
                        if (result.getCode() == 0) {
                            Object data = result.getData();
                            // toJson applies the Gson instance's own output settings, and null
                            // data becomes the string null.
                            iCallback.onSuccess(0, GsonUtil.getInstance().getGson().toJson(data));
                        }
                    }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                handleError(throwable);
            }

            private void handleError(Throwable throwable) {
                if (throwable instanceof ApiException) {
                    // The exception's message is passed as is and may be null.
                    ApiException exception = (ApiException) throwable;
                    iCallback.onFailed(exception.getCode(), exception.getMessage());
                } else {
                    if (iCallback != null) {
                        iCallback.onFailed(-1, "server error");
                    }
                }
            }
        });
    }


    /**
     * Sends the whole HetUserModel to updateUserInfo. The response data is never read, so a
     * success reports onSuccess(0, null).
     */
    public static void saveUser(HetUserModel user, final IHetCallback iCallback) {
        UserApi.getInstance().updateUserInfo(user)
                .subscribe(new Action1<ApiResult<Object>>() {
                    @Override
                    public void call(ApiResult<Object> objectApiResult) {
                        handleResult(objectApiResult);
                    }

                    private void handleResult(ApiResult<Object> result) {
                        if (result != null) {
                            if (result.getCode() == 0) {
                                iCallback.onSuccess(0, null);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    private void handleError(Throwable throwable) {
                        if (throwable instanceof ApiException) {
                            ApiException exception = (ApiException) throwable;
                            iCallback.onFailed(exception.getCode(), exception.getMessage());
                        } else {
                            if (iCallback != null) {
                                iCallback.onFailed(-1, "server error");
                            }
                        }
                    }
                });
    }
}
