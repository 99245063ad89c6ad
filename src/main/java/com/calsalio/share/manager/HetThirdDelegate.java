/*
 * Holds, in one process-wide instance, the app credentials and SDK objects for the Weixin, QQ and
 * SinaWeibo platforms, and passes share beans on to a pluggable IShareOperate. The nested Builder
 * fills it: each register method creates the platform's SDK object and stores it on the singleton.
 * create() then copies the credentials and mirrors them into ThirdPlatformKey. Each share method
 * looks up the SDK object for the bean's platform through getShareObject and hands the bean and
 * object to the operation. The expected order is Builder registration and create(), then
 * setShareOperate, then sharing.
 */
package com.calsalio.share.manager;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.calsalio.share.listener.IShareOperate;
import com.calsalio.share.model.CommonShareBaseBean;
import com.calsalio.share.model.CommonShareMusic;
import com.calsalio.share.model.CommonShareTextOnly;
import com.calsalio.share.model.CommonShareVideo;
import com.calsalio.share.model.CommonShareWebpage;
import com.calsalio.share.model.ThirdPlatformKey;
import com.calsalio.share.utils.HetShareSDKConfigUtils;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

/**
 * @ClassName HetThirdDelegate  第三方平台代理对象
 *
 */
public class HetThirdDelegate {
    /**
     * Created lazily by getInstance; every Builder configures this same object.
     */
    private static HetThirdDelegate mInstance;
    private Context mContext;
    private String mQQAppId;
    private String mQQAppSecret;
    private String mWXAppId;
    private String mWXAppSecret;
    private String mSinaAppKey;
    private String mSinaAppSecret;
    private String mSinaRedirectUrl;

    /**
     * Set by Builder.registerSinaWeibo; it stays null when Weibo was never registered, and
     * getShareObject then returns null for SinaWeibo.
     */
    public IWeiboShareAPI mWeibo;
    private IWXAPI mIWeixinApi;
    public Tencent mTencent;
    public SsoHandler mSsoHandler;
    //SinaWeibo
    public String SCOPE= "email,direct_messages_read,direct_messages_write,"
    + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
    + "follow_app_official_microblog,"
    + "invitation_write";

    /**
     * Target of every share method below. Those methods dereference it directly, so
     * setShareOperate must run first or they throw NullPointerException.
     */
    public IShareOperate mShareOperate;

    private    ThirdPlatformKey mPlatformKey;

    private HetThirdDelegate() {
        super();
    }

    /**
     * Double-checked creation: the outer test skips locking once the instance exists, and the
     * inner one stops two threads that both saw null from each creating an instance.
     */
    public static HetThirdDelegate getInstance() {
        if (mInstance == null) {
            synchronized (HetThirdDelegate.class) {
                if (mInstance == null) {
                    mInstance = new HetThirdDelegate();
                }
            }
        }
        return mInstance;
    }

    /**
     * Copies the seven credential fields into the ThirdPlatformKey singleton, overwriting earlier
     * values, with null for platforms that were not registered.
     */
    private void initThirdPlatformKey(){
        if(mPlatformKey==null){
            mPlatformKey=ThirdPlatformKey.getInstance();
        }

        mPlatformKey.setQQAppId(getQQAppId());
        mPlatformKey.setQQAppSecret(getQQAppSecret());
        mPlatformKey.setSinaAppSecret(getSinaAppSecret());
        mPlatformKey.setSinaAppKey(getSinaAppKey());
        mPlatformKey.setSinaDirectUrl(getSinaRedirectUrl());
        mPlatformKey.setWeixinAppId(getWXAppId());
        mPlatformKey.setWeixinAppSecret(getWXAppSecret());
    }


    private void setIWeixinApi(IWXAPI mIWeixinApi) {
        this.mIWeixinApi = mIWeixinApi;
    }

    private void setTencent(Tencent mTencent) {
        this.mTencent = mTencent;
    }

    private void setWeibo(IWeiboShareAPI mWeibo) {
        this.mWeibo = mWeibo;
    }

