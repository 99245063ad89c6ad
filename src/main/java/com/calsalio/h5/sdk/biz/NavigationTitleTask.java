/*
 * Packages one showNativeNavigationTitle call so the bridge work can be handed around as a
 * Runnable. create captures the bridge and four strings, and run passes title, value, img and
 * backgroundColor in that order.
 */
package com.calsalio.h5.sdk.biz;

/**
 * Wraps one showNativeNavigationTitle call. The four references are final, so later changes to the
 * caller's variables never reach the task.
 */
final class NavigationTitleTask implements Runnable {
    private final JsBridge target;
    private final String title;
    private final String value;
    private final String img;
    private final String backgroundColor;

    private NavigationTitleTask(JsBridge target, String title, String value, String img, String backgroundColor) {
        this.target = target;
        this.title = title;
        this.value = value;
        this.img = img;
        this.backgroundColor = backgroundColor;
    }

    /**
     * Each call returns a new task. All four strings share one type, so a swapped argument still
     * compiles and would reach the title bar in the wrong slot.
     */
    public static Runnable create(JsBridge target, String title, String value, String img, String backgroundColor) {
        return new NavigationTitleTask(target, title, value, img, backgroundColor);
    }

    private static Runnable createInternal(JsBridge target, String title, String value, String img, String backgroundColor) {
        return new NavigationTitleTask(target, title, value, img, backgroundColor);
    }

    @Override
    public void run() {
        this.target.showNativeNavigationTitle(this.title, this.value, this.img, this.backgroundColor);
    }
}
