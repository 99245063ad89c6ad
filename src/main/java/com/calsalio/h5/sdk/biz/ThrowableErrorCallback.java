package com.calsalio.h5.sdk.biz;

import rx.functions.Action1;

/**
 * Rx error action that forwards the emitted value and the captured string to sendHttpError.
 */
final class ThrowableErrorCallback implements Action1 {
    private final JsBridge target;
    private final String arg1;

    private ThrowableErrorCallback(JsBridge target, String string) {
        this.target = target;
        this.arg1 = string;
    }

    public static Action1 create(JsBridge target, String string) {
        return new ThrowableErrorCallback(target, string);
    }

    private static Action1 createInternal(JsBridge target, String string) {
        return new ThrowableErrorCallback(target, string);
    }

    @Override
    public void call(Object object) {
        // Action1 is used raw, so any object can arrive here. A value that is not a Throwable
        // fails with ClassCastException.
        this.target.sendHttpError(this.arg1, (Throwable)object);
    }
}
