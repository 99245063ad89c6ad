/*
 * Routes each share request to the WeiXin, QQ or SinaWeibo helper picked by the bean's
 * CommonSharePlatform. The caller-supplied SDK object is cast to IWXAPI, Tencent or IWeiboShareAPI
 * to match that helper. Weixin platforms are first checked with CommonShareUtils.isSupport; if
 * that fails, the bean's UI listener gets onShareFialure with a localized message and nothing is
 * shared. A cast mismatch reaches the caller as IllegalArgumentException. When built with another
 * IShareOperate, picture and text shares are forwarded to it, while music, video and webpage
 * shares are always routed here.
 */
package com.calsalio.share.manager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import com.calsalio.share.R;
import com.calsalio.share.listener.ICommonShareListener;
import com.calsalio.share.listener.IShareOperate;
import com.calsalio.share.model.CommonShareBaseBean;
import com.calsalio.share.model.CommonShareImage;
import com.calsalio.share.model.CommonShareMusic;
import com.calsalio.share.model.CommonSharePicText;
import com.calsalio.share.model.CommonShareTextOnly;
import com.calsalio.share.model.CommonShareVideo;
import com.calsalio.share.model.CommonShareWebpage;
import com.calsalio.share.model.QQ;
import com.calsalio.share.model.SinaWeibo;
import com.calsalio.share.model.WeiXin;
import com.calsalio.share.utils.ShareSDKUtils;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.Tencent;

/**
 * @ClassName CommonShareOperate
 */
public class CommonShareOperate implements IShareOperate {
    /**
     * Must be an Activity, because initParams casts it when building the SinaWeibo helper; any
     * other Context makes both constructors throw ClassCastException.
     */
    public Context mContext;
    private  WeiXin mWeixin;
    private  QQ mQQ;
    private  SinaWeibo mSinaWeibo;
    /**
     * Optional override. When it is non-null, sharePicOnly and shareText hand their work to it and
     * skip the built-in routing, while shareMusic, shareVideo and shareWebPage never consult it.
     */
    private IShareOperate mShareOperate;
    /**
     * Edge length in pixels of the square thumbnail cut from a webpage bitmap before it is shared
     * to a QQ platform.
     */
    private static final int THUMB_SIZE = 120;


    public CommonShareOperate(Context context) {
        super();
        mContext = context;
        initParams();
    }

    /**
     * The helpers are still built here, so shares that ignore the delegate keep working through
     * the built-in routing.
     */
    public CommonShareOperate(Context context,IShareOperate mShareOperate) {
        super();
        this.mShareOperate = mShareOperate;
        this.mContext = context;
        initParams();
    }

    /**
     * 居中裁剪为正方形，图片小于指定尺寸时取较短边
     */
    public static Bitmap imageCrop(Bitmap bitmap, int size) {
        // Example: a 200x150 bitmap with size 120 keeps size 120 and crops from (40, 15). A
        // 100x300 bitmap is narrower than 120, so size becomes 100 and the crop starts at (0,
        // 100).
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        // Shrinking size to the shorter edge keeps the square inside the bitmap, so createBitmap
        // never gets a negative offset or an out-of-range region.
        if (w < size || h < size) {
            size = w > h ? h : w;
        }
        return Bitmap.createBitmap(bitmap, (w - size) / 2, (h - size) / 2, size, size, null, false);
    }

    /**
     * Runs from both constructors, so all three helpers exist before any share method can reach
     * them.
     */
    private void initParams() {
        //分享第三方对象
        mWeixin = new WeiXin(mContext);
        mQQ = new QQ(mContext);
        mSinaWeibo = new SinaWeibo((Activity)mContext);
    }


