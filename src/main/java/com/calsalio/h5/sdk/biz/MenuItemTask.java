/*
 * Wraps a JsBridge.showNativeMenuItem call in a Runnable, keeping the menu title and the items
 * text until it is run.
 */
package com.calsalio.h5.sdk.biz;

final class MenuItemTask implements Runnable {
    private final JsBridge target;
    private final String title;
    private final String items;

    private MenuItemTask(JsBridge target, String title, String items) {
        this.target = target;
        this.title = title;
        this.items = items;
    }

    public static Runnable create(JsBridge target, String title, String items) {
        return new MenuItemTask(target, title, items);
    }

    private static Runnable createInternal(JsBridge target, String title, String items) {
        return new MenuItemTask(target, title, items);
    }

    @Override
    public void run() {
        // Title comes first and items second, the order create takes them in; neither is parsed
        // here.
        this.target.showNativeMenuItem(this.title, this.items);
    }
}
