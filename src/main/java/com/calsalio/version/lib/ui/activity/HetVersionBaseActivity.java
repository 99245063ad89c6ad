/*
 * Base for the version screens. onCreate sets up a portrait, title-less window, inflates
 * getLayoutId(), registers the screen with ActivityManager, binds ButterKnife and only then calls
 * initView, so subclasses can use mContext and mRxManage there. It also offers one reusable
 * confirm dialog. Its loading indicator uses a custom dialog from CommonCusLoadingManager when one
 * is registered, or a CommonProgressDialog otherwise.
 */
package com.calsalio.version.lib.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;

import butterknife.ButterKnife;

import com.calsalio.basic.base.HetBaseActivity;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.utils.ActivityManager;
import com.calsalio.basic.utils.ScreenUtils;
import com.calsalio.ui.sdk.BaseAbstractDialog;
import com.calsalio.ui.sdk.BaseDialog;
import com.calsalio.ui.sdk.CommonDialog;
import com.calsalio.ui.sdk.CommonProgressDialog;
import com.calsalio.ui.sdk.manager.CommonCusLoadingManager;

public abstract class HetVersionBaseActivity extends HetBaseActivity {

    public Context mContext;
    public RxManage mRxManage;
    private CommonDialog mCommonDialog;
    private CommonProgressDialog mCommonProgressDialog;
    private BaseDialog mCustomDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before any content is set, hence before setContentView
        // below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        ScreenUtils.setScreenOrientation(this, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        //获取布局内容
        setContentView(getLayoutId());
        // Registering with ActivityManager pairs with closeActivity, which finishes this screen
        // through the same manager.
        ActivityManager.getInstance().addActivity(this);
        mRxManage = RxManage.getInstance();
        ButterKnife.bind(this);
        // Set before initView so subclasses can use mContext inside it.
        this.mContext = this;
        //初始化view
        initView();
    }

    protected void closeActivity() {
        ActivityManager.getInstance().finishActivity(this);
    }

    /**
     * 获取布局文件id
     *
     * @return 布局文件id
     */
    public abstract int getLayoutId();

    /**
     * 初始化View
     */
    public abstract void initView();

    /**
     * Reuses one CommonDialog: it is created on first use, and each call overwrites its text and
     * callback before showing it again.
     */
    public void showDialog(String title, String message, String confirmText,
                           final BaseAbstractDialog.CommonDialogCallBack callBack) {
        if (mCommonDialog == null) {
            mCommonDialog = new CommonDialog(mContext);
        }
        mCommonDialog.setDialogType(CommonDialog.DialogType.TitleWithMes);
        mCommonDialog.setConfirmText(confirmText);
        mCommonDialog.setTitle(title);
        mCommonDialog.setMessage(message);
        mCommonDialog.setCommonDialogCallBack(callBack);
        mCommonDialog.show();

    }

    /**
     * Clears the field after dismissing, so the next showDialog creates a new dialog. Nothing
     * happens while the activity is finishing.
     */
    public void dismissDialog() {
        if (mCommonDialog != null && !isFinishing()) {
            mCommonDialog.dismiss();
            mCommonDialog = null;
        }
    }

    /**
     * The branch chosen here has to match the one hideLoadingDialog takes. If the custom loader's
     * presence changes in between, the dialog that was shown is not the one hidden.
     */
    public void showLoadingDialog(String msg) {
        if(CommonCusLoadingManager.getInstance().getCusLoadingDialog()!=null){
            mCustomDialog=(BaseDialog)CommonCusLoadingManager.getInstance().getCusLoadingDialog().showLoading((Activity) mContext,msg);
        }else{
            if (mCommonProgressDialog == null) {
                mCommonProgressDialog = new CommonProgressDialog(mContext);
            }
            mCommonProgressDialog.show(msg);
        }

    }

    public void hideLoadingDialog() {
        if(CommonCusLoadingManager.getInstance().getCusLoadingDialog()!=null){
            CommonCusLoadingManager.getInstance().getCusLoadingDialog().hideLoading(mCustomDialog);
        }else{
            if (mCommonProgressDialog != null && !isFinishing()) {
                mCommonProgressDialog.dismiss();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears mRxManage and unbinds the views when the screen is destroyed.
        mRxManage.clear();
        ButterKnife.unbind(this);
    }

}
