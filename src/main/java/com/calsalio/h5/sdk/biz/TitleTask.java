/*
 * Defers one applyNavigationTitle call. The bridge and the title are captured when the task is
 * built and used when it runs.
 */
package com.calsalio.h5.sdk.biz;

/**
 * Wraps applyNavigationTitle with one string, fixed at creation.
 */
final class TitleTask implements Runnable {
    private final JsBridge target;
    private final String title;

    private TitleTask(JsBridge target, String title) {
        this.target = target;
        this.title = title;
    }

    /**
     * Each call returns a separate task. A null title is stored as given.
     */
    public static Runnable create(JsBridge target, String title) {
        return new TitleTask(target, title);
    }

    private static Runnable createInternal(JsBridge target, String title) {
        return new TitleTask(target, title);
    }

    @Override
    public void run() {
        this.target.applyNavigationTitle(this.title);
    }
}
