/*
 * Holds a JsBridge.notifyLoadH5Failed call as a Runnable; the failure code and message are fixed
 * at creation, so a run reports those values however late it happens.
 */
package com.calsalio.h5.sdk.biz;

final class LoadH5FailedTask implements Runnable {
    private final JsBridge target;
    private final int code;
    private final String message;

    private LoadH5FailedTask(JsBridge target, int code, String message) {
        this.target = target;
        this.code = code;
        this.message = message;
    }

    public static Runnable create(JsBridge target, int code, String message) {
        return new LoadH5FailedTask(target, code, message);
    }

    private static Runnable createInternal(JsBridge target, int code, String message) {
        return new LoadH5FailedTask(target, code, message);
    }

    @Override
    public void run() {
        // Forwards code and message exactly as given, with no check of either.
        this.target.notifyLoadH5Failed(this.code, this.message);
    }
}
