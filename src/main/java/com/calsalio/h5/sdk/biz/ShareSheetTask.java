/*
 * Defers a JsBridge.showNativeShareSheet call: a title, an image URL, the isDirect flag and a type
 * are captured when the task is made and forwarded in that order when it runs.
 */
package com.calsalio.h5.sdk.biz;

final class ShareSheetTask implements Runnable {
    private final JsBridge target;
    private final String title;
    private final String imgUrl;
    private final boolean isDirect;
    private final String type;

    private ShareSheetTask(JsBridge target, String title, String imgUrl, boolean isDirect, String type) {
        this.target = target;
        this.title = title;
        this.imgUrl = imgUrl;
        this.isDirect = isDirect;
        this.type = type;
    }

    public static Runnable create(JsBridge target, String title, String imgUrl, boolean isDirect, String type) {
        return new ShareSheetTask(target, title, imgUrl, isDirect, type);
    }

    private static Runnable createInternal(JsBridge target, String title, String imgUrl, boolean isDirect, String type) {
        return new ShareSheetTask(target, title, imgUrl, isDirect, type);
    }

    @Override
    public void run() {
        // isDirect is copied at creation like the strings; none of the four values is checked
        // before the bridge receives them.
        this.target.showNativeShareSheet(this.title, this.imgUrl, this.isDirect, this.type);
    }
}
