/*
 * Checks the server for a newer build and, when one exists, asks the user in a modal dialog to
 * install or download it. checkLatestVersionInfo fetches the latest AppVersionBean, stores it in
 * the mAppVersionBean field and reports the result to an OnAppVersionListenr. checkVersionUpdate
 * builds on that check: it compares the server version with the one saved under "appVersion" in
 * shared preferences and shows either an install prompt or a download prompt. A status of "2"
 * marks a forced update, which hides the cancel button and ends the process when the prompt is
 * left. The dialog field holds the most recent prompt, so callbacks dismiss whichever dialog was
 * shown last.
 */
package com.calsalio.version.lib.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.ActivityManager;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.basic.utils.SystemInfoUtils;
import com.calsalio.log.Logc;
import com.calsalio.ui.sdk.BaseAbstractDialog;
import com.calsalio.ui.sdk.CommonDialog;
import com.calsalio.version.lib.R;
import com.calsalio.version.lib.bean.AppVersionBean;
import com.calsalio.version.lib.ui.AppVersionModel;
import com.calsalio.version.lib.ui.service.HetUpdateService;
import com.calsalio.version.lib.utils.CommonApkUpdateUtil;

import rx.functions.Action1;

public class HetVersionUpdateManager {
    /**
     * Version info from the last successful check. checkLatestVersionInfo writes it, and the
     * dialog runnables and update() read it, so they rely on a check having succeeded first.
     */
    private AppVersionBean mAppVersionBean;

    /**
     * Creates the instance on first call. The second null check inside the class lock stops a
     * thread that waited on the lock from creating another instance.
     */
    public static HetVersionUpdateManager getInstance(){
        if(instance==null){
            synchronized (HetVersionUpdateManager.class){
                if(instance==null){
                    instance=new HetVersionUpdateManager();
                }
            }
        }
        return instance;
    }

