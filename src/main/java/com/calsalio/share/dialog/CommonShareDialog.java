/*
 * Shows a bottom-anchored share sheet that lists WeChat friend, WeChat Moments, QQ, QQ Zone and
 * Sina Weibo targets, plus any items a caller adds. Stored per-platform settings and an optional
 * CommonShareConfig decide which targets appear, and the targets are ordered by their stored order
 * ids before a paged ViewFlow with a circle indicator shows them. Tapping a target records the
 * platform in static state and calls the listener's onStartShare. Weibo first goes through SSO
 * authorization, which needs setShareManager to have been called. The static sinaOnResp and
 * wxOnResp methods turn SDK result codes into success, cancel or failure calls on the same static
 * listener and platform, so the most recently built dialog's values are the ones used.
 */
package com.calsalio.share.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.calsalio.share.R;
import com.calsalio.share.adapter.ShareGridViewAdapter;
import com.calsalio.share.adapter.ShareViewAdapter;
import com.calsalio.share.db.HetShareDBHelper;
import com.calsalio.share.listener.ICommonShareListener;
import com.calsalio.share.manager.CommonSharePlatform;
import com.calsalio.share.manager.HetThirdDelegate;
import com.calsalio.share.model.CommonShareItemModel;
import com.calsalio.share.model.config.CommonShareConfig;
import com.calsalio.share.model.config.QQShareModel;
import com.calsalio.share.model.config.SinaShareModel;
import com.calsalio.share.model.config.WXShareModel;
import com.calsalio.share.utils.AccessTokenKeeper;
import com.calsalio.share.widget.CircleFlowIndicator;
import com.calsalio.share.widget.ViewFlow;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.sdk.modelbase.BaseResp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class CommonShareDialog extends CommonShareBaseLoadingDialog implements View.OnClickListener {
    /**
     * Set to this in initUI, so it always holds the most recently constructed dialog.
     */
    public static CommonShareDialog mShareDialog;
    public static final String TAG = "SelectPhotoDialog";
    /**
     * Static and shared by every instance and by the static SDK callbacks; each constructor and
     * setShareListener overwrite it.
     */
    private static ICommonShareListener listener;
    /**
     * Static so the static getString can reach resources; initUI overwrites it, and authToSina
     * casts it to an Activity.
     */
    private static Context mContext;
    /**
     * Written by each target's click handler before any share starts, then read by the Weibo auth
     * callbacks and by sinaOnResp/wxOnResp to tag the result.
     */
    private static CommonSharePlatform mSharePlatform;
    private CircleFlowIndicator mFlowIndicator; //set the indicator
    /**
     * Used only to decide whether the page indicator is shown.
     */
    private static final int pageItemCount = 8;  //每页的item的个数
    private int pageCounts = 1;
    private int shareCount = 5;
    private List<GridView> shareViewList = new ArrayList<>();
    private ShareGridViewAdapter mShareGridViewAdapter;
    private HetThirdDelegate mShareManager;
    private ShareViewAdapter mShareViewAdapter;
    private ViewFlow shareViewPager;
    /**
     * The list the adapter displays, in order: readConfigModels rebuilds it in sorted order and
     * addShareView appends to its end.
     */
    private List<CommonShareItemModel> shareItemModels = new ArrayList<>();
    /**
     * Only the config constructor sets this; with every other constructor it stays null, so the
     * stored platform flags alone decide visibility.
     */
    private CommonShareConfig commonShareConfig;

    /**
     * Maps each stored order id to its target; sorting the keys sets display order, and targets
     * that share an id collapse into one entry because the later put overwrites the earlier.
     */
    private HashMap<String, CommonShareItemModel> shareMap = new HashMap<>();

    /**
     * With a non-null shareParentView, the caller's view is shown as is and no share targets are
     * read or built.
     */
    public CommonShareDialog(Context context, int themeResId, View shareParentView, ICommonShareListener listener) {
        super(context, themeResId);
        CommonShareDialog.listener = listener;
        initUI(context, shareParentView);
    }

    public CommonShareDialog(Context context, int themeResId, ICommonShareListener listener) {
        super(context, themeResId);
        CommonShareDialog.listener = listener;
        initUI(context, null);
    }

    public CommonShareDialog(Context context, View shareParentView, ICommonShareListener listener) {
        super(context, R.style.CommonShareDialogStyleBottom);
        CommonShareDialog.listener = listener;
        initUI(context, shareParentView);
    }

    public CommonShareDialog(Context context, ICommonShareListener listener) {
        super(context, R.style.CommonShareDialogStyleBottom);
        CommonShareDialog.listener = listener;
        initUI(context, null);
    }

    public CommonShareDialog(Context context, CommonShareConfig commonShareConfig, ICommonShareListener listener) {
        super(context, R.style.CommonShareDialogStyleBottom);
        // Assigned before initUI because initUI reaches readConfigModels, which reads this field.
        this.commonShareConfig = commonShareConfig;
        CommonShareDialog.listener = listener;
       initUI(context, null);
    }

    /**
     * 为ViewFlow添加view
     */
    private void addShareViews() {
        //读取已经设置过的分享
        readConfigModels();
    }

    /**
     * 新浪微博授权
     */
    private void authToSina() {
        // The app key and redirect URL come from mShareManager, so setShareManager must have run
        // before the Weibo target is tapped.
        mAuthInfo = new AuthInfo(mContext, mShareManager.getSinaAppKey(), mShareManager.getSinaRedirectUrl(), SCOPE);
        // The cast requires the dialog to have been built with an Activity context.
        mSsoHandler = new SsoHandler((Activity) mContext, mAuthInfo);
        // Hands the handler to the delegate so it can receive the authorization result.
        mShareManager.setSsoHandler(mSsoHandler);
        // A stored session that is still valid skips authorization and starts the share directly,
        // as in the else branch.
        if (!AccessTokenKeeper.readAccessToken(mContext).isSessionValid()) {
            mSsoHandler.authorize(new WeiboAuthListener() {

                @Override
                public void onComplete(Bundle values) {
                    // Only a valid parsed token is saved; it then starts the share with SinaWeibo,
                    // which matches mSharePlatform because the click set it just before
                    // authToSina.
                    mAccessToken = Oauth2AccessToken.parseAccessToken(values);
                    if (mAccessToken.isSessionValid()) {
                        AccessTokenKeeper.writeAccessToken(mContext, mAccessToken);
                        listener.onStartShare(CommonSharePlatform.SinaWeibo);
                    } else {
                        // An invalid token is reported as a failure whose message is the cancel
                        // text followed by the bundle's "code" value.
                        String code = values.getString("code");
                        listener.onShareFialure(mSharePlatform, getString(R.string.share_result_sina_canel) + code);
                    }
                }

                @Override
                public void onCancel() {
                    listener.onShareCancel(mSharePlatform, getString(R.string.share_result_sina_canel));
                }

                @Override
                public void onWeiboException(WeiboException e) {
                    listener.onShareFialure(mSharePlatform, e.getMessage());
                }
            });
        } else {
            listener.onStartShare(CommonSharePlatform.SinaWeibo);
        }
    }

    /**
     * Resolves through the static context, so it uses whichever context the latest initUI stored.
     */
    private Drawable getDrawable(@DrawableRes int DrawableRes) {
        return mContext.getResources().getDrawable(DrawableRes);
    }

    public static ICommonShareListener getListener() {
        return listener;
    }

    /**
     * Static so the static SDK callbacks can build result messages.
     */
    private static String getString(@StringRes int StringRes) {
        return mContext.getResources().getString(StringRes);
    }

    private void initGridView() {
        // Each call builds a new adapter over the same list, so it reflects every item added since
        // the last call.
        mShareViewAdapter = new ShareViewAdapter(mContext, shareItemModels);
        shareViewPager.setAdapter(mShareViewAdapter);
        //重新设置高度
        if (shareItemModels.size() <= 4) {
            // With four or fewer items the pager height is fixed at 400 pixels; with more, the
            // layout's own height is left as it is.
            ViewGroup.LayoutParams layoutParams = shareViewPager.getLayoutParams();
            layoutParams.height = 400;
            shareViewPager.setLayoutParams(layoutParams);
        }

        // The indicator shows only when there is more than one page. For example, 9 items show it
        // and 8 hide it.
        if (shareItemModels.size() <= pageItemCount) {
            mFlowIndicator.setVisibility(View.GONE);
        } else {
            mFlowIndicator.setVisibility(View.VISIBLE);
        }
    }

    private void initUI(Context context, View shareParentView) {
        // Starts each build with an empty view list.
        shareViewList.clear();
        mContext = context;
        mShareDialog = this;
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.common_vertical_dialog_layout, null);
        LinearLayout contentViewParent = (LinearLayout) contentView.findViewById(R.id.common_dialog_content_container);
        setContentView(contentView);
        // Tapping outside the dialog window cancels it.
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        // Together these make a full-width, content-height sheet pinned to the bottom of the
        // screen with its own enter and exit animation.
        window.setWindowAnimations(R.style.CommonShareAnimBottom);
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Null selects the built-in layout with a cancel button, pager and indicator; otherwise
        // shareViewPager and mFlowIndicator stay null.
        if (shareParentView == null) {
            View shareView = LayoutInflater.from(mContext).inflate(R.layout.common_share_dialog, null);
            ((Button) shareView.findViewById(R.id.cancel_share)).setOnClickListener(this);
            shareViewPager = (ViewFlow) shareView.findViewById(R.id.share_viewpager);
            mFlowIndicator = (CircleFlowIndicator) shareView.findViewById(R.id.share_flow_indicator);
            // The indicator is attached before addShareViews so the adapter set in initGridView
            // drives it from the first page.
            shareViewPager.setFlowIndicator(mFlowIndicator);
            addShareViews();

            contentViewParent.addView(shareView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            contentViewParent.addView(shareParentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * 得到5个CommonShareItemModel
     */
    private void readConfigModels() {
        // The stored setting models are used directly below, so each select must return a non-null
        // model.
        WXShareModel wxShareModel = HetShareDBHelper.select(mContext, WXShareModel.class);
        QQShareModel qqShareModel = HetShareDBHelper.select(mContext, QQShareModel.class);
        SinaShareModel sinaShareModel = HetShareDBHelper.select(mContext, SinaShareModel.class);
        CommonShareItemModel wxShareModel_param = new CommonShareItemModel();
        CommonShareItemModel wxMomentsModel_param = new CommonShareItemModel();
        CommonShareItemModel qqShareModel_param = new CommonShareItemModel();
        CommonShareItemModel qqZoneModel_param = new CommonShareItemModel();
        CommonShareItemModel sinaShareModel_param = new CommonShareItemModel();
        // Registers all five targets under their stored order ids before the visibility checks
        // below prune them.
        shareMap.put(wxShareModel.getWxOrderId(), wxShareModel_param);
        shareMap.put(wxShareModel.getMomentsOrderId(), wxMomentsModel_param);
        shareMap.put(qqShareModel.getQqOrderId(), qqShareModel_param);
        shareMap.put(qqShareModel.getQqZoneOrderId(), qqZoneModel_param);
        shareMap.put(sinaShareModel.getShareId(), sinaShareModel_param);

        wxShareModel_param.setmShareTitle(getString(R.string.share_plat_wechat));
        wxShareModel_param.setmShareDrawable(getDrawable(R.drawable.common_share_logo_wechat));
        wxShareModel_param.setOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSharePlatform = CommonSharePlatform.WeixinFriend;
                listener.onStartShare(CommonSharePlatform.WeixinFriend);
            }
        });
        wxMomentsModel_param.setmShareTitle(getString(R.string.share_plat_wechatmoments));
        wxMomentsModel_param.setmShareDrawable(getDrawable(R.drawable.common_share_logo_wechatmoments));
        wxMomentsModel_param.setOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSharePlatform = CommonSharePlatform.WeixinFriendCircle;
                listener.onStartShare(CommonSharePlatform.WeixinFriendCircle);
            }
        });
        qqShareModel_param.setmShareTitle(getString(R.string.share_plat_qq));
        qqShareModel_param.setmShareDrawable(getDrawable(R.drawable.common_share_logo_qq));
        qqShareModel_param.setOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSharePlatform = CommonSharePlatform.QQ_Friend;
                listener.onStartShare(CommonSharePlatform.QQ_Friend);
            }
        });
        qqZoneModel_param.setmShareTitle(getString(R.string.share_plat_qqzone));
        qqZoneModel_param.setmShareDrawable(getDrawable(R.drawable.common_share_logo_qzone));
        qqZoneModel_param.setOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSharePlatform = CommonSharePlatform.QQ_Zone;
                listener.onStartShare(CommonSharePlatform.QQ_Zone);
            }
        });
        sinaShareModel_param.setmShareTitle(getString(R.string.share_plat_sina));
        sinaShareModel_param.setmShareDrawable(getDrawable(R.drawable.common_share_logo_sinaweibo));
        sinaShareModel_param.setOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSharePlatform = CommonSharePlatform.SinaWeibo;
                authToSina();
            }
        });
        // Each platform goes through two stages: the stored flag first, then the config when one
        // exists, which overrides it. For example, a stored isDoShare of false removes WeChat, but
        // isShowWeChat true then puts it back, so it is shown. Each re-add puts the item back
        // under the same id.
        if (wxShareModel.isDoShare()) {
            shareMap.remove(wxShareModel.getWxOrderId());
            shareMap.put(wxShareModel.getWxOrderId(), wxShareModel_param);
        } else {
            shareMap.remove(wxShareModel.getWxOrderId());
        }
        //第二个判断
        if (commonShareConfig != null && commonShareConfig.isShowWeChat()) {
            shareMap.remove(wxShareModel.getWxOrderId());
            shareMap.put(wxShareModel.getWxOrderId(), wxShareModel_param);
        } else if (commonShareConfig != null && !commonShareConfig.isShowWeChat()) {
            shareMap.remove(wxShareModel.getWxOrderId());
        }

        if (wxShareModel.isDoMomentsShare()) {
            shareMap.remove(wxShareModel.getMomentsOrderId());
            shareMap.put(wxShareModel.getMomentsOrderId(), wxMomentsModel_param);
        } else {
            shareMap.remove(wxShareModel.getMomentsOrderId());
        }
        //第二个
        if (commonShareConfig != null && commonShareConfig.isShowWechatMoments()) {
            shareMap.remove(wxShareModel.getMomentsOrderId());
            shareMap.put(wxShareModel.getMomentsOrderId(), wxMomentsModel_param);
        } else if (commonShareConfig != null && !commonShareConfig.isShowWechatMoments()) {
            shareMap.remove(wxShareModel.getMomentsOrderId());
        }
        //第一个判断
        if (qqShareModel.isDoShare()) {
            shareMap.remove(qqShareModel.getQqOrderId());
            shareMap.put(qqShareModel.getQqOrderId(), qqShareModel_param);
        } else {
            shareMap.remove(qqShareModel.getQqOrderId());
        }
        //第二个
        if (commonShareConfig != null && commonShareConfig.isShowQQ()) {
            shareMap.remove(qqShareModel.getQqOrderId());
            shareMap.put(qqShareModel.getQqOrderId(), qqShareModel_param);
        } else if (commonShareConfig != null && !commonShareConfig.isShowQQ()) {
            shareMap.remove(qqShareModel.getQqOrderId());
        }
        //第一个
        if (qqShareModel.isDoQQZoneShare()) {
            shareMap.remove(qqShareModel.getQqZoneOrderId());
            shareMap.put(qqShareModel.getQqZoneOrderId(), qqZoneModel_param);
        } else {
            shareMap.remove(qqShareModel.getQqZoneOrderId());
        }
        //第二个
        if (commonShareConfig != null && commonShareConfig.isShowQQZone()) {
            shareMap.remove(qqShareModel.getQqZoneOrderId());
            shareMap.put(qqShareModel.getQqZoneOrderId(), qqZoneModel_param);
        } else if (commonShareConfig != null && !commonShareConfig.isShowQQZone()) {
            shareMap.remove(qqShareModel.getQqZoneOrderId());
        }
        //第一个
        if (sinaShareModel.isDoShare()) {
            shareMap.remove(sinaShareModel.getShareId());
            shareMap.put(sinaShareModel.getShareId(), sinaShareModel_param);
        } else {
            shareMap.remove(sinaShareModel.getShareId());
        }
        //第二个
        if (commonShareConfig != null && commonShareConfig.isShowWeibo()) {
            shareMap.remove(sinaShareModel.getShareId());
            shareMap.put(sinaShareModel.getShareId(), sinaShareModel_param);
        } else if (commonShareConfig != null && !commonShareConfig.isShowWeibo()) {
            shareMap.remove(sinaShareModel.getShareId());
        }

        // Rebuilds the display list from scratch from whatever survived the pruning.
        shareItemModels.clear();
        //进行排序
        shareMap.remove(null);
        Object[] keys = shareMap.keySet().toArray();
        // Keys are sorted as Strings, so order is lexical: the ids "10" and "2" show "10" first.
        Arrays.sort(keys);
        for (Object key : keys) {
            if (key != null) {
                CommonShareItemModel shareItemModel = shareMap.get(key);
                shareItemModels.add(shareItemModel);
            }
        }
        // Binds the sorted list to the pager and sets height and indicator for its size.
        initGridView();
    }

    /**
     * Static entry point for the Weibo SDK result: 0 is success, 1 is cancel, and any other code
     * is a failure. Nothing happens if no listener is set.
     */
    public static void sinaOnResp(BaseResponse resp) {
        Log.e("share", "新浪回调");
        ICommonShareListener listener = getListener();
        if (listener != null) {

            int errCode = resp.errCode;
            if (errCode == 0) {
                listener.onShareSuccess(mSharePlatform, getString(R.string.share_result_success));
            } else if (errCode == 1) {
                listener.onShareCancel(mSharePlatform, getString(R.string.share_result_cancel));
            } else {
                listener.onShareFialure(mSharePlatform, getString(R.string.share_result_failure));
            }
        }
    }

    /**
     * Static entry point for the WeChat SDK result; authorization denied gets its own refused
     * message, and any other code outside OK and user cancel is a generic failure.
     */
    public static void wxOnResp(BaseResp resp) {
        ICommonShareListener listener = getListener();
        if (listener != null) {

            int errCode = resp.errCode;
            Log.e("*********", "微信回调：" + errCode);
            if (errCode == BaseResp.ErrCode.ERR_OK) {
                listener.onShareSuccess(mSharePlatform, getString(R.string.share_result_success));
            } else if (errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                listener.onShareCancel(mSharePlatform, getString(R.string.share_result_cancel));
            } else if (errCode == BaseResp.ErrCode.ERR_AUTH_DENIED) {
                listener.onShareFialure(mSharePlatform, getString(R.string.share_result_refused));
            } else {
                listener.onShareFialure(mSharePlatform, getString(R.string.share_result_failure));
            }
        }
    }

    /**
     * 添加分享view
     *
     * @param image          图片资源
     * @param title          显示的标题
     * @param onClickListner 点击时的事件回调
     */
    public void addShareView(@NonNull Drawable image, @NonNull String title, @Nullable View.OnClickListener onClickListner) {
        // The new item goes after the sorted platform targets and takes no part in the order-id
        // sorting.
        CommonShareItemModel singleItemModel = new CommonShareItemModel();
        singleItemModel.setmShareDrawable(image);
        singleItemModel.setmShareTitle(title);
        singleItemModel.setOnClick(onClickListner);
        shareItemModels.add(singleItemModel);
        // Refreshes the adapter that is already bound; initGridView below then replaces it with a
        // new one.
        if (mShareViewAdapter != null) {
            mShareViewAdapter.notifyDataSetChanged();
        }
        // Rebuilds the adapter and re-checks the height and indicator for the new count; a
        // caller-supplied share view has no pager to rebuild.
        if (shareViewPager != null) {
            initGridView();
        }
    }


    @Override
    public void dismiss() {
        super.dismiss();
    }

    public HetThirdDelegate getShareManager() {
        return mShareManager;
    }

    @Override
    public void onClick(View view) {
        // Only the cancel button is handled; other views that use this listener do nothing.
        if (view.getId() == R.id.cancel_share) {
            dismiss();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Dialog.onTouchEvent only receives touches that no view consumed, so a press on an empty
        // part of the sheet dismisses it; the event is still passed to super so outside-touch
        // cancelling keeps working.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dismiss();
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Replaces the static listener for every dialog instance and for the SDK callbacks.
     */
    public void setShareListener(ICommonShareListener listener) {
        CommonShareDialog.listener = listener;
    }

    /**
     * 若使用新浪授权，请调用该方法设置shareManager，以便授权回调
     *
     * @param shareManager
     */
    public void setShareManager(HetThirdDelegate shareManager) {
        // Required before a Weibo share, since authToSina reads the app key, redirect URL and
        // handler slot from this delegate.
        mShareManager = shareManager;
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Weibo permission scopes passed to AuthInfo on each authorization.
     */
    public static final String SCOPE =
            "email,direct_messages_read,direct_messages_write,"
                    + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                    + "follow_app_official_microblog," + "invitation_write";
    /**
     * 授权认证所需要的信息
     */
    private AuthInfo mAuthInfo;

    /**
     * Recreated on each authToSina call, and the new one is handed to the share manager.
     */
    private SsoHandler mSsoHandler;

    /**
     * 记录用户当前的微博 Token 信息的对象。
     */
    private Oauth2AccessToken mAccessToken;

}