    public Context getContext() {
        return mContext;
    }

    public String getQQAppId() {
        return mQQAppId;
    }


    public String getQQAppSecret() {
        return mQQAppSecret;
    }

    /**
     * SinaWeibo maps to the Weibo API, both Weixin platforms to IWXAPI, and the three QQ platforms
     * to Tencent. Other platforms, or platforms never registered, yield null.
     */
    public Object getShareObject(CommonSharePlatform platform) {
        Object result = null;
        if (platform == CommonSharePlatform.SinaWeibo) {
            result = mWeibo;
        } else if (platform == CommonSharePlatform.WeixinFriendCircle || platform == CommonSharePlatform.WeixinFriend) {
            result = mIWeixinApi;
        } else if (platform == CommonSharePlatform.QQ_Friend || platform == CommonSharePlatform.QQ_Weibo || platform == CommonSharePlatform.QQ_Zone) {
            result = mTencent;
        }
        return result;
    }

    /**
     * Unlike the share methods, this fails with an explanatory message when no operation has been
     * set.
     */
    public IShareOperate getShareOperate() {
        if(mShareOperate==null){
            throw new NullPointerException("you must invoke the " +
                    "setShareOperate() by the HetThirdDelegate Object!");
        }else {
            return mShareOperate;
        }
    }

    public String getSinaAppKey() {
        return mSinaAppKey;
    }

    public String getSinaAppSecret() {
        return mSinaAppSecret;
    }

    public String getSinaRedirectUrl() {
        return mSinaRedirectUrl;
    }

    public String getWXAppId() {
        return mWXAppId;
    }

    public String getWXAppSecret() {
        return mWXAppSecret;
    }

    /**
     * Releases the Weixin and QQ SDK objects when present; the references stay in their fields
     * afterwards.
     */
    public void releaseResource() {
        if (mIWeixinApi != null) {
            mIWeixinApi.unregisterApp();
        }
        if (mTencent != null) {
            mTencent.releaseResource();
        }
        if (mWeibo != null) {
        }
    }

    public void setContext(Context mContext) {
        this.mContext = mContext;
    }

    public void setQQAppId(String mQQAppId) {
        this.mQQAppId = mQQAppId;
    }

    public void setQQAppSecret(String mQQAppSecret) {
        this.mQQAppSecret = mQQAppSecret;
    }

    public void setShareOperate(IShareOperate shareOperate) {
        // Null is ignored, so an operation that has been set cannot be cleared through this
        // method.
        if(shareOperate!=null) {
            mShareOperate = shareOperate;
        }
    }

    public void setSinaAppKey(String mSinaAppKey) {
        this.mSinaAppKey = mSinaAppKey;
    }

    public void setSinaAppSecret(String mSinaAppSecret) {
        this.mSinaAppSecret = mSinaAppSecret;
    }

    public void setSinaRedirectUrl(String mSinaRedirectUrl) {
        this.mSinaRedirectUrl = mSinaRedirectUrl;
    }

    public void setSsoHandler(SsoHandler mSsoHandler) {
        this.mSsoHandler = mSsoHandler;
    }

    public void setWXAppId(String mWXAppId) {
        this.mWXAppId = mWXAppId;
    }

    public void setWXAppSecret(String mWXAppSecret) {
        this.mWXAppSecret = mWXAppSecret;
    }

    public void shareMusic(CommonShareMusic share) {
        mShareOperate.shareMusic(share,getShareObject(share.getSharePlatform()));
    }

    /**
     * 仅分享图片
     */
    public void sharePicOnly(CommonShareBaseBean shareBean) {
        // Picture shares go through sharePic, while picture-text and webpage shares both use
        // shareWebPage of the operation.
        mShareOperate.sharePic(shareBean,getShareObject(shareBean.getSharePlatform()));
    }
    /**
     * 分享图文
     */
    public void sharePicText(CommonShareWebpage shareBean) {
        mShareOperate.shareWebPage(shareBean, getShareObject(shareBean.getSharePlatform()));
    }