    /**
     * Runs a check and shows a prompt on the activity's UI thread only when a newer version is
     * reported; failures are ignored. The application context serves the check and the
     * preferences, and the activity hosts the dialog.
     */
    public void checkVersionUpdate(final Activity activity) {
        final Context context = activity.getApplicationContext();
        checkLatestVersionInfo(context, new OnAppVersionListenr() {
            @Override
            public void hasNewVersion(final AppVersionBean appVersionBean) {
                // A missing main version counts as 0: null becomes "0", which parses to 0.
                final int newVersion = Integer.valueOf((appVersionBean.getMainVersion() == null) ? "0"
                        : appVersionBean.getMainVersion());
                // An "appVersion" preference equal to the server version is treated as meaning
                // this version's APK is ready. In that case the prompt installs from the path
                // stored under "apkUri"; otherwise the prompt offers a download.
                int mainVersion = SharePreferencesUtil.getInt(context, "appVersion");
                final String externalVersion  = appVersionBean.getExternalVersion();
                final String msg = appVersionBean.getReleaseNote();
                if(mainVersion == newVersion){
                    if(activity != null){
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                boolean isForce = false;
                                // Status "2" makes the update forced, and showDialog then hides
                                // the cancel button. This reads the field rather than the
                                // argument, but the same check set both.
                                if("2".equals(mAppVersionBean.getStatus())){
                                    isForce =true;
                                }else{
                                    isForce =false;
                                }
                                showDialog(activity, activity.getString(R.string.common_version_last_version)+externalVersion, activity.getString(R.string.common_version_prompt_install_now),activity.getString(R.string.common_version_dialog_install), isForce, new BaseAbstractDialog.CommonDialogCallBack() {
                                    @Override
                                    public void onCancelClick() {
                                        // For a forced update this ends the whole app; for any
                                        // other status only the dialog closes.
                                        isForceUpdateCancle(appVersionBean);
                                        if (dialog != null) {
                                            dialog.dismiss();
                                        }
                                    }

                                    @Override
                                    public void onConfirmClick(String... params) {
                                        String apkUri =  SharePreferencesUtil.getString(activity, "apkUri");
                                        CommonApkUpdateUtil.startInstall(activity, apkUri);
                                        // Runs after the install is requested, so with a forced
                                        // status the process ends right after the installer is
                                        // launched.
                                        isForceUpdateCancle(appVersionBean);
                                    }
                                });
                            }
                        });
                    }
                }else{
                    if(activity != null){
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                boolean isForce = false;
                                if("2".equals(mAppVersionBean.getStatus())){
                                    isForce =true;
                                }else{
                                    isForce =false;
                                }
                                // Same title as the install prompt, but the message is the release
                                // note and confirming starts the download service instead of
                                // installing.
                                showDialog(activity, activity.getString(R.string.common_version_last_version)+externalVersion, msg, activity.getString(R.string.common_version_download),isForce, new BaseAbstractDialog.CommonDialogCallBack() {
                                    @Override
                                    public void onCancelClick() {
                                        isForceUpdateCancle(appVersionBean);
                                        if (dialog != null) {
                                            dialog.dismiss();
                                        }
                                    }

                                    @Override
                                    public void onConfirmClick(String... params) {
                                        update(activity);
                                    }
                                });
                            }
                        });
                    }
                }

            }

            @Override
            public void checkAppVersionFailure(int code, String msg) {
            }
        });
    }

    /**
     * Compares the server's main version with this app's version code. When the server is strictly
     * newer it calls hasNewVersion; otherwise it calls checkAppVersionFailure. For example, with
     * current code 12, server "13" gives hasNewVersion, while server "12" or null (read as 0)
     * gives failure code -1234 with the no-new-version message. A non-zero API code is passed
     * through with the server's message.
     */
    public void checkLatestVersionInfo(final Context context,final OnAppVersionListenr listenr){
        final int currentVersion = SystemInfoUtils.getAppVersionCode(context);
        AppVersionModel model = new AppVersionModel();
        model.getAppLatestVersionInfo(context.getPackageName())
                .subscribe(new Action1<ApiResult<AppVersionBean>>() {
                    @Override
                    public void call(ApiResult<AppVersionBean> result) {
                        if (result.getCode() != 0) {
                            Logc.e(result.getMsg());
                            listenr.checkAppVersionFailure(result.getCode(),result.getMsg());
                        } else {
                            // Stored before the version comparison, so the field holds the
                            // server's answer even when that version is not newer.
                            mAppVersionBean = result.getData();
                            int newVersion = Integer.valueOf((mAppVersionBean.getMainVersion() == null) ? "0"
                                    : mAppVersionBean.getMainVersion());
                            if (newVersion > currentVersion) {
                                listenr.hasNewVersion(mAppVersionBean);
                            }
                            else{
                                listenr.checkAppVersionFailure(-1234,context.getString(R.string.common_version_no_last_version));
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        // Request errors share the -1234 code with the "no newer version" case, so
                        // callers cannot tell them apart by code alone.
                        listenr.checkAppVersionFailure(-1234,e.getMessage());
                        Logc.e(e.getMessage());
                    }
                });
    }
    private static HetVersionUpdateManager instance = null;
    /**
     * Last prompt built by showDialog; each call replaces it.
     */
    private CommonDialog dialog;
    public interface OnAppVersionListenr{
        void hasNewVersion(AppVersionBean appVersionBean);//有新版本
        void checkAppVersionFailure(int code,String msg);//检测版本失败
    }
    /**
     * Acts only for status "2": it closes every activity tracked by ActivityManager, then kills
     * the process. Any other status does nothing.
     */
    private void isForceUpdateCancle(AppVersionBean versionBean) {
        if (versionBean != null
                && !TextUtils.isEmpty(versionBean.getStatus())
                && "2".equals(versionBean.getStatus())) {
            ActivityManager.getInstance().finishAllActivity();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }
    /**
     * Hands the download to HetUpdateService, passing the cached version bean and the
     * "clife/version" save path.
     */
    private void update(Activity activity) {
        SharePreferencesUtil.getBoolean(activity, "updating");
        Intent updateService = new Intent(activity, HetUpdateService.class);
        updateService.putExtra("appVersion", mAppVersionBean);
        updateService.putExtra("savePath", "clife/version");
        activity.startService(updateService);
    }
    /**
     * Builds a new non-cancelable dialog on each call, so back presses and outside touches do
     * nothing and the user must use its buttons. isForce hides the cancel button, leaving only
     * confirm.
     */
    private void showDialog(Activity activity,String title,String message,String confirmText,boolean isForce,final BaseAbstractDialog.CommonDialogCallBack callBack) {
        if (dialog != null) {
            dialog = null;
        }
        dialog = new CommonDialog(activity);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setDialogType(CommonDialog.DialogType.TitleWithMes);
        dialog.setConfirmText(confirmText);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setCommonDialogCallBack(callBack);
        if (isForce) {
            dialog.setCancleVisiable(View.GONE);
        }
        else{
            dialog.setCancleVisiable(View.VISIBLE);
        }
        dialog.show();
    }
}
