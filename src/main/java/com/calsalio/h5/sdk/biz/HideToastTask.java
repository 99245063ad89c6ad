/*
 * A Runnable that, when run, asks the captured JsBridge to hide its native toast, so hiding can be
 * passed anywhere a Runnable is accepted.
 */
package com.calsalio.h5.sdk.biz;

final class HideToastTask implements Runnable {
    private final JsBridge target;

    private HideToastTask(JsBridge target) {
        this.target = target;
    }

    public static Runnable create(JsBridge target) {
        return new HideToastTask(target);
    }

    private static Runnable createInternal(JsBridge target) {
        return new HideToastTask(target);
    }

    @Override
    public void run() {
        this.target.hideNativeToast();
    }
}
