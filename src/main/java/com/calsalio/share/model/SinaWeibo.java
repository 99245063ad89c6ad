/*
 * All public methods build one WeiboMultiMessage from the text, image or webpage object made by
 * the private helpers, and end in send. send wraps the message in a request with a time-based
 * transaction and posts it through the API. Picture shares use image, which prefers the bitmap.
 * Web page, music and video shares use shareLink, which differs only in the URL it puts in the
 * link.
 */
package com.calsalio.share.model;

import android.app.Activity;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;

/**
 * Builds Weibo share messages and sends them through the IWeiboShareAPI. Weibo answers the
 * Activity given here (IWeiboHandler.Response). Music and video go out as links to their URLs.
 */
public class SinaWeibo {
    /**
     * Held for this object's life and passed to every sendRequest.
     */
    private Activity mActivity;

    public SinaWeibo(Activity activity) {
        mActivity = activity;
    }

    public void shareTextToSina(CommonShareTextOnly share, IWeiboShareAPI api) {
        WeiboMultiMessage msg = new WeiboMultiMessage();
        msg.textObject = text(share.getContent());
        send(msg, api);
    }

    public void sharePicToSina(CommonShareImage share, IWeiboShareAPI api) {
        WeiboMultiMessage msg = new WeiboMultiMessage();
        msg.imageObject = image(share);
        send(msg, api);
    }

    /**
     * The picture together with its description.
     */
    public void sharePicToSinaFull(CommonShareImage share, IWeiboShareAPI api) {
        WeiboMultiMessage msg = new WeiboMultiMessage();
        // The description becomes the post text; the title is not sent on this path.
        msg.textObject = text(share.getDescription());
        msg.imageObject = image(share);
        send(msg, api);
    }

    public void shareWebpageToSina(CommonShareWebpage share, IWeiboShareAPI api) {
        shareLink(share, share.getWebpageUrl(), api);
    }

    public void shareMusicToSina(CommonShareMusic share, IWeiboShareAPI api) {
        shareLink(share, share.getMusicUrl(), api);
    }

    public void shareVideoToSina(CommonShareVideo share, IWeiboShareAPI api) {
        shareLink(share, share.getVideoUrl(), api);
    }

    private void shareLink(CommonShareBaseBean share, String url, IWeiboShareAPI api) {
        WebpageObject webpage = new WebpageObject();
        webpage.title = share.getTitle();
        webpage.description = share.getDescription();
        // What the link opens: the page, music or video URL handed in by the three callers.
        webpage.actionUrl = url;
        webpage.setThumbImage(share.getBm());
        WeiboMultiMessage msg = new WeiboMultiMessage();
        msg.mediaObject = webpage;
        send(msg, api);
    }

    private TextObject text(String text) {
        TextObject textObject = new TextObject();
        textObject.text = text;
        return textObject;
    }

    /**
     * The bitmap when there is one, else the image path.
     */
    private ImageObject image(CommonShareBaseBean share) {
        ImageObject imageObject = new ImageObject();
        // The bitmap wins over the path, so a bean with both sends only the in-memory bitmap and
        // ignores the URL.
        if (share.getBm() != null) {
            imageObject.setImageObject(share.getBm());
        } else {
            imageObject.imagePath = share.getImgUrl();
        }
        return imageObject;
    }

    private void send(WeiboMultiMessage msg, IWeiboShareAPI api) {
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // The transaction is the current time in milliseconds as text, so two sends within the
        // same millisecond carry the same id.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = msg;
        // The SDK uses this activity to start Weibo, and the answer comes back to that same
        // activity.
        api.sendRequest(mActivity, request);
    }
}
