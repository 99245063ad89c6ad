/*
 * Singleton holding app credentials and SDK handles for WeChat, QQ (Tencent) and Sina Weibo, used
 * for sharing and for Sina authorization. Callers set the keys and API objects, then call
 * initThirdPlatformKey to copy the keys into the ThirdPlatformKey singleton. Each share method
 * gets its SDK object from getShareObject, which also records the platform in the static
 * mSharePlatform, and hands the bean to mShareOperate. Results arrive through wxOnResp, sinaOnResp
 * or the Sina auth listener, which report to the static listener against the last recorded
 * platform. For this to work, setShareOperate must be called before sharing, and setContext before
 * wxOnResp or authToSina.
 */
package com.calsalio.open.lib.biz.thirdlogin;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.calsalio.basic.utils.StringUtils;
import com.calsalio.open.lib.R;
import com.calsalio.share.listener.ICommonShareListener;
import com.calsalio.share.listener.IShareOperate;
import com.calsalio.share.manager.CommonSharePlatform;
import com.calsalio.share.model.CommonShareBaseBean;
import com.calsalio.share.model.CommonShareMusic;
import com.calsalio.share.model.CommonShareTextOnly;
import com.calsalio.share.model.CommonShareVideo;
import com.calsalio.share.model.CommonShareWebpage;
import com.calsalio.share.model.ThirdPlatformKey;
import com.calsalio.share.utils.AccessTokenKeeper;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.Tencent;

/**
 * 第三方平台分享与授权
 */
public class HetSdkThirdDelegate {

    private static HetSdkThirdDelegate mInstance;
    private Context mContext;
    private String mWXAppId;
    private String mWXAppSecret;
    private String mSinaAppKey;
    private String mSinaAppSecret;
    private String mSinaRedirectUrl;
    private String mQQAppId;
    private String mQQAppSecret;
    private ThirdPlatformKey mPlatformKey;

    private IWXAPI mIWeixinApi;
    public Tencent mTencent;
    public IWeiboShareAPI mWeibo;
    public IShareOperate mShareOperate;
    /**
     * Static so that the instance methods and the static sinaOnResp both reach the same listener
     * through getListener.
     */
    private static ICommonShareListener listener;
    /**
     * Holds the last platform passed to getShareObject; every callback reports its result against
     * this value, so a result belongs to the most recent share request.
     */
    private static CommonSharePlatform mSharePlatform;
    public SsoHandler mSsoHandler;
    private AuthInfo mAuthInfo;
    private Oauth2AccessToken mAccessToken;
    /**
     * Same scope list that authToSina passes literally to the Weibo AuthInfo.
     */
    public String SCOPE =
            "email,direct_messages_read,direct_messages_write,"
                    + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                    + "follow_app_official_microblog,"
                    + "invitation_write";

    private HetSdkThirdDelegate() {

    }

    public static ICommonShareListener getListener() {
        return listener;
    }

    public void setShareListener(ICommonShareListener listener) {
        HetSdkThirdDelegate.listener = listener;
    }
    public void setSsoHandler(SsoHandler mSsoHandler) {
        this.mSsoHandler = mSsoHandler;
    }

    public void setSinaAppKey(String mSinaAppKey) {
        this.mSinaAppKey = mSinaAppKey;
    }

    public void setSinaRedirectUrl(String mSinaRedirectUrl) {
        this.mSinaRedirectUrl = mSinaRedirectUrl;
    }

    public String getSinaAppKey() {
        return this.mSinaAppKey;
    }

    public String getSinaRedirectUrl() {
        return this.mSinaRedirectUrl;
    }

    public String getWXAppId() {
        return mWXAppId;
    }

    public void setWXAppId(String WXAppId) {
        this.mWXAppId = WXAppId;
    }

    public String getWXAppSecret() {
        return mWXAppSecret;
    }

    public void setWXAppSecret(String WXAppSecret) {
        this.mWXAppSecret = WXAppSecret;
    }

    public String getSinaAppSecret() {
        return mSinaAppSecret;
    }

    public void setSinaAppSecret(String sinaAppSecret) {
        this.mSinaAppSecret = sinaAppSecret;
    }

    public String getQQAppId() {
        return mQQAppId;
    }

    public void setQQAppId(String QQAppId) {
        this.mQQAppId = QQAppId;
    }

