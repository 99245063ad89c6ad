/*
 * Wraps a JsBridge.showToastWithOptions call in a Runnable: the message plus four layout options
 * are captured when create is called and handed over unchanged each time run executes.
 */
package com.calsalio.h5.sdk.biz;

final class ShowToastTask implements Runnable {
    private final JsBridge target;
    private final String message;
    /**
     * duration, marginTop, marginLeft and borderRadius stay strings here; nothing parses them, so
     * a malformed number reaches showToastWithOptions as the same text.
     */
    private final String duration;
    private final String marginTop;
    private final String marginLeft;
    private final String borderRadius;

    private ShowToastTask(JsBridge target, String message, String duration, String marginTop, String marginLeft, String borderRadius) {
        this.target = target;
        this.message = message;
        this.duration = duration;
        this.marginTop = marginTop;
        this.marginLeft = marginLeft;
        this.borderRadius = borderRadius;
    }

    public static Runnable create(JsBridge target, String message, String duration, String marginTop, String marginLeft, String borderRadius) {
        return new ShowToastTask(target, message, duration, marginTop, marginLeft, borderRadius);
    }

    private static Runnable createInternal(JsBridge target, String message, String duration, String marginTop, String marginLeft, String borderRadius) {
        return new ShowToastTask(target, message, duration, marginTop, marginLeft, borderRadius);
    }

    @Override
    public void run() {
        // Order is message, duration, marginTop, marginLeft, borderRadius, matching create.
        this.target.showToastWithOptions(this.message, this.duration, this.marginTop, this.marginLeft, this.borderRadius);
    }
}
