package com.calsalio.h5.sdk.biz;

import rx.functions.Action1;

/**
 * Same shape as ThrowableErrorCallback, but it routes the error to replyHttpError instead of
 * sendHttpError.
 */
final class ThrowableAltErrorCallback implements Action1 {
    private final JsBridge target;
    private final String arg1;

    private ThrowableAltErrorCallback(JsBridge target, String string) {
        this.target = target;
        this.arg1 = string;
    }

    public static Action1 create(JsBridge target, String string) {
        return new ThrowableAltErrorCallback(target, string);
    }

    private static Action1 createInternal(JsBridge target, String string) {
        return new ThrowableAltErrorCallback(target, string);
    }

    @Override
    public void call(Object object) {
        // A value that is not a Throwable fails with ClassCastException.
        this.target.replyHttpError(this.arg1, (Throwable)object);
    }
}
