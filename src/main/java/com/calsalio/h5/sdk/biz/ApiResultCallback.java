package com.calsalio.h5.sdk.biz;

import com.calsalio.basic.model.ApiResult;

import rx.functions.Action1;

/**
 * Rx success action that hands the emitted value and the captured string to sendHttpSuccess.
 */
final class ApiResultCallback implements Action1 {
    private final JsBridge target;
    private final String arg1;

    private ApiResultCallback(JsBridge target, String string) {
        this.target = target;
        this.arg1 = string;
    }

    public static Action1 create(JsBridge target, String string) {
        return new ApiResultCallback(target, string);
    }

    private static Action1 createInternal(JsBridge target, String string) {
        return new ApiResultCallback(target, string);
    }

    @Override
    public void call(Object object) {
        // Action1 is used raw. A value that is not an ApiResult fails here with
        // ClassCastException.
        this.target.sendHttpSuccess(this.arg1, (ApiResult)object);
    }
}
