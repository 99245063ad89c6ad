/*
 * Abstract base for activities. It fixes portrait orientation, registers with AppManager, and runs
 * subclass setup through initView, initListener and initProcess in that order. It also offers
 * shared helpers: toasts, a reusable confirm dialog, a loading dialog, keyboard control, settings
 * shortcuts and an optional press-back-twice exit. While started, it listens on RxBus under
 * "version_dialog" and shows a prompt dialog for each HetPromptDialogEvent it receives.
 */
package com.quatelix.jack.airconditioning.base;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.calsalio.basic.base.RxBus;
import com.calsalio.basic.dlg.HetCommPrompDialog;
import com.calsalio.basic.model.HetPromptDialogEvent;
import com.calsalio.basic.utils.StringUtils;
import com.calsalio.hetlogmanagersdk.Hetlogmanager;
import com.calsalio.ui.sdk.BaseAbstractDialog;
import com.calsalio.ui.sdk.CommonDialog;
import com.calsalio.ui.sdk.CommonProgressDialog;
import com.jaeger.library.StatusBarUtil;
import com.quatelix.jack.airconditioning.AppManager;
import com.quatelix.jack.airconditioning.R;
import com.quatelix.jack.airconditioning.manager.HetCodetoStringManager;
import com.quatelix.jack.airconditioning.utils.ToastUtil;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action1;

