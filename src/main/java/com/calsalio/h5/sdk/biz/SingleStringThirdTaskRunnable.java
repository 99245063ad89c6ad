package com.calsalio.h5.sdk.biz;

/**
 * Wraps applyNavigationTitle with one string, fixed at creation.
 */
final class SingleStringThirdTaskRunnable implements Runnable {
    private final JsBridge target;
    private final String arg1;

    private SingleStringThirdTaskRunnable(JsBridge target, String string) {
        this.target = target;
        this.arg1 = string;
    }

    public static Runnable create(JsBridge target, String string) {
        return new SingleStringThirdTaskRunnable(target, string);
    }

    private static Runnable createInternal(JsBridge target, String string) {
        return new SingleStringThirdTaskRunnable(target, string);
    }

    @Override
    public void run() {
        this.target.applyNavigationTitle(this.arg1);
    }
}
