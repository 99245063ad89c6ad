/*
 * Shows a dialog-styled screen of share targets and reports each share's start and outcome to
 * listeners held by the shared bridge. onCreate builds the views, then initParams takes the
 * bridge, its manager and its listeners. readConfigModels then reads the stored WeChat, QQ and
 * Sina configs to decide which of five items appear and in what order, and initGridView hands them
 * to the paged grid. Tapping an item calls startShare, which records the platform and notifies
 * listeners; Sina goes through authToSina first. Outcomes arrive through onResponse,
 * finishActivity and onActivityResult, and the success, cancel and failure paths close the screen
 * and notify listeners.
 */
package com.calsalio.share.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;

import com.calsalio.share.R;
import com.calsalio.share.adapter.ShareViewAdapter;
import com.calsalio.share.db.HetShareDBHelper;
import com.calsalio.share.listener.ICommonShareListener;
import com.calsalio.share.manager.CommonSharePlatform;
import com.calsalio.share.manager.HetThirdDelegate;
import com.calsalio.share.model.CommonShareItemModel;
import com.calsalio.share.model.config.QQShareModel;
import com.calsalio.share.model.config.SinaShareModel;
import com.calsalio.share.model.config.WXShareModel;
import com.calsalio.share.utils.AccessTokenKeeper;
import com.calsalio.share.utils.CommonShareProxy;
import com.calsalio.share.utils.HetShareBridge;
import com.calsalio.share.widget.CircleFlowIndicator;
import com.calsalio.share.widget.ViewFlow;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description:Dialog Activity 作为页面展示
 */
public class HetShareActivity extends Activity implements View.OnClickListener, HetShareBridge.WXCallback,IWeiboHandler.Response {
    public static final String TAG = HetShareActivity.class.getSimpleName();
    private Context mContext;

    private Button mBtnCancel;
    //ViewFlow布局
    private ViewFlow shareViewPager;
    //quan点表示
    private CircleFlowIndicator mIndicator;

    private List<GridView> shareViewList = new ArrayList<>();


    /**
     * Items shown in the grid, in display order; rebuilt by readConfigModels and read by the
     * adapter created in initGridView.
     */
    private List<CommonShareItemModel> shareItemModels = new ArrayList<>();

    private CommonShareProxy mShareProxy;
    private HetShareBridge mShareBridge;
    private HetThirdDelegate mShareManager;
    private ShareViewAdapter mShareViewAdapter;
    /**
     * Platform of the share in progress; set by startShare or by the Sina item's click, and passed
     * to listeners by every result path.
     */
    private CommonSharePlatform mSharePlatform;
    /**
     * Listeners supplied by the bridge; may be null or empty, which every notifying method checks
     * before looping.
     */
    private List<ICommonShareListener> mShareListener;

    /**
     * Loading dialog currently shown, either the bridge's own or a ProgressDialog built here;
     * reset to null when dismissed while showing.
     */
    private Dialog mLoading;

    //UI动画
    private int mAnimIn, mAnimOut;

    /**
     * Starts the screen from the given activity with no extras, since the items come from stored
     * configs and the rest from the bridge.
     */
    public static void show(Activity context) {
        Intent intent = new Intent(context, HetShareActivity.class);
        context.startActivity(intent);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The layout must be set before initView looks up its views by id.
        super.setContentView(R.layout.common_share_dialog);
        initView();
        // initView runs first because readConfigModels, reached through initParams, sets the
        // adapter on the view flow that initView finds.
        initParams(savedInstanceState);
    }

    private void initView() {
        mBtnCancel = (Button) findViewById(R.id.cancel_share);
        mBtnCancel.setOnClickListener(this);
        //初始化ViewFlow布局
        shareViewPager = (ViewFlow) findViewById(R.id.share_viewpager);
        //初始化Indicator布局
        mIndicator = (CircleFlowIndicator) findViewById(R.id.share_flow_indicator);
    }

