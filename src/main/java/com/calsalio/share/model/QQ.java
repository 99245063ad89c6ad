/*
 * Builds Bundle parameter sets for sharing an app, music, a single picture, or pictures with text
 * through the Tencent SDK, then hands each bundle to one of two dispatchers. shareToQQ and
 * shareToQQZone post the SDK call onto the handler from ThreadManager.getMainHandler(). They
 * translate its complete, error and cancel callbacks into the library's listener, each with a
 * localized message. The stored context serves both as the Activity passed to the SDK and as the
 * source of those strings. The chosen platform decides the dispatcher and, for music and single
 * pictures, the cflag value.
 */
package com.calsalio.share.model;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.calsalio.share.R;
import com.calsalio.share.listener.ICommonShareListener;
import com.calsalio.share.manager.CommonSharePlatform;
import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

public class QQ {
    /**
     * Must be an Activity: both dispatchers cast it before calling the SDK, so another Context
     * type fails with ClassCastException when the posted task runs.
     */
    private Context mContext;

    public QQ(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Bundle keys are the SDK's parameter names, and description goes under summary. A platform
     * other than QQ_Friend or QQ_Zone falls through both branches, so nothing is shared and the
     * listener is never called.
     */
    public void shareApp(String title, String description, String appName, String imgUrl, String targetUrl, CommonSharePlatform sharePlatform, Tencent tencent, final ICommonShareListener uiListener) {
        Bundle bundle = new Bundle();
        bundle.putInt("req_type", 6);
        bundle.putString("title", title);
        bundle.putString("summary", description);
        bundle.putString("appName", appName);
        bundle.putString("targetUrl", targetUrl);
        bundle.putString("imageUrl", imgUrl);
        if (sharePlatform == CommonSharePlatform.QQ_Friend) {
            shareToQQ(bundle, tencent, uiListener);
        } else if (sharePlatform == CommonSharePlatform.QQ_Zone) {
            shareToQQZone(bundle, tencent, uiListener);
        }
    }

    /**
     * Unlike shareApp, music goes through shareToQQ whatever the platform; the platform only picks
     * the cflag value.
     */
    public void shareMusic(String title, String description, String appName, String imgUrl, String targetUrl, String musicUrl, CommonSharePlatform sharePlatform, Tencent tencent, final ICommonShareListener uiListener) {
        Bundle bundle = new Bundle();
        bundle.putInt("req_type", 2);
        bundle.putString("title", title);
        bundle.putString("summary", description);
        bundle.putString("appName", appName);
        bundle.putString("targetUrl", targetUrl);
        bundle.putString("imageUrl", imgUrl);
        bundle.putString("audio_url", musicUrl);
        // QQ_Friend sets cflag 2 and QQ_Zone sets cflag 1; for any other platform no cflag is put
        // at all.
        if (sharePlatform == CommonSharePlatform.QQ_Friend) {
            bundle.putInt("cflag", 2);
        } else if (sharePlatform == CommonSharePlatform.QQ_Zone) {
            bundle.putInt("cflag", 1);
        }
        shareToQQ(bundle, tencent, uiListener);
    }

    /**
     * Reads the content from the bean but takes the listener as a separate argument rather than
     * from getUiListener.
     */
    public void sharePicJust(CommonShareBaseBean baseBean, Tencent tencent, final ICommonShareListener uiListener) {
        Bundle bundle = new Bundle();
        bundle.putString("appName", baseBean.getAppName());

        String imgUrl = baseBean.getImgUrl();
        if (!TextUtils.isEmpty(imgUrl) && (imgUrl.startsWith("http://") || imgUrl.startsWith("https://"))) {
            bundle.putString("imageUrl", imgUrl);
        } else {
            bundle.putString("imageLocalUrl", imgUrl);//本地图片地址
        }

        bundle.putInt("req_type", 5);
        // Any platform other than QQ_Zone, not just QQ_Friend, gets cflag 2.
        if (baseBean.getSharePlatform() == CommonSharePlatform.QQ_Zone) {
            bundle.putInt("cflag", 1);
        } else {
            bundle.putInt("cflag", 2);
        }
        shareToQQ(bundle, tencent, uiListener);
    }

    public void sharePicText(String title, String description, String appName, String imgUrls[], String targetUrl, CommonSharePlatform sharePlatform, Tencent tencent, final ICommonShareListener uiListener) {
        Bundle bundle = new Bundle();
        bundle.putInt("req_type", 1);
        bundle.putString("title", title);
        bundle.putString("summary", description);
        bundle.putString("appName", appName);
        bundle.putString("targetUrl", targetUrl);

        // Friend shares carry only the first image; the rest of the array is ignored.
        if (sharePlatform == CommonSharePlatform.QQ_Friend) {
            // Returns without sharing or notifying the listener when there is no image.
            if (imgUrls == null || imgUrls.length == 0) {
                return;
            }

            if (!TextUtils.isEmpty(imgUrls[0]) && (imgUrls[0].startsWith("http://") || imgUrls[0].startsWith("https://"))) {//网络图片
                bundle.putString("imageUrl", imgUrls[0]);
            } else {
                bundle.putString("imageLocalUrl", imgUrls[0]);
            }
            shareToQQ(bundle, tencent, uiListener);
        } else if (sharePlatform == CommonSharePlatform.QQ_Zone) {
            // Zone shares copy every entry, nulls included, into an ArrayList under imageUrl; a
            // null array yields an empty list.
            ArrayList<String> imgList = new ArrayList<String>();
            if (imgUrls != null) {
                for (String imgUrl : imgUrls) {
                    imgList.add(imgUrl);
                }
            }
            bundle.putStringArrayList("imageUrl", imgList);
            shareToQQZone(bundle, tencent, uiListener);
        } else if (sharePlatform == CommonSharePlatform.QQ_Weibo) {
        }
    }


    /**
     * Posting defers the SDK call, so this method returns before the share starts; the listener is
     * called later from the SDK callbacks.
     */
    public void shareToQQ(final Bundle params, final Tencent tencent, final ICommonShareListener uiListener) {
        ThreadManager.getMainHandler().post(new Runnable() {

            @Override
            public void run() {
                tencent.shareToQQ((Activity) mContext, params, new IUiListener() {

                    @Override
                    public void onComplete(Object o) {
                        // Every outcome here reports QQ_Friend as the platform, including music or
                        // picture shares sent with a QQ_Zone cflag.
                        uiListener.onShareSuccess(CommonSharePlatform.QQ_Friend, mContext.getResources().getString(R.string.share_result_success));
                    }

                    @Override
                    public void onError(UiError e) {
                        // The failure text is the localized prefix followed directly by the SDK's
                        // errorMessage, with no separator.
                        uiListener.onShareFialure(CommonSharePlatform.QQ_Friend, mContext.getResources().getString(R.string.share_result_failure)+ e.errorMessage);
                    }

                    @Override
                    public void onCancel() {
                        uiListener.onShareCancel(CommonSharePlatform.QQ_Friend, mContext.getResources().getString(R.string.share_result_cancel));
                    }
                });
            }

        });
    }

    public void shareToQQZone(final Bundle params,  final Tencent tencent, final ICommonShareListener uiListener) {
        ThreadManager.getMainHandler().post(new Runnable() {

            @Override
            public void run() {
                // Mirrors shareToQQ but calls shareToQzone and reports QQ_Zone for each outcome.
                tencent.shareToQzone((Activity) mContext, params, new IUiListener() {

                    @Override
                    public void onComplete(Object o) {
                        uiListener.onShareSuccess(CommonSharePlatform.QQ_Zone, mContext.getResources().getString(R.string.share_result_success));
                    }

                    @Override
                    public void onError(UiError e) {
                        uiListener.onShareFialure(CommonSharePlatform.QQ_Zone, mContext.getResources().getString(R.string.share_result_failure)+ e.errorMessage);
                    }

                    @Override
                    public void onCancel() {
                        uiListener.onShareCancel(CommonSharePlatform.QQ_Zone, mContext.getResources().getString(R.string.share_result_cancel));
                    }
                });
            }

        });
    }

    public void shareToQQWeibo(Bundle params, Tencent tencent, ICommonShareListener uiListener) {
    }
}
