package com.calsalio.h5.sdk.biz;

/**
 * Wraps showNativeLeftBarItems. The single string is final, so the task always runs with the value
 * given to create.
 */
final class SingleStringTaskRunnable implements Runnable {
    private final JsBridge target;
    private final String arg1;

    private SingleStringTaskRunnable(JsBridge target, String string) {
        this.target = target;
        this.arg1 = string;
    }

    public static Runnable create(JsBridge target, String string) {
        return new SingleStringTaskRunnable(target, string);
    }

    private static Runnable createInternal(JsBridge target, String string) {
        return new SingleStringTaskRunnable(target, string);
    }

    @Override
    public void run() {
        this.target.showNativeLeftBarItems(this.arg1);
    }
}
