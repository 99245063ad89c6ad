package com.calsalio.h5.sdk.biz;

/**
 * Wraps showNativeMenuItem. The two strings are captured at creation and passed in the same order
 * when the task runs.
 */
final class TwoStringTaskRunnable implements Runnable {
    private final JsBridge target;
    private final String arg1;
    private final String arg2;

    private TwoStringTaskRunnable(JsBridge target, String string, String string2) {
        this.target = target;
        this.arg1 = string;
        this.arg2 = string2;
    }

    public static Runnable create(JsBridge target, String string, String string2) {
        return new TwoStringTaskRunnable(target, string, string2);
    }

    private static Runnable createInternal(JsBridge target, String string, String string2) {
        return new TwoStringTaskRunnable(target, string, string2);
    }

    @Override
    public void run() {
        this.target.showNativeMenuItem(this.arg1, this.arg2);
    }
}