public abstract class BaseActivity extends AppCompatActivity {
    protected Context mContext;
    /**
     * Resolved per instance, so it holds the concrete subclass's name.
     */
    protected String TAG = getClass().getName();
    /**
     * Off by default; a subclass turns it on through setCouldDoubleBackExit.
     */
    private boolean couldDoubleBackExit = false;
    /**
     * True during the two seconds after a first back press when double-back exit is on.
     */
    private boolean doubleBackExitPressedOnce = false;
    private CommonProgressDialog mLoadingDialog;
    public CommonDialog mCommonDialog;
    /**
     * Handle returned by RxBus.register in onStart, passed back to unregister in onStop.
     */
    Observable updateSubcribes;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //所有activity默认使用竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mContext = this;
        AppManager.getInstance().addActivity(this);
        // initView runs before the title-bar lookup, so findViewById searches the layout set
        // there. rlTitleBar is optional, and the status-bar tint is skipped when the layout has
        // none.
        initView();
        final RelativeLayout rlTitleBar = (RelativeLayout) findViewById(R.id.rlTitleBar);
        if (rlTitleBar != null) {
            StatusBarUtil.setTranslucentForImageView(this, 1, rlTitleBar);
        }
        // Listeners and the initial work run only after the views exist.
        initListener();
        initProcess();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the RxBus registrations keyed to this class.
        RxBus.getInstance().clear(getClass());
        //结束Activity&从栈中移除该Activity
        AppManager.getInstance().removeActivity(this);
    }

    /**
     * 控制是否能双击退出
     */
    @Override
    public void onBackPressed() {
        if (!couldDoubleBackExit) super.onBackPressed();
        else {
            // A second press inside the window exits via AppManager. Presses at 0 s and 1.5 s
            // exit; presses at 0 s and 2.5 s just show the toast twice.
            if (doubleBackExitPressedOnce) {
                exit();
            } else {
                doubleBackExitPressedOnce = true;
                showToast(getString(R.string.tip_press_again_to_exit));
                // Emits one item after two seconds, which clears the flag and closes the window.
                Observable.just(null)
                        .delay(2, TimeUnit.SECONDS)
                        .subscribe(new Action1<Object>() {
                            @Override
                            public void call(Object o) {
                                BaseActivity.this.doubleBackExitPressedOnce = false;
                            }
                        });
            }
        }
    }

    protected void exit() {
        AppManager.getInstance().ppExit(this);
    }

    public void setCouldDoubleBackExit(boolean couldDoubleBackExit) {
        this.couldDoubleBackExit = couldDoubleBackExit;
    }

    /**
     * 根据msg的值 获取对饮的错误信息 如果没有找到 则不显示
     */
    protected void showErrorInfo(int code, String body) {
        // Only codes that HetCodetoStringManager maps to a message produce a toast.
        String info = HetCodetoStringManager.getInstance(this).getMsgByCode(code);
        if (!StringUtils.isNull(info)) {
            showToast(info);
        }
    }

    protected void int2Activity(Class<?> destination) {
        startActivity(new Intent(this, destination));
    }

    protected void showToast(CharSequence msg, int duration) {
        ToastUtil.showToast(mContext, msg, duration);
    }

    protected void showToast(CharSequence msg) {
        ToastUtil.showToast(mContext, msg);
    }

    protected void showToast(@StringRes int msg) {
        ToastUtil.showToast(mContext, getString(msg));
    }

    public void showDialog(String title, String message, String confirmText, BaseAbstractDialog.CommonDialogCallBack callBack) {
        // One CommonDialog is reused, and every property is set again on each call, so nothing
        // from a previous show carries over.
        if (mCommonDialog == null) {
            mCommonDialog = new CommonDialog(mContext);
        }
        mCommonDialog.setDialogType(CommonDialog.DialogType.TitleWithMes);
        // With the cancel button hidden and setCancelable(false), back presses don't close it;
        // closing is left to the callback or dismissDialog.
        mCommonDialog.setCancleVisiable(View.GONE);
        mCommonDialog.setCancelable(false);
        mCommonDialog.setConfirmText(confirmText);
        mCommonDialog.setTitle(title);
        mCommonDialog.setMessage(message);
        mCommonDialog.setMessageGravity(Gravity.CENTER_HORIZONTAL);
        mCommonDialog.setCommonDialogCallBack(callBack);
        mCommonDialog.show();
    }

    /**
     * Description: 关闭dialog
     */
    public void dismissDialog() {
        // Skipped while finishing. Otherwise the dialog is dismissed and dropped so the next
        // showDialog builds a new one.
        if (mCommonDialog != null && !isFinishing()) {
            mCommonDialog.dismiss();
            mCommonDialog = null;
        }
    }

    /**
     * 显示自定义进度弹框
     */

    public void showLoadingDialog(String msg) {
        // Created lazily and cancelable by back press or outside touch. It is reused until
        // hideLoadingDialog clears the reference.
        if (null == mLoadingDialog) {
            mLoadingDialog = new CommonProgressDialog(this);
            mLoadingDialog.setCanceledOnTouchOutside(true);
            mLoadingDialog.setCancelable(true);
        }
        // Showing a dialog for a finishing activity can fail with a window-token error, so the
        // show is skipped then.
        if (!isFinishing()) {
            mLoadingDialog.show(msg);
        }
    }


    public void hideLoadingDialog() {
        if (null != mLoadingDialog) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }

    protected abstract void initView();

    protected abstract void initListener();

    protected abstract void initProcess();

    @Override
    protected void onStart() {
        super.onStart();
        // Registered in onStart and removed in onStop, so version prompts appear only while the
        // activity is started. Each payload is cast to HetPromptDialogEvent, so any other type
        // posted on this key throws ClassCastException.
        updateSubcribes = RxBus.getInstance().register("version_dialog",
                new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        showPrompDialog((HetPromptDialogEvent) o);
                    }
                }, getClass());
    }

    @Override
    protected void onStop() {
        super.onStop();
        RxBus.getInstance().unregister("version_dialog", updateSubcribes);
    }

    private void showPrompDialog(HetPromptDialogEvent event) {

        // Builds a fresh dialog per event and keeps no reference, so several events show several
        // dialogs.
        HetCommPrompDialog.Builder mCommonBuilder = new HetCommPrompDialog.Builder(mContext);

        mCommonBuilder.setTitle(event.getTitle());

        mCommonBuilder.setMessage(event.getMsg());

        mCommonBuilder.setPositiveButton(event.getPositiveInfo(), event.getOnPositiveListener());

        // The negative button falls back to a plain dismiss when the event supplies no cancel
        // listener.
        mCommonBuilder.setNegativeButton(mContext.getResources().getString(R.string.common_basic_cancel), event.getOnCancelListener() == null ? new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        } : event.getOnCancelListener());

        HetCommPrompDialog mPromptDialog = mCommonBuilder.create();

        mPromptDialog.setCancelable(event.isCancelable());
        mPromptDialog.show();
    }

    /**
     * 跳转App设置界面
     */
    public void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }

    /**
     * 跳转WIFI设置界面
     */
    public void startWifiSettings() {
        Intent it = new Intent();
        // Names the stock Settings Wi-Fi activity explicitly; where that component is absent,
        // startActivity throws ActivityNotFoundException.
        ComponentName cn = new ComponentName("com.android.settings", "com.android.settings.wifi.WifiSettings");
        it.setComponent(cn);
        startActivity(it);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reports the concrete class name to Hetlogmanager, paired with the onResume call below.
        Hetlogmanager.getInstance().onPause(getClass().getName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        Hetlogmanager.getInstance().onResume(getClass().getName());
    }

    protected void hideInputKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses v's window token, so v must be attached to a window for the keyboard to close.
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    protected void showInputKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(v, 0);
    }

}
