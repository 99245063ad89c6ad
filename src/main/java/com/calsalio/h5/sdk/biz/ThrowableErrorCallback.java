/*
 * The error counterpart of the success adapter. Each emitted RxJava error is cast to Throwable and
 * passed to the JsBridge's HTTP error handler along with the stored callback id, letting the page
 * settle the matching request as failed.
 */
package com.calsalio.h5.sdk.biz;

import rx.functions.Action1;

final class ThrowableErrorCallback implements Action1 {
    private final JsBridge target;
    private final String callbackId;

    private ThrowableErrorCallback(JsBridge target, String callbackId) {
        this.target = target;
        this.callbackId = callbackId;
    }

    public static Action1 create(JsBridge target, String callbackId) {
        return new ThrowableErrorCallback(target, callbackId);
    }

    private static Action1 createInternal(JsBridge target, String callbackId) {
        return new ThrowableErrorCallback(target, callbackId);
    }

    @Override
    public void call(Object thrown) {
        this.target.sendHttpError(this.callbackId, (Throwable)thrown);
    }
}
