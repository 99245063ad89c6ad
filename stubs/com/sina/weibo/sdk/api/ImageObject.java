// Stand-in for the Sina Weibo SDK's com.sina.weibo.sdk.api.ImageObject (picture of a Weibo post).
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject {
    public String imagePath;
    private Bitmap mImage;

    public void setImageObject(Bitmap image) {
        mImage = image;
    }
}
