/*
 * An RxJava Action1 that hands whatever error it receives to JsBridge.replyHttpError, under the
 * callback id fixed at creation.
 */
package com.calsalio.h5.sdk.biz;

import rx.functions.Action1;

final class ReplyHttpErrorCallback implements Action1 {
    private final JsBridge target;
    private final String callbackId;

    private ReplyHttpErrorCallback(JsBridge target, String callbackId) {
        this.target = target;
        this.callbackId = callbackId;
    }

    public static Action1 create(JsBridge target, String callbackId) {
        return new ReplyHttpErrorCallback(target, callbackId);
    }

    private static Action1 createInternal(JsBridge target, String callbackId) {
        return new ReplyHttpErrorCallback(target, callbackId);
    }

    @Override
    public void call(Object thrown) {
        // The raw Action1 receives an Object, so it is cast to Throwable; a value that is not a
        // Throwable would throw ClassCastException here.
        this.target.replyHttpError(this.callbackId, (Throwable)thrown);
    }
}
