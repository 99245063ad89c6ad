package com.calsalio.share.model;

import com.calsalio.share.manager.CommonSharePlatform;

/**
 * Picture share content: the picture is the bitmap (setBm) or, without one, the URL or local
 * path (setImgUrl).
 */
public class CommonShareImage extends CommonShareBaseBean {
    public CommonShareImage(CommonSharePlatform sharePlatform) {
        super(sharePlatform);
    }

    public CommonShareImage() {
        super();
    }
}