    public String getQQAppSecret() {
        return mQQAppSecret;
    }

    public void setQQAppSecret(String QQAppSecret) {
        this.mQQAppSecret = QQAppSecret;
    }

    public void setIWeixinApi(IWXAPI iWeixinApi) {
        this.mIWeixinApi = iWeixinApi;
    }

    public void setTencent(Tencent tencent) {
        this.mTencent = tencent;
    }

    public void setWeibo(IWeiboShareAPI weibo) {
        mWeibo = weibo;
    }

    public void setShareOperate(IShareOperate shareOperate) {
        // A null argument is ignored, so an earlier share operate stays in place.
        if (shareOperate != null) {
            this.mShareOperate = shareOperate;
        }
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    public Context getContext() {
        return this.mContext;
    }

    /**
     * Fetches the ThirdPlatformKey singleton on first use, then overwrites all seven keys with the
     * current values. Any key never set is passed as null, so call this after the setters.
     */
    public void initThirdPlatformKey() {
        if (mPlatformKey == null) {
            mPlatformKey = ThirdPlatformKey.getInstance();
        }
        mPlatformKey.setQQAppId(getQQAppId());
        mPlatformKey.setQQAppSecret(getQQAppSecret());

        mPlatformKey.setSinaAppSecret(getSinaAppSecret());
        mPlatformKey.setSinaAppKey(getSinaAppKey());
        mPlatformKey.setSinaDirectUrl(getSinaRedirectUrl());

        mPlatformKey.setWeixinAppId(getWXAppId());
        mPlatformKey.setWeixinAppSecret(getWXAppSecret());
    }


    /*>>>>>>>>>>>>>>>>>>>>>>>以下是分享功能<<<<<<<<<<<<<<<<<<<<<<<<<<<*/
    public void shareTextOnly(CommonShareTextOnly shareTextBean) {
        // mShareOperate must already be set. getShareObject returns null for a platform it does
        // not map, and that null is passed on to the share operate.
        Object shareObject = getShareObject(shareTextBean.getSharePlatform());
        Log.e("===========", "shareBean:" + shareTextBean.toString());
        mShareOperate.shareText(shareTextBean, shareObject);
    }

    public void sharePicOnly(CommonShareBaseBean sharePicBean) {
        mShareOperate.sharePic(sharePicBean, getShareObject(sharePicBean.getSharePlatform()));
    }

    public void sharePicText(CommonShareWebpage sharePicTextBean) {
        mShareOperate.shareWebPage(sharePicTextBean, getShareObject(sharePicTextBean.getSharePlatform()));
    }

    public void shareWebpage(CommonShareWebpage webPageBean) {
        mShareOperate.shareWebPage(webPageBean, getShareObject(webPageBean.getSharePlatform()));
    }

    public void shareMusic(CommonShareMusic shareBean) {
        mShareOperate.shareMusic(shareBean, getShareObject(shareBean.getSharePlatform()));
    }

    public void shareVideo(CommonShareVideo shareVideo) {
        mShareOperate.shareVideo(shareVideo, getShareObject(shareVideo.getSharePlatform()));
    }

    public void releaseResource() {
        // The WeChat API and the Tencent instance are released only when they have been set.
        if (null != mIWeixinApi) {
            mIWeixinApi.unregisterApp();
        }
        if (null != mTencent) {
            mTencent.releaseResource();
        }
        if (null != mWeibo) {
        }
    }

    /**
     * Creates the single instance lazily, checking again inside the class lock so two threads
     * cannot both construct it.
     */
    public static HetSdkThirdDelegate getInstance() {
        if (mInstance == null) {
            synchronized (HetSdkThirdDelegate.class) {
                if (mInstance == null) {
                    mInstance = new HetSdkThirdDelegate();
                }
            }
        }
        return mInstance;
    }


    // ////////////////////////////第三分享接口回调////////////////////////////
    public void wxOnResp(final BaseResp resp) {
        ICommonShareListener shareLinstener = getListener();
        if (shareLinstener != null) {
            int code = resp.errCode;
            Log.e("*********", "微信回调：" + code);
            if (code == BaseResp.ErrCode.ERR_OK) {
                shareLinstener.onShareSuccess(mSharePlatform, mContext.getString(R.string.share_result_success));
            } else if (code == BaseResp.ErrCode.ERR_USER_CANCEL) {
                shareLinstener.onShareCancel(mSharePlatform, mContext.getString(R.string.share_result_cancel));
            } else if (code == BaseResp.ErrCode.ERR_AUTH_DENIED) {
                shareLinstener.onShareFialure(mSharePlatform, mContext.getString(R.string.share_result_refused));
            } else {
                shareLinstener.onShareFialure(mSharePlatform, mContext.getString(R.string.share_result_failure));
            }
        }
    }

    /**
     * Static and context-free: message strings come from StringUtils.getString. Code 0 reports
     * success, 1 reports cancel, and any other code reports failure.
     */
    public static void sinaOnResp(final BaseResponse resp) {
        Log.e("share", "新浪回调");
        ICommonShareListener shareLinstener = getListener();
        if (shareLinstener != null) {
            int code = resp.errCode;
            if (code == 0) {
                shareLinstener.onShareSuccess(mSharePlatform, StringUtils.getString(R.string.share_result_success));
            } else if (code == 1) {
                shareLinstener.onShareCancel(mSharePlatform, StringUtils.getString(R.string.share_result_cancel));
            } else {
                shareLinstener.onShareFialure(mSharePlatform, StringUtils.getString(R.string.share_result_failure));
            }
        }
    }

    /**
     * 认证到新浪微博
     */
    public void authToSina(Activity activity) {
        // Builds the Weibo AuthInfo from the stored Sina key and redirect URL. The SsoHandler is
        // bound to the given activity and kept so it can be reached later.
        mAuthInfo = new AuthInfo(mContext, getSinaAppKey(), getSinaRedirectUrl(),
                "email,direct_messages_read,direct_messages_write,"
                        + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                        + "follow_app_official_microblog,"
                        + "invitation_write");
        mSsoHandler = new SsoHandler(activity, mAuthInfo);
        setSsoHandler(mSsoHandler);
        Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(mContext);
        // If a valid token is already stored, sharing starts at once; otherwise SSO authorization
        // runs first. Both paths call the static listener, so it must be set beforehand.
        if (!accessToken.isSessionValid()) {
            mSsoHandler.authorize(new WeiboAuthListener() {
                @Override
                public void onComplete(Bundle bundle) {
                    // A valid parsed token is saved and sharing starts on SinaWeibo. Otherwise a
                    // failure is reported with the cancel text followed by the returned "code"
                    // value.
                    mAccessToken = Oauth2AccessToken.parseAccessToken(bundle);
                    if (mAccessToken.isSessionValid()) {
                        AccessTokenKeeper.writeAccessToken(getContext(), mAccessToken);
                        listener.onStartShare(CommonSharePlatform.SinaWeibo);
                    } else {
                        String code = bundle.getString("code");
                        listener.onShareFialure(mSharePlatform, getContext().getString(R.string.share_result_sina_canel) + code);
                    }
                }

                @Override
                public void onWeiboException(WeiboException e) {
                    listener.onShareFialure(mSharePlatform, e.getMessage());
                }

                @Override
                public void onCancel() {
                    listener.onShareCancel(mSharePlatform, getContext().getString(R.string.share_result_sina_canel));
                }
            });
        } else {
            listener.onStartShare(CommonSharePlatform.SinaWeibo);
        }
    }


    /**
     * Maps Sina to mWeibo, both WeChat targets to mIWeixinApi, and the three QQ targets to
     * mTencent; any other platform yields null. The platform is recorded before the lookup, so the
     * later callbacks report against it.
     */
    public Object getShareObject(CommonSharePlatform sharePlatform) {
        mSharePlatform = sharePlatform;
        Object shareObject = null;
        if (sharePlatform == CommonSharePlatform.SinaWeibo) {
            shareObject = mWeibo;
        } else if ((sharePlatform == CommonSharePlatform.WeixinFriendCircle) || (sharePlatform == CommonSharePlatform.WeixinFriend)) {
            shareObject = mIWeixinApi;
        } else if ((sharePlatform == CommonSharePlatform.QQ_Friend) || (sharePlatform == CommonSharePlatform.QQ_Weibo) || (sharePlatform == CommonSharePlatform.QQ_Zone)) {
            shareObject = mTencent;
        }
        return shareObject;
    }
}
