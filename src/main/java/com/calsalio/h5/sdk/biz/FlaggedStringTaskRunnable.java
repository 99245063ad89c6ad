package com.calsalio.h5.sdk.biz;

/**
 * Wraps one showNativeShareSheet call. The boolean is the third argument, between two strings and
 * before the last one, matching that method's parameter order. A swap in create would reach the
 * sheet unchanged.
 */
final class FlaggedStringTaskRunnable implements Runnable {
    private final JsBridge target;
    private final String arg1;
    private final String arg2;
    private final boolean arg3;
    private final String arg4;

    private FlaggedStringTaskRunnable(JsBridge target, String string, String string2, boolean bl, String string3) {
        this.target = target;
        this.arg1 = string;
        this.arg2 = string2;
        this.arg3 = bl;
        this.arg4 = string3;
    }

    public static Runnable create(JsBridge target, String string, String string2, boolean bl, String string3) {
        return new FlaggedStringTaskRunnable(target, string, string2, bl, string3);
    }

    private static Runnable createInternal(JsBridge target, String string, String string2, boolean bl, String string3) {
        return new FlaggedStringTaskRunnable(target, string, string2, bl, string3);
    }

    @Override
    public void run() {
        this.target.showNativeShareSheet(this.arg1, this.arg2, this.arg3, this.arg4);
    }
}
