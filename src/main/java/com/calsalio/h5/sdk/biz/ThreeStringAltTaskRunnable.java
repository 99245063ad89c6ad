package com.calsalio.h5.sdk.biz;

/**
 * Has the same fields as ThreeStringTaskRunnable. Only the bridge method differs: run calls
 * showNativeActionSheet with the captured strings in order.
 */
final class ThreeStringAltTaskRunnable implements Runnable {
    private final JsBridge target;
    private final String arg1;
    private final String arg2;
    private final String arg3;

    private ThreeStringAltTaskRunnable(JsBridge target, String string, String string2, String string3) {
        this.target = target;
        this.arg1 = string;
        this.arg2 = string2;
        this.arg3 = string3;
    }

    public static Runnable create(JsBridge target, String string, String string2, String string3) {
        return new ThreeStringAltTaskRunnable(target, string, string2, string3);
    }

    private static Runnable createInternal(JsBridge target, String string, String string2, String string3) {
        return new ThreeStringAltTaskRunnable(target, string, string2, string3);
    }

    @Override
    public void run() {
        this.target.showNativeActionSheet(this.arg1, this.arg2, this.arg3);
    }
}
