package com.calsalio.h5.sdk.biz;

/**
 * Wraps one showNativeNavigationTitle call. The four references are final, so later changes to the
 * caller's variables never reach the task.
 */
final class FourStringTaskRunnable implements Runnable {
    private final JsBridge target;
    private final String arg1;
    private final String arg2;
    private final String arg3;
    private final String arg4;

    private FourStringTaskRunnable(JsBridge target, String string, String string2, String string3, String string4) {
        this.target = target;
        this.arg1 = string;
        this.arg2 = string2;
        this.arg3 = string3;
        this.arg4 = string4;
    }

    public static Runnable create(JsBridge target, String string, String string2, String string3, String string4) {
        return new FourStringTaskRunnable(target, string, string2, string3, string4);
    }

    private static Runnable createInternal(JsBridge target, String string, String string2, String string3, String string4) {
        return new FourStringTaskRunnable(target, string, string2, string3, string4);
    }

    @Override
    public void run() {
        this.target.showNativeNavigationTitle(this.arg1, this.arg2, this.arg3, this.arg4);
    }
}
