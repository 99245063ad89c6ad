package com.calsalio.h5.sdk.biz;

/**
 * Wraps showToastMessage with one string, fixed at creation.
 */
final class SingleStringFourthTaskRunnable implements Runnable {
    private final JsBridge target;
    private final String arg1;

    private SingleStringFourthTaskRunnable(JsBridge target, String string) {
        this.target = target;
        this.arg1 = string;
    }

    public static Runnable create(JsBridge target, String string) {
        return new SingleStringFourthTaskRunnable(target, string);
    }

    private static Runnable createInternal(JsBridge target, String string) {
        return new SingleStringFourthTaskRunnable(target, string);
    }

    @Override
    public void run() {
        this.target.showToastMessage(this.arg1);
    }
}
