package com.calsalio.h5.sdk.biz;

/**
 * Wraps notifyLoadH5Failed. The int is held as a primitive, so it can never be null; the string
 * can be.
 */
final class IntStringTaskRunnable implements Runnable {
    private final JsBridge target;
    private final int arg1;
    private final String arg2;

    private IntStringTaskRunnable(JsBridge target, int n, String string) {
        this.target = target;
        this.arg1 = n;
        this.arg2 = string;
    }

    public static Runnable create(JsBridge target, int n, String string) {
        return new IntStringTaskRunnable(target, n, string);
    }

    private static Runnable createInternal(JsBridge target, int n, String string) {
        return new IntStringTaskRunnable(target, n, string);
    }

    @Override
    public void run() {
        this.target.notifyLoadH5Failed(this.arg1, this.arg2);
    }
}
