package com.calsalio.h5.sdk.biz;

/**
 * Has the same shape as DataRequestTask (three captured strings). Only the bridge method differs: run calls
 * showNativeActionSheet with the captured strings in order.
 */
final class ActionSheetTask implements Runnable {
    private final JsBridge target;
    private final String title;
    private final String value;
    private final String callback;

    private ActionSheetTask(JsBridge target, String title, String value, String callback) {
        this.target = target;
        this.title = title;
        this.value = value;
        this.callback = callback;
    }

    public static Runnable create(JsBridge target, String title, String value, String callback) {
        return new ActionSheetTask(target, title, value, callback);
    }

    private static Runnable createInternal(JsBridge target, String title, String value, String callback) {
        return new ActionSheetTask(target, title, value, callback);
    }

    @Override
    public void run() {
        this.target.showNativeActionSheet(this.title, this.value, this.callback);
    }
}