    private void initParams(Bundle savedInstanceState) {
        // Registers this activity as the WeChat callback so the bridge can call finishActivity;
        // the manager and listeners are cached for the later share and auth steps.
        mShareBridge = HetShareBridge.init();
        mShareBridge.setWXCallback(this);
        mShareManager = mShareBridge.getShareManager();
        mShareListener =mShareBridge.getShareListeners();

        // The proxy later receives every activity result through onActivityResult.
        mShareProxy = new CommonShareProxy(this);

        //加载分享布局
        shareViewList.clear();
        readConfigModels();

    }

    /**
     * Each platform item is placed or dropped according to its stored config. The five items are
     * first added in a fixed default order; an enabled item is removed and reinserted at its
     * configured order id, and a disabled one is just removed. Example: with the default [moments,
     * wechat, qqZone, qq, sina] and a WeChat order id of 0, wechat is removed and reinserted at 0,
     * giving [wechat, moments, qqZone, qq, sina].
     */
    private void readConfigModels() {
        //初始化分享平台
        WXShareModel wxModel = HetShareDBHelper.select(mContext, WXShareModel.class);
        QQShareModel qqModel = HetShareDBHelper.select(mContext, QQShareModel.class);
        SinaShareModel sinaModel = HetShareDBHelper.select(mContext, SinaShareModel.class);

        final CommonShareItemModel wechat = new CommonShareItemModel();
        final CommonShareItemModel wechatMoments = new CommonShareItemModel();
        final CommonShareItemModel qq = new CommonShareItemModel();
        final CommonShareItemModel qqZone = new CommonShareItemModel();
        final CommonShareItemModel sina = new CommonShareItemModel();

        initSharePlatform(wechat, wechatMoments, qq, qqZone, sina);
        //根据配置信息，进行初始化
        if (wxModel.isDoShare()) {
            wechat.setmShareTitle(getString(R.string.share_plat_wechat));
            wechat.setmShareDrawable(getItemDrawable(R.drawable.common_share_logo_wechat));
            wechat.setOnClick(new View.OnClickListener() {
                public void onClick(View v) {
                    startShare(CommonSharePlatform.WeixinFriend);
                }
            });
            //必须移除数据
            shareItemModels.remove(wechat);
            // The order id is an insert position, so it must lie between 0 and the list's current
            // size, which is one less than before the removal; List.add throws otherwise.
            shareItemModels.add(Integer.valueOf(wxModel.getWxOrderId()), wechat);
        } else {
            shareItemModels.remove(wechat);
        }

        if (wxModel.isDoMomentsShare()) {
            wechatMoments.setmShareTitle(getString(R.string.share_plat_wechatmoments));
            wechatMoments.setmShareDrawable(getItemDrawable(R.drawable.common_share_logo_wechatmoments));
            wechatMoments.setOnClick(new View.OnClickListener() {
                public void onClick(View v) {
                    startShare(CommonSharePlatform.WeixinFriendCircle);
                }
            });
            //必须移除数据
            shareItemModels.remove(wechatMoments);
            shareItemModels.add(Integer.valueOf(wxModel.getMomentsOrderId()), wechatMoments);
        } else {
            shareItemModels.remove(wechatMoments);
        }

        if (qqModel.isDoShare()) {
            qq.setmShareTitle(getString(R.string.share_plat_qq));
            qq.setmShareDrawable(getItemDrawable(R.drawable.common_share_logo_qq));
            qq.setOnClick(new View.OnClickListener() {
                public void onClick(View v) {
                    startShare(CommonSharePlatform.QQ_Friend);
                }
            });
            shareItemModels.remove(qq);
            shareItemModels.add(Integer.valueOf(qqModel.getQqOrderId()), qq);
        } else {
            shareItemModels.remove(qq);
        }

        if (qqModel.isDoQQZoneShare()) {
            qqZone.setmShareTitle(getString(R.string.share_plat_qqzone));
            qqZone.setmShareDrawable(getItemDrawable(R.drawable.common_share_logo_qzone));
            qqZone.setOnClick(new View.OnClickListener() {
                public void onClick(View v) {
                    startShare(CommonSharePlatform.QQ_Zone);
                }
            });
            shareItemModels.remove(qqZone);
            shareItemModels.add(Integer.valueOf(qqModel.getQqZoneOrderId()), qqZone);
        } else {
            shareItemModels.remove(qqZone);
        }

        if (sinaModel.isDoShare()) {
            sina.setmShareTitle(getString(R.string.share_plat_sina));
            sina.setmShareDrawable(getItemDrawable(R.drawable.common_share_logo_sinaweibo));
            sina.setOnClick(new View.OnClickListener() {
                public void onClick(View v) {
                    // The platform is set here rather than in startShare so that an auth failure
                    // or cancel, which happens before startShare runs, still reports Sina.
                    mSharePlatform = CommonSharePlatform.SinaWeibo;
                    authToSina();
                }
            });

            shareItemModels.remove(sina);
            // Sina uses its share id as its insert position.
            shareItemModels.add(Integer.valueOf(sinaModel.getShareId()), sina);
        } else {
            shareItemModels.remove(sina);
        }
        //加载GridView数据
        initGridView();
    }

