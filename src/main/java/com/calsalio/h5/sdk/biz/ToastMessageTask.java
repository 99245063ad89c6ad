/*
 * Defers one showToastMessage call. The bridge and the message are captured once, so running the
 * task twice shows the same text twice.
 */
package com.calsalio.h5.sdk.biz;

/**
 * Wraps showToastMessage with one string, fixed at creation.
 */
final class ToastMessageTask implements Runnable {
    private final JsBridge target;
    private final String message;

    private ToastMessageTask(JsBridge target, String message) {
        this.target = target;
        this.message = message;
    }

    /**
     * Each call returns a separate task. A null message is passed through unchanged.
     */
    public static Runnable create(JsBridge target, String message) {
        return new ToastMessageTask(target, message);
    }

    private static Runnable createInternal(JsBridge target, String message) {
        return new ToastMessageTask(target, message);
    }

    @Override
    public void run() {
        this.target.showToastMessage(this.message);
    }
}
