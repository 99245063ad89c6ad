package com.calsalio.share.manager;

import android.content.Context;

import com.tencent.mm.sdk.openapi.IWXAPI;

public class CommonShareUtils {
    /**
     * true: a Weibo picture share carries the description text with it (sharePicToSinaFull);
     * false: the picture alone.
     */
    public static boolean isShareWeiboFull = false;

    /**
     * WeChat shares need the WeChat app on the phone; the other platforms are always supported.
     */
    public static boolean isSupport(Context context, CommonSharePlatform platform, Object shareObject) {
        if (platform == CommonSharePlatform.WeixinFriend || platform == CommonSharePlatform.WeixinFriendCircle) {
            return shareObject instanceof IWXAPI && ((IWXAPI) shareObject).isWXAppInstalled();
        }
        return true;
    }
}