    private void initGridView() {
        // The adapter is built over shareItemModels itself, so the list must be complete before
        // this runs.
        mShareViewAdapter = new ShareViewAdapter(mContext, shareItemModels);
        shareViewPager.setAdapter(mShareViewAdapter);
        // With four or fewer items the view flow is fixed at 200 pixels tall, since LayoutParams
        // heights are in pixels; with more it keeps its layout height.
        if (shareItemModels.size() <= 4) {
            ViewGroup.LayoutParams layoutParams = shareViewPager.getLayoutParams();
            layoutParams.height = 200;
            shareViewPager.setLayoutParams(layoutParams);
        }
        // The page indicator appears only when there are more than eight items.
        if (shareItemModels.size() <= 8) {
            mIndicator.setVisibility(View.GONE);
        } else {
            mIndicator.setVisibility(View.VISIBLE);
        }
    }


    private Drawable getItemDrawable(@DrawableRes int resId) {
        return mContext.getResources().getDrawable(resId);
    }

    /**
     * Does not share by itself: it shows a loading dialog if the bridge enables one, records the
     * platform and tells each listener to start, leaving the platform-specific work to them.
     */
    private void startShare(CommonSharePlatform SharePlatform) {
        if (mShareBridge.isShowLoading()) {
            showLoading("startShare……");
        }
        this.mSharePlatform = SharePlatform;
        if (mShareListener != null && mShareListener.size() > 0) {
            for (ICommonShareListener listener : mShareListener) {
                listener.onStartShare(SharePlatform);
            }
        }
    }

    private void shareSuccess(CommonSharePlatform SharePlatform, String msg) {
        // finish only asks the activity to close, so the listeners below still run after it;
        // cancelShare and shareFailure follow the same order.
        dismissLoading();
       finish();
        if (mShareListener != null && mShareListener.size() > 0) {
            for (ICommonShareListener listener : mShareListener) {
                listener.onShareSuccess(SharePlatform, msg);
            }
        }

    }

    private void cancelShare(CommonSharePlatform SharePlatform, String msg) {
        dismissLoading();
        finish();
        if (mShareListener != null && mShareListener.size() > 0) {
            for (ICommonShareListener listener : mShareListener) {
                listener.onShareCancel(SharePlatform, msg);
            }
        }
    }

    private void shareFailure(CommonSharePlatform SharePlatform, String msg) {
        dismissLoading();
        finish();
        if (mShareListener != null && mShareListener.size() > 0) {
            for (ICommonShareListener listener : mShareListener) {
                listener.onShareFialure(SharePlatform, msg);
            }
        }
    }

    private void dismissLoading() {
        // mLoading is cleared only when the dialog was showing.
        if (mLoading != null && mLoading.isShowing()) {
            mLoading.dismiss();
            mLoading = null;
        }
    }

    /**
     * ================================================================
     * 新浪分享
     * ================================================================
     */

    public static final String SCOPE =
            "email,direct_messages_read,direct_messages_write,"
            + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
            + "follow_app_official_microblog,"
            + "invitation_write";
    private AuthInfo mAuthInfo;
    private SsoHandler mSsoHandler;
    private Oauth2AccessToken mAccessToken;

