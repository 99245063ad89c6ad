/*
 * Each public method wraps one WeChat media object (text, image, music, video or web page) in a
 * WXMediaMessage and ends in send. message adds the title, description and a JPEG thumbnail, and
 * toBytes turns any bitmap into JPEG bytes. send picks the scene, records the platform in
 * HetShareBridge and only then posts the request. That order lets the answer, which arrives later,
 * be reported under the right platform.
 */
package com.calsalio.share.model;

import android.content.Context;
import android.graphics.Bitmap;

import com.calsalio.share.manager.CommonShareOperate;
import com.calsalio.share.manager.CommonSharePlatform;
import com.calsalio.share.utils.HetShareBridge;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXMusicObject;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXVideoObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.io.ByteArrayOutputStream;

/**
 * Builds WeChat share messages and sends them through the IWXAPI. WeixinFriendCircle goes to
 * Moments, every other platform to a chat. WeChat answers in WXEntryActivity, which hands the
 * result to HetShareBridge.
 */
public class WeiXin {
    /**
     * Edge length, in pixels, of the square thumbnail handed to imageCrop.
     */
    private static final int THUMB_SIZE = 120;

    /**
     * The context is neither used nor kept.
     */
    public WeiXin(Context context) {
    }

    public void shareTextToWeixin(String text, CommonSharePlatform platform, IWXAPI api) {
        WXMediaMessage msg = new WXMediaMessage(new WXTextObject(text));
        // The description repeats the text, since a text message gets no title or thumbnail here.
        msg.description = text;
        send(msg, "text", platform, api);
    }

    /**
     * The bitmap is sent as image data; without one, the image URL or local path is sent.
     */
    public void sharePicToWeixin2(CommonShareImage share, CommonSharePlatform platform, IWXAPI api) {
        WXImageObject image = new WXImageObject();
        if (share.getBm() != null) {
            image.imageData = toBytes(share.getBm());
        } else {
            image.imagePath = share.getImgUrl();
        }
        // The bitmap also feeds the thumbnail, so a bitmap share is compressed twice: at full size
        // into imageData and cropped into thumbData.
        send(message(image, share.getTitle(), share.getDescription(), share.getBm()), "img", platform, api);
    }

    public void shareMusicToWeixin(String musicUrl, String musicDataUrl, String title, String desc, Bitmap bm, CommonSharePlatform platform, IWXAPI api) {
        WXMusicObject music = new WXMusicObject();
        music.musicUrl = musicUrl;
        music.musicDataUrl = musicDataUrl;
        send(message(music, title, desc, bm), "music", platform, api);
    }

    public void shareVideoToWeixin(String url, Bitmap bm, String title, String desc, CommonSharePlatform platform, IWXAPI api) {
        WXVideoObject video = new WXVideoObject();
        video.videoUrl = url;
        send(message(video, title, desc, bm), "video", platform, api);
    }

    public void shareWebPageToWeixin(CommonShareWebpage share, IWXAPI api) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = share.getWebpageUrl();
        // The platform comes from the bean itself, unlike the other methods, which take it as an
        // argument.
        send(message(webpage, share.getTitle(), share.getDescription(), share.getBm()), "webpage", share.getSharePlatform(), api);
    }

    /**
     * The thumbnail is the bitmap cropped to a THUMB_SIZE square; the caller's bitmap is kept.
     */
    private WXMediaMessage message(WXMediaMessage.IMediaObject object, String title, String desc, Bitmap bm) {
        WXMediaMessage msg = new WXMediaMessage(object);
        msg.title = title;
        msg.description = desc;
        // Without a bitmap no thumbData is set, and the message goes out with no thumbnail.
        if (bm != null) {
            msg.thumbData = toBytes(CommonShareOperate.imageCrop(bm, THUMB_SIZE));
        }
        return msg;
    }

    /**
     * The bridge reports WeChat's answer under this platform.
     */
    private void send(WXMediaMessage msg, String type, CommonSharePlatform platform, IWXAPI api) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The prefix names the content kind: a picture share sends "img" followed by the current
        // milliseconds.
        req.transaction = type + System.currentTimeMillis();
        req.message = msg;
        req.scene = platform == CommonSharePlatform.WeixinFriendCircle ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        // This must come before sendReq, because the bridge reads the platform when WeChat's
        // answer arrives.
        HetShareBridge.init().setSharePlatform(platform);
        api.sendReq(req);
    }

    private static byte[] toBytes(Bitmap bm) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 85 is used for both the image data and the thumbnails; JPEG keeps no
        // transparency.
        bm.compress(Bitmap.CompressFormat.JPEG, 85, out);
        return out.toByteArray();
    }
}
