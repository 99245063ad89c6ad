package com.calsalio.h5.sdk.biz;

/**
 * Wraps one showToastWithOptions call as a Runnable. The five strings are fixed at creation and
 * passed on in the order given, so create must follow that method's parameter order.
 */
final class FiveStringTaskRunnable implements Runnable {
    private final JsBridge target;
    private final String arg1;
    private final String arg2;
    private final String arg3;
    private final String arg4;
    private final String arg5;

    private FiveStringTaskRunnable(JsBridge target, String string, String string2, String string3, String string4, String string5) {
        this.target = target;
        this.arg1 = string;
        this.arg2 = string2;
        this.arg3 = string3;
        this.arg4 = string4;
        this.arg5 = string5;
    }

    /**
     * Each call returns a new instance.
     */
    public static Runnable create(JsBridge target, String string, String string2, String string3, String string4, String string5) {
        return new FiveStringTaskRunnable(target, string, string2, string3, string4, string5);
    }

    private static Runnable createInternal(JsBridge target, String string, String string2, String string3, String string4, String string5) {
        return new FiveStringTaskRunnable(target, string, string2, string3, string4, string5);
    }

    @Override
    public void run() {
        this.target.showToastWithOptions(this.arg1, this.arg2, this.arg3, this.arg4, this.arg5);
    }
}
