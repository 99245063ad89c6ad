package com.calsalio.h5.sdk.biz;

/**
 * Right-bar counterpart of SingleStringTaskRunnable: it captures one string the same way, but run
 * calls showNativeRightBarItems.
 */
final class SingleStringAltTaskRunnable implements Runnable {
    private final JsBridge target;
    private final String arg1;

    private SingleStringAltTaskRunnable(JsBridge target, String string) {
        this.target = target;
        this.arg1 = string;
    }

    public static Runnable create(JsBridge target, String string) {
        return new SingleStringAltTaskRunnable(target, string);
    }

    private static Runnable createInternal(JsBridge target, String string) {
        return new SingleStringAltTaskRunnable(target, string);
    }

    @Override
    public void run() {
        this.target.showNativeRightBarItems(this.arg1);
    }
}
