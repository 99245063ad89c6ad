package com.calsalio.h5.sdk.biz;

/**
 * Wraps one requestDataFromNative call as a Runnable so it can be posted elsewhere. The three
 * strings are fixed at creation and passed on in the same order.
 */
final class ThreeStringTaskRunnable implements Runnable {
    private final JsBridge target;
    private final String arg1;
    private final String arg2;
    private final String arg3;

    private ThreeStringTaskRunnable(JsBridge target, String string, String string2, String string3) {
        this.target = target;
        this.arg1 = string;
        this.arg2 = string2;
        this.arg3 = string3;
    }

    /**
     * Each call returns a new instance, so posted tasks never share state.
     */
    public static Runnable create(JsBridge target, String string, String string2, String string3) {
        return new ThreeStringTaskRunnable(target, string, string2, string3);
    }

    private static Runnable createInternal(JsBridge target, String string, String string2, String string3) {
        return new ThreeStringTaskRunnable(target, string, string2, string3);
    }

    @Override
    public void run() {
        this.target.requestDataFromNative(this.arg1, this.arg2, this.arg3);
    }
}