    /**
     * QQ/QZone 分享应用
     */
    private void shareAppToQQ(CommonShareBaseBean shareBean,Tencent tencent, ICommonShareListener shareListener) {
        mQQ.shareApp(shareBean.getTitle(), shareBean.getDescription(), shareBean.getAppName(),
                shareBean.getImgUrl(), shareBean.getTargetUrl(), shareBean.getSharePlatform(), tencent, shareListener);
    }
    /**
     * QQ/QZone 分享音乐
     */
    private void shareMusicToQQ(CommonShareMusic share, Tencent tencent, ICommonShareListener shareListener) {
        mQQ.shareMusic(share.getTitle(), share.getDescription(), share.getAppName(),
                share.getImgUrl(), share.getTargetUrl(), share.getMusicUrl(), share.getSharePlatform(), tencent, shareListener);
    }

    /**
     * QQ/QZone 分享图文
     */
    private void sharePicTextToTencent(CommonSharePicText share, Tencent tencent, ICommonShareListener shareListener) {
        mQQ.sharePicText(share.getTitle(), share.getDescription(), share.getAppName(),
                share.getImgUrls(), share.getTargetUrl(), share.getSharePlatform(), tencent, shareListener);
    }

    @Override
    public void shareMusic(CommonShareMusic share, Object mObject) {
        CommonSharePlatform platform = share.getSharePlatform();
        // isSupport is evaluated for every platform, but only the Weixin branch reads it; QQ and
        // SinaWeibo go straight to their helpers.
        boolean isSupport = CommonShareUtils.isSupport(mContext, platform, mObject);
        // Any ClassCastException from the SDK-object casts is caught below and rethrown as
        // IllegalArgumentException. A platform outside the listed ones falls through, and nothing
        // is shared or reported.
        try {
            if (platform == CommonSharePlatform.WeixinFriend || platform == CommonSharePlatform.WeixinFriendCircle) {
                if (!isSupport) {
                    //去提示分享不支持
                    share.getUiListener().onShareFialure(platform, mContext.getResources().getString(R.string.share_not_supported));
                } else {
                    mWeixin.shareMusicToWeixin(share.getMusicUrl(), share.getMusicDataUrl(), share.getTitle(),share.getDescription(), share.getBm(), platform, (IWXAPI) mObject);
                }
            }else if (platform == CommonSharePlatform.QQ_Friend || platform == CommonSharePlatform.QQ_Weibo || platform == CommonSharePlatform.QQ_Zone) {
                mQQ.shareMusic(share.getTitle(), share.getDescription(), share.getAppName(), share.getImgUrl(),
                        share.getMusicUrl(), share.getMusicDataUrl(), platform, (Tencent) mObject, share.getUiListener());
            }else if (platform == CommonSharePlatform.SinaWeibo){
                mSinaWeibo.shareMusicToSina(share, (IWeiboShareAPI) mObject);
            }
        } catch (ClassCastException e) {
            throw new IllegalArgumentException("object必须传分享目标对象，eg:微信(IWXAPI),QQ(Tencent),微博(IWeiboShareAPI)");
        }
    }