    /**
     * Builds the Weibo auth from the manager's app key and redirect URL and hands the SSO handler
     * to the manager. A stored token that is still valid skips authorization and starts the share
     * at once; otherwise authorize runs, and the share starts only after a valid token has been
     * saved.
     */
    private void authToSina() {
        mAuthInfo = new AuthInfo(mContext, mShareManager.getSinaAppKey(),
                mShareManager.getSinaRedirectUrl(), SCOPE);
        //初始化sina SDK
        mSsoHandler = new SsoHandler((Activity) mContext, mAuthInfo);
        mShareManager.setSsoHandler(mSsoHandler);
        // 检查授权。
        if(!AccessTokenKeeper.readAccessToken(mContext).isSessionValid()) {
            mSsoHandler.authorize(new WeiboAuthListener() {
                @Override
                public void onComplete(Bundle bundle) {
                    mAccessToken = Oauth2AccessToken.parseAccessToken(bundle);
                    if (mAccessToken.isSessionValid()) {
                        AccessTokenKeeper.writeAccessToken(mContext, mAccessToken);
                        startShare(CommonSharePlatform.SinaWeibo);
                    } else {
                        // A completed auth without a valid token counts as a failure, with the
                        // returned code appended to the message; a null code appends the text
                        // null.
                        String code = bundle.getString("code");
                        shareFailure(mSharePlatform,getString(R.string.share_result_sina_canel) + code);

                    }
                }

                @Override
                public void onCancel() {
                    Log.e("sinaShare", "ssoHandler,,onCancel");
                    // Leaving Weibo authorization reports a cancel rather than a failure.
                    cancelShare(mSharePlatform,getString(R.string.share_result_sina_canel));
                }

                @Override
                public void onWeiboException(WeiboException e) {
                    shareFailure(mSharePlatform,e.getMessage());
                }
            });
        }else{
            startShare(CommonSharePlatform.SinaWeibo);
        }

    }

    @Override
    public void onResponse(BaseResponse baseResponse) {
        // Receives Weibo's share answer by way of onNewIntent. errCode 0 is success, 1 is cancel,
        // and any other value, such as 2, is failure, each reported for mSharePlatform.
        switch (baseResponse.errCode) {
            // 成功
            case 0:
               shareSuccess(mSharePlatform,getString(R.string.share_result_success));
                break;
            // 取消
            case 1:
                cancelShare(mSharePlatform,getString(R.string.share_result_cancel));
                break;
            default:
                shareFailure(mSharePlatform,getString(R.string.share_result_failure));
                break;
        }
    }


    /**
     * 微信分享回调
     */
    @Override
    public void finishActivity() {
        // The guard avoids calling finish again when the activity is already closing.
        if (!isFinishing()) {
            finish();
        }
    }

    /**
     * The activity gets touches that no view consumes, so a touch on empty space closes the screen
     * without notifying listeners.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a shown dialog from outliving the activity's window.
        dismissLoading();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cancel_share) {
            finish();
        }
    }

    /**
     * Default order is moments, wechat, qqZone, qq, sina; clearing first means repeated calls
     * never leave duplicate items.
     */
    private void initSharePlatform(CommonShareItemModel wechat, CommonShareItemModel wechatMoments, CommonShareItemModel qq, CommonShareItemModel qqZone, CommonShareItemModel sina) {
        //必须移除数据
        shareItemModels.clear();
        shareItemModels.add(wechatMoments);
        shareItemModels.add(wechat);
        shareItemModels.add(qqZone);
        shareItemModels.add(qq);
        shareItemModels.add(sina);
    }

    private void showLoading(final String msg) {
        // The bridge's dialog takes precedence, and a ProgressDialog is built only when the bridge
        // returns null.
        mLoading = mShareBridge.getLoadingDialog();
        if(mLoading==null){
            mLoading = new ProgressDialog(HetShareActivity.this);
        }
        if (!mLoading.isShowing()) {
            mLoading.show();
        }
    }

    /**
     * Weibo answers a share by starting this activity again; the answer goes to onResponse.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // mShareManager is set by initParams during onCreate, before any new intent is delivered.
        mShareManager.mWeibo.handleWeiboResponse(intent, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is passed on to the proxy created in initParams.
        mShareProxy.onActivityResult(requestCode, resultCode, data);
    }
}