    public void shareTextOnly(CommonShareTextOnly share) {
        Object object = getShareObject(share.getSharePlatform());
        // Logs the whole bean at error level on every text share.
        Log.e("===========","shareBean:"+share.toString());
        mShareOperate.shareText(share, object);
    }

    public void shareVideo(CommonShareVideo share) {
        mShareOperate.shareVideo(share,getShareObject(share.getSharePlatform()));
    }

    public void shareWebpage(CommonShareWebpage share) {
        mShareOperate.shareWebPage(share,getShareObject(share.getSharePlatform()));
    }


    /**
     * 第三方平台代理对象 构建者
     */
    public static class Builder {
        private Context context;

        private IWeiboShareAPI mWeibo;
        private IWXAPI mIWeixinApi;
        private HetThirdDelegate mShareManger;
        private Tencent mTencent;
        /**
         * Collected by the register methods and pushed into the singleton by create().
         */
        private String mQQAppId;
        private String mQQAppSecret;
        private String mWXAppId;
        private String mWXAppSecret;
        private String mSinaAppKey;
        private String mSinaAppSecret;
        private String mSinaRedirectUrl;

        /**
         * Binds the singleton to this context and starts HetShareSDKConfigUtils parsing right
         * away, so the configuration is ready before any share.
         */
        public Builder(Context context) {
            mShareManger = HetThirdDelegate.getInstance();
            this.context = context;

            mShareManger.setContext(context);

            //启动解析,加入，配置尽早的进行解析
            HetShareSDKConfigUtils.getInstance(context).startParse();
        }

        /**
         * Writes all seven credentials from this Builder, so values stored by an earlier Builder
         * are replaced, with null for any platform not registered here. SDK objects set during
         * registration stay in place.
         */
        public HetThirdDelegate create() {
            mShareManger.setQQAppId(mQQAppId);
            mShareManger.setQQAppSecret(mQQAppSecret);
            mShareManger.setWXAppId(mWXAppId);
            mShareManger.setWXAppSecret(mWXAppSecret);
            mShareManger.setSinaAppKey(mSinaAppKey);
            mShareManger.setSinaAppSecret(mSinaAppSecret);
            mShareManger.setSinaRedirectUrl(mSinaRedirectUrl);
            mShareManger.initThirdPlatformKey();

            return mShareManger;
        }

        /**
         * 注册QQ实例
         */
        public Builder registerQQ(@NonNull String appId, @NonNull String appKey) {
            mQQAppId = appId;
            mQQAppSecret = appKey;
            // The Tencent instance is created only on the first registerQQ call of this Builder. A
            // later call with another appId updates the stored id but keeps the first instance.
            if (mTencent == null) {
                mTencent = Tencent.createInstance(appId,context);
            }
            mShareManger.setTencent(mTencent);
            return this;
        }

        public Builder registerSinaWeibo(@NonNull String appKey, @NonNull String appSecret, @NonNull String redirectUrl) {
            mSinaAppKey = appKey;
            mSinaAppSecret = appSecret;
            mSinaRedirectUrl = redirectUrl;
            if (mWeibo == null) {
                mWeibo = WeiboShareSDK.createWeiboAPI(context, appKey);
            }
            // registerApp runs on every call, even when the Weibo API was reused from an earlier
            // call.
            mWeibo.registerApp();
            mShareManger.setWeibo(mWeibo);
            // These go straight to the singleton and are written again from the same values by
            // create().
            mShareManger.setSinaAppKey(appKey);
            mShareManger.setSinaRedirectUrl(redirectUrl);
            return this;
        }

        public Builder registerWeixin(@NonNull String appId, @NonNull String appSecret) {
            mWXAppId = appId;
            mWXAppSecret = appSecret;
            // A new IWXAPI is created and registered on every call, replacing the one the
            // singleton held.
            mIWeixinApi = WXAPIFactory.createWXAPI(context, appId, false);//false 不校验签名
            mIWeixinApi.registerApp(appId);
            mShareManger.setIWeixinApi(mIWeixinApi);
            return this;
        }

    }
}
