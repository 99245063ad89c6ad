package com.calsalio.h5.sdk.biz;

/**
 * Right-bar counterpart of LeftBarItemsTask: it captures one string the same way, but run
 * calls showNativeRightBarItems.
 */
final class RightBarItemsTask implements Runnable {
    private final JsBridge target;
    private final String value;

    private RightBarItemsTask(JsBridge target, String value) {
        this.target = target;
        this.value = value;
    }

    public static Runnable create(JsBridge target, String value) {
        return new RightBarItemsTask(target, value);
    }

    private static Runnable createInternal(JsBridge target, String value) {
        return new RightBarItemsTask(target, value);
    }

    @Override
    public void run() {
        this.target.showNativeRightBarItems(this.value);
    }
}
