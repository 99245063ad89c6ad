/*
 * One share operation per content kind; each takes the bean holding the content and the platform
 * SDK object, which an implementation must cast to the type its platform needs.
 */
package com.calsalio.share.listener;

import com.calsalio.share.model.CommonShareBaseBean;
import com.calsalio.share.model.CommonShareMusic;
import com.calsalio.share.model.CommonShareTextOnly;
import com.calsalio.share.model.CommonShareVideo;
import com.calsalio.share.model.CommonShareWebpage;

/**
 * 分享操作：object 为目标平台的 SDK 对象（微信 IWXAPI、QQ Tencent、微博 IWeiboShareAPI）
 */
public interface IShareOperate {
    void shareText(CommonShareTextOnly share, Object object);

    /**
     * Takes the base bean, so any content bean can be shared as a picture from its bitmap or image
     * URL.
     */
    void sharePic(CommonShareBaseBean share, Object object);

    void shareWebPage(CommonShareWebpage share, Object object);

    void shareMusic(CommonShareMusic share, Object object);

    void shareVideo(CommonShareVideo share, Object object);
}
