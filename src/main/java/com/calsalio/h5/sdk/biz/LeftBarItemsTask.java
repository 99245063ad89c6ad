/*
 * Packs one JsBridge.showNativeLeftBarItems call into a Runnable, holding the bridge and the item
 * text until the task is run.
 */
package com.calsalio.h5.sdk.biz;

final class LeftBarItemsTask implements Runnable {
    private final JsBridge target;
    private final String value;

    private LeftBarItemsTask(JsBridge target, String value) {
        this.target = target;
        this.value = value;
    }

    public static Runnable create(JsBridge target, String value) {
        return new LeftBarItemsTask(target, value);
    }

    private static Runnable createInternal(JsBridge target, String value) {
        return new LeftBarItemsTask(target, value);
    }

    @Override
    public void run() {
        // The text goes through unchanged; null is not filtered out here.
        this.target.showNativeLeftBarItems(this.value);
    }
}
