/*
 * Adapts an RxJava success callback to the JS bridge. Each emitted result is cast to ApiResult and
 * handed to the JsBridge together with the callback id this instance was created with, so the page
 * can match the reply to its request.
 */
package com.calsalio.h5.sdk.biz;

import com.calsalio.basic.model.ApiResult;

import rx.functions.Action1;

final class ApiResultCallback implements Action1 {
    private final JsBridge target;
    private final String callbackId;

    private ApiResultCallback(JsBridge target, String callbackId) {
        this.target = target;
        this.callbackId = callbackId;
    }

    public static Action1 create(JsBridge target, String callbackId) {
        return new ApiResultCallback(target, callbackId);
    }

    private static Action1 createInternal(JsBridge target, String callbackId) {
        return new ApiResultCallback(target, callbackId);
    }

    @Override
    public void call(Object result) {
        this.target.sendHttpSuccess(this.callbackId, (ApiResult)result);
    }
}