    @Override
    public void sharePic(CommonShareBaseBean share, Object mObject) {
        // Goes through sharePicOnly, so a configured mShareOperate still receives picture shares.
        sharePicOnly(share, mObject);
    }
    /**
     * 仅分享图片
     *
     * @param object   微信、QQ、微博等分享的实例
     */
    public void sharePicOnly(CommonShareBaseBean shareBean,Object object) {
        // With a delegate set, the bean and object go to it unchanged, and no support check or
        // cast happens here.
        if (mShareOperate != null) {
            mShareOperate.sharePic(shareBean, object);
        } else {
            CommonSharePlatform platform = shareBean.getSharePlatform();
            boolean isSupport = CommonShareUtils.isSupport(mContext, platform, object);
            try {
                if (platform == CommonSharePlatform.WeixinFriend || platform == CommonSharePlatform.WeixinFriendCircle) {
                    if (!isSupport) {
                        //去提示分享不支持
                        shareBean.getUiListener().onShareFialure(platform,mContext.getResources().getString(R.string.share_not_supported));
                    } else {
                        // The Weixin and SinaWeibo paths need the bean to be a CommonShareImage.
                        // Any other subclass throws ClassCastException, which the catch also
                        // reports as IllegalArgumentException.
                        CommonShareImage shareImage = (CommonShareImage) shareBean;
                        mWeixin.sharePicToWeixin2(shareImage, platform, (IWXAPI) object);
                    }
                } else if (platform == CommonSharePlatform.QQ_Weibo || platform == CommonSharePlatform.QQ_Zone || platform == CommonSharePlatform.QQ_Friend) {
                    // The QQ helper takes the base bean, so no CommonShareImage cast is needed on
                    // this path.
                    mQQ.sharePicJust(shareBean, (Tencent) object, shareBean.getUiListener());

                } else if (platform == CommonSharePlatform.SinaWeibo) {
                    // CommonShareUtils.isShareWeiboFull is a static switch read on every call, and
                    // it picks between the two Weibo picture methods.
                    if(CommonShareUtils.isShareWeiboFull) {
                        mSinaWeibo.sharePicToSinaFull((CommonShareImage) shareBean, (IWeiboShareAPI) object);
                    }else {
                        mSinaWeibo.sharePicToSina((CommonShareImage) shareBean, (IWeiboShareAPI) object);
                    }
                }
            } catch (ClassCastException e) {
                throw new IllegalArgumentException("object必须传分享目标对象，eg:微信(IWXAPI),QQ(Tencent),微博(IWeiboShareAPI)");
            }
        }
    }

    /**
     * 分享图文
     *
     * @param object   微信、QQ、微博等分享的实例
     */
    public void sharePicText(CommonShareWebpage shareBean, Object object) {
        // Reuses shareWebPage, so a configured delegate is bypassed and the QQ thumbnail and
        // image-path rules there apply.
        shareWebPage(shareBean, object);
    }

    @Override
    public void shareText(CommonShareTextOnly share, Object mObject) {
        if (mShareOperate != null) {
            mShareOperate.shareText(share, mObject);
        } else {
            CommonSharePlatform platform = share.getSharePlatform();
            boolean isSupport = CommonShareUtils.isSupport(mContext, platform, mObject);
            try {
                if (platform == CommonSharePlatform.WeixinFriend || platform == CommonSharePlatform.WeixinFriendCircle) {
                    if (!isSupport) {
                        //去提示分享不支持
                        share.getUiListener().onShareFialure(platform, mContext.getResources().getString(R.string.share_not_supported));
                    } else {
                        mWeixin.shareTextToWeixin(share.getContent(), platform, (IWXAPI) mObject);
                    }
                } else if (platform == CommonSharePlatform.QQ_Friend || platform == CommonSharePlatform.QQ_Weibo || platform == CommonSharePlatform.QQ_Zone) {
                    // QQ text shares are sent as a picture-text share built from the bean's title,
                    // description and image URL.
                    shareTextToTencent(share, (Tencent) mObject, share.getUiListener());
                } else if (platform == CommonSharePlatform.SinaWeibo) {
                    mSinaWeibo.shareTextToSina(share, (IWeiboShareAPI) mObject);
                }
            } catch (ClassCastException e) {
                throw new IllegalArgumentException("object必须传分享目标对象，eg:微信(IWXAPI),QQ(Tencent),微博(IWeiboShareAPI)");
            }
        }
    }

    /**
     * Wraps the single image URL in a one-element array because sharePicText takes several.
     * getContent is not passed; only title, description, app name, image and target URL are.
     */
    public void shareTextToTencent(CommonShareTextOnly share, Tencent tencent, ICommonShareListener shareListener) {
        mQQ.sharePicText(share.getTitle(), share.getDescription(), share.getAppName(),
                new String[]{share.getImgUrl()}, share.getTargetUrl(), share.getSharePlatform(), tencent, shareListener);
    }

