/*
 * Base class for the app's activities, wiring each one into shared lifecycle plumbing. On create,
 * it registers with ActivityManager and subscribes to "loginout" events on RxBus. While the
 * activity is started, between onStart and onStop, it also listens for "version_dialog" events and
 * shows each one as a prompt dialog. Subscriptions are tagged with the concrete class, and
 * onDestroy clears them by that tag and removes the activity from ActivityManager. Subclasses get
 * view lookup, navigation and toast helpers, and override onLoginoutListener to react to a logout.
 */
package com.calsalio.basic.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.IdRes;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.calsalio.basic.R;
import com.calsalio.basic.dlg.HetCommPrompDialog;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.HetPromptDialogEvent;
import com.calsalio.basic.utils.ActivityManager;
import com.calsalio.basic.utils.AppTools;
import com.calsalio.log.Logc;

import rx.Observable;
import rx.functions.Action1;

public abstract class HetBaseActivity extends AppCompatActivity {


    /**
     * Set to this activity in onCreate; it is null before then.
     */
    public Context mContext;


    /**
     * 版本更新订阅
     */
    Observable updateSubcribes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;

        ActivityManager.getInstance().addActivity(this);

        //统一注销通用处理
        RxBus.getInstance().register("loginout", new Action1<Object>() {
            @Override
            public void call(Object o) {
                // Only String payloads reach the hook; payloads of any other type on this tag are
                // ignored.
                if (o instanceof String) {
                    onLoginoutListener((String) o);
                }
            }
        }, getClass());
    }

    @Override
    protected void onStart() {
        super.onStart();

        //版本更新提示
        updateSubcribes = RxBus.getInstance().register("version_dialog", new Action1<Object>() {
            @Override
            public void call(Object o) {
                // The payload is cast without a check, so anything posted on "version_dialog" must
                // be a HetPromptDialogEvent.
                showPrompDialog((HetPromptDialogEvent) o);
            }
        }, getClass());
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the registration in onStart, so the version prompt is subscribed only while
        // the activity is started.
        RxBus.getInstance().unregister("version_dialog", updateSubcribes);
    }

    @Override
    protected void onDestroy() {
        // Clears every subscription registered under this class, including the "loginout" one from
        // onCreate, before the activity is torn down.
        RxBus.getInstance().clear(getClass());
        ActivityManager.getInstance().finishActivity(this);
        super.onDestroy();
    }

    /**
     * 注销事件
     */
    protected void onLoginoutListener(String errorMsg) {
        // The default only logs; subclasses override it to act on the logout message.
        Logc.e("uuuu*******" + this.getClass().getName() + "************" + errorMsg, false);
    }

    /**
     * The RxBus handler above never calls this overload, because it only passes Strings; a null
     * result is ignored.
     */
    protected void onLoginoutListener(ApiResult api) {
        if (api != null) {
            Logc.e("uuuu*******" + this.getClass().getName() + "************" + api.toString());
        }
    }

    /**
     * 显示提示Dialog
     *
     * @param promptEvent
     */
    private void showPrompDialog(HetPromptDialogEvent promptEvent) {
        HetCommPrompDialog.Builder builder = new HetCommPrompDialog.Builder(mContext);
        builder.setTitle(promptEvent.getTitle());
        builder.setMessage(promptEvent.getMsg());
        builder.setPositiveButton(promptEvent.getPositiveInfo(),
                promptEvent.getOnPositiveListener());
        builder.setNegativeButton(mContext.getResources().getString(R.string.common_basic_cancel),
                promptEvent.getOnCancelListener() == null ? new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                } : promptEvent.getOnCancelListener());

        HetCommPrompDialog dialog = builder.create();
        dialog.setCancelable(promptEvent.isCancelable());
        dialog.show();
    }



    /**
     * 显示缺失权限提示
     */
    public void showMissingPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                this);
        builder.setTitle(R.string.common_basic_help);
        builder.setMessage(R.string.common_basic_string_help_text);

        builder.setNegativeButton(R.string.common_basic_quit,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        builder.setPositiveButton(R.string.common_basic_settings,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startAppSettings();
                    }
                });

        // Back presses and outside taps cannot close it; the user must pick quit or settings.
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * 启动应用的设置
     */
    public void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package:" URI opens the settings details page for this app's own package.
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }

    protected <VT extends View> VT findView(@IdRes int id) {
        // Unchecked cast: the caller's target type must match the real view, or a
        // ClassCastException follows at the assignment.
        return (VT) findViewById(id);
    }

    protected <VT extends View> VT findView(View v, @IdRes int id) {
        return (VT) v.findViewById(id);
    }

    public void jumpToTarget(Class<?> targetClazz) {
        // Defaults to keeping this activity open after the jump.
        this.jumpToTarget(targetClazz, false);
    }

    public void jumpToTarget(Class<?> targetClazz, boolean isFinish) {
        AppTools.startForwardActivity(this, targetClazz, isFinish);
    }

    public void jumpToTarget(Class<?> targetClazz, Bundle bundle) {
        AppTools.startForwardActivity(this, targetClazz, bundle, false);
    }

    public void jumpToForResultTarget(Class<?> targetClazz, Bundle bundle, int req) {
        AppTools.startForResultActivity(this, targetClazz, req, bundle, false);
    }

    public void tips(final String message) {
        // Posted to the UI thread so it can be called from background threads.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(HetBaseActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
