// Stand-in for the Sina Weibo SDK's com.sina.weibo.sdk.api.WebpageObject (link card of a Weibo post).
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class WebpageObject {
    public String title;
    public String description;
    public String actionUrl;
    private Bitmap mThumb;

    public void setThumbImage(Bitmap thumb) {
        mThumb = thumb;
    }
}