    @Override
    public void shareVideo(CommonShareVideo share, Object mObject) {
        // Only the Weixin and SinaWeibo platforms are routed; QQ platforms fall through with no
        // share and no listener callback.
        CommonSharePlatform platform = share.getSharePlatform();
        boolean isSupport = CommonShareUtils.isSupport(mContext, platform, mObject);
        try {
            if (platform == CommonSharePlatform.WeixinFriend || platform == CommonSharePlatform.WeixinFriendCircle) {
                if (!isSupport) {
                    //去提示分享不支持
                    share.getUiListener().onShareFialure(platform, mContext.getResources().getString(R.string.share_not_supported));
                } else {
                    mWeixin.shareVideoToWeixin(share.getVideoUrl(), share.getBm(), share.getTitle(), share.getDescription(), platform, (IWXAPI) mObject);
                }
            } else if (platform == CommonSharePlatform.SinaWeibo) {
                mSinaWeibo.shareVideoToSina(share, (IWeiboShareAPI) mObject);
            }
        } catch (ClassCastException e) {
            throw new IllegalArgumentException("object必须传分享目标对象，eg:微信(IWXAPI),QQ(Tencent),微博(IWeiboShareAPI)");
        }

    }

    @Override
    public void shareWebPage(CommonShareWebpage share, Object mObject) {
        CommonSharePlatform platform = share.getSharePlatform();
        boolean isSupport = CommonShareUtils.isSupport(mContext, platform, mObject);
        try {
            if (platform == CommonSharePlatform.WeixinFriend || platform == CommonSharePlatform.WeixinFriendCircle) {
                if (!isSupport) {
                    //去提示分享不支持
                    share.getUiListener().onShareFialure(platform, mContext.getResources().getString(R.string.share_not_supported));
                } else {
                    mWeixin.shareWebPageToWeixin(share, (IWXAPI) mObject);
                }
            }else if (platform == CommonSharePlatform.QQ_Friend || platform == CommonSharePlatform.QQ_Zone || platform == CommonSharePlatform.QQ_Weibo) {
                // The QQ image comes from the bitmap when one is set, otherwise from imgUrl.
                // Example: a 640x480 bitmap is cropped to a 120x120 square from (260, 180), the
                // original is recycled, and the crop is saved to external storage.
                Bitmap bitmap = null;
                if (share.getBm() != null) {
                    Bitmap temp = share.getBm();
                    bitmap = imageCrop(temp,THUMB_SIZE);
                    // 裁剪结果可能就是原图，此时不能回收
                    if (bitmap != temp) {
                        // Recycling frees the caller's bitmap, so share.getBm() must not be drawn
                        // or reused after a QQ webpage share.
                        temp.recycle();
                    }
                }
                String[] imgUrls = new String[1];
                if(bitmap == null&&!TextUtils.isEmpty(share.getImgUrl())){
                    imgUrls[0] = share.getImgUrl();
                }else if(bitmap != null){
                    // The crop is saved under a directory named after the package on external
                    // storage, and the returned path becomes the only image entry.
                    imgUrls[0] = ShareSDKUtils.savePhoto(Environment.getExternalStorageDirectory() + "/" + mContext.getApplicationContext().getPackageName(),
                            bitmap);
                }else if(bitmap == null&&TextUtils.isEmpty(share.getImgUrl())){
                    // This is not a ClassCastException, so it reaches the caller unchanged when
                    // neither a bitmap nor a non-empty imgUrl is set.
                    throw new IllegalArgumentException("you must invoke one of method between setBm() and setImgUrl()!");
                }

                // The webpage URL fills the target URL slot, so the QQ entry links to the page.
                mQQ.sharePicText(share.getTitle(), share.getDescription(), share.getAppName(),
                        imgUrls, share.getWebpageUrl(), platform, (Tencent) mObject, share.getUiListener());
            } else if (platform == CommonSharePlatform.SinaWeibo) {
                mSinaWeibo.shareWebpageToSina(share, (IWeiboShareAPI) mObject);
            }
        } catch (ClassCastException e) {
            throw new IllegalArgumentException("object必须传分享目标对象，eg:微信(IWXAPI),QQ(Tencent),微博(IWeiboShareAPI)");
        }

    }
}
