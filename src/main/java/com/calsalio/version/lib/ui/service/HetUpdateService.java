/*
 * Downloads an application update package from a background service, reporting progress through a
 * notification and posted events, then starts installation or asks the user about it.
 * onHandleIntent reads the save path and version bean from the intent, builds the notification
 * builder, and passes the package URL to Api's download together with a progress listener. The
 * listener's callbacks set the static updating flag, refresh notification 1001 and post events on
 * "het_event_update_download". On completion the file path and main version are written to
 * preferences. Status "2" starts installation and ends the process; any other non-empty status
 * posts a prompt event on "version_dialog", whose button listeners read the stored path back.
 */
package com.calsalio.version.lib.ui.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.data.api.utils.Api;
import com.calsalio.basic.data.http.okhttp.listener.DownloadProgressListener;
import com.calsalio.basic.model.HetPromptDialogEvent;
import com.calsalio.basic.utils.ActivityManager;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.basic.utils.SystemInfoUtils;
import com.calsalio.log.Logc;
import com.calsalio.version.lib.R;
import com.calsalio.version.lib.bean.AppVersionBean;
import com.calsalio.version.lib.event.HetApkUpdateEvent;
import com.calsalio.version.lib.utils.CommonApkUpdateUtil;

import java.io.File;

public class HetUpdateService extends IntentService {

    public static final String TAG = "HetUpdateService";
    /** A download is running: kept in memory, not stored, so it ends with the process. */
    public static volatile boolean updating;
    /**
     * Taken in onCreate and cleared in onDestroy; every progress, failure, success and dialog
     * event is posted through it.
     */
    private RxManage mRxManage;
    private NotificationManager mNotificationManager;
    private Notification mNotify;
    /**
     * One builder serves both progress updates and the final notification, so icon and title
     * settings carry over between them.
     */
    private NotificationCompat.Builder mNBuilder;

    private Context mContext;
    private String savePath;
    private String downUrl;
    private AppVersionBean mAppVersionBean;
    /**
     * Holds a content Uri from FileProvider on API 24 and above, or a file Uri otherwise or when
     * FileProvider throws.
     */
    private Uri installUrl;

    public HetUpdateService() {
        super("HetUpdateService");
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // IntentService calls this on its worker thread, so the download request is not started on
        // the main thread.
        initDownloadParams(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        // The application context is what notifications, preferences and the PendingIntent use,
        // rather than the service itself.
        mContext = this.getApplicationContext();
        mRxManage = RxManage.getInstance();
        super.onCreate();
    }


    @Override
    public void onDestroy() {
        mRxManage.clear();
        super.onDestroy();
    }

    /**
     * Builds "<package>-<version>.apk". For example, package "com.a.b" with external version "2.1"
     * gives "com.a.b-2.1.apk". An empty package falls back to this app's package name, and an
     * empty version falls back to the current time in milliseconds.
     */
    private String getFileName() {
        String appName = mAppVersionBean.getAppPackage();
        String version = mAppVersionBean.getExternalVersion(); // 外部版本号
        return new StringBuilder().append(TextUtils.isEmpty(appName) ? getPackageName() : appName).append("-")
                .append(TextUtils.isEmpty(version) ? System.currentTimeMillis() : version).append(".apk").toString();
    }

    /**
     * 读取下载参数，初始化通知并开始下载
     */
    private void initDownloadParams(Intent intent) {
        // A null intent leaves everything unset and starts no download. Otherwise the "appVersion"
        // extra must be present, because its URL is read straight away.
        if (intent != null) {
            savePath = intent.getStringExtra("savePath");
            mAppVersionBean = (AppVersionBean) intent.getSerializableExtra("appVersion");
            downUrl = mAppVersionBean.getUrl();
            // Must run before startDownload, because the listener callbacks use mNBuilder and
            // mNotificationManager.
            initNotify();
            startDownload();
        }
    }

    private void initNotify() {
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNBuilder = new NotificationCompat.Builder(mContext);
    }

    private void startDownload() {
        String fileName = getFileName();
        Api.getInstance().download(downUrl, savePath, fileName, new DownloadProgressListener() {
                    // The next percentage the download must pass before the notification is
                    // refreshed again; it grows by 5 with each refresh.
                    int downloadCount = 0;

            /**
             * 任务开始
             */
            @Override
            public void onStart() {
                updating = true;
            }

            /**
             * 下载中
             * @param currentSize
             * @param totalSize
             * @param done
             */
            @Override
            public void update(long currentSize, long totalSize, boolean done) {
                // Calls where current equals total are skipped, and onComplete draws the finished
                // state. This also means a total of 0 never reaches the division below.
                if (currentSize < totalSize) {
                    // Throttles notifications. With a count of 0, the first call passes and the
                    // count becomes 5. A later call at 4% fails, because 4 is not greater than 5.
                    // A call at 6% passes and the count becomes 10, so there is roughly one
                    // refresh per five percent.
                    if (downloadCount == 0 || (int) (currentSize * 100 / totalSize) > downloadCount) {
                        downloadCount += 5;
                        //notification一定要设置SmallIcon
                        Logc.e("startDownload update ", false);

                        mNBuilder.setProgress((int) totalSize, (int) currentSize,false);
                        // API 23 and above use the common_ver_n_logo drawable, and older versions
                        // use common_ver_logo.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            mNBuilder.setSmallIcon(R.drawable.common_ver_n_logo);
                        }else{
                            mNBuilder.setSmallIcon(R.drawable.common_ver_logo);
                        }
                        mNBuilder.setContentText(getString(R.string.common_version_download_progress) + ":" + (int) (currentSize * 100 / totalSize) + "%");
                        mNBuilder.setContentTitle(mAppVersionBean.getAppName() + mAppVersionBean.getExternalVersion() + ".apk");
                        mNotify = mNBuilder.build();
                        // Assigning replaces any flags that build set, leaving only auto-cancel.
                        mNotify.flags = Notification.FLAG_AUTO_CANCEL;//设置可以清除
                        // The same id 1001 is used here and in onComplete, so each call replaces
                        // the single download notification instead of adding a new one.
                        mNotificationManager.notify(1001, mNotify);
                        // Carries the raw byte counts so that subscribers can draw their own
                        // progress.
                        mRxManage.post("het_event_update_download", new HetApkUpdateEvent(currentSize, totalSize,
                                HetApkUpdateEvent.ApkUpdateEventType.DOWNLOADING));


                    }
                }
            }

            /**
             * 失败
             * @param e
             */
            @Override
            public void onFailed(Throwable e) {
                // Only the exception message is passed on; the notification keeps its last
                // progress state.
                mRxManage.post("het_event_update_download", new HetApkUpdateEvent(e.getMessage(),
                        HetApkUpdateEvent.ApkUpdateEventType.DOWNLOAD_FAIL));
                updating = false;
            }

            /**
             * 成功
             * @param apkFile
             */
            @Override
            public void onComplete(String apkFile) {
                Logc.e("startDownload onComplete");
                //安装软件，7.0以上与以下的安装方式不同
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // The package name is used as the FileProvider authority.
                    String applicationId = SystemInfoUtils.getPackageName(HetUpdateService.this.getApplicationContext());
                    try {
                        //7.0版本以上通过FileProvider创建一个content类型的Uri
                        installUrl = FileProvider.getUriForFile(HetUpdateService.this.getApplicationContext(), applicationId, new File(apkFile));
                    } catch (Exception e) {
                        installUrl = Uri.parse("file:///" + apkFile);
                    }
                } else {
                    installUrl = Uri.parse("file:///" + apkFile);
                }
                Intent install = new Intent(Intent.ACTION_VIEW);
                // Lets the installer read a content Uri that FileProvider created.
                install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                install.setDataAndType(installUrl,
                        "application/vnd.android.package-archive");
                // Tapping the finished notification opens the package installer on the downloaded
                // file.
                PendingIntent intent = PendingIntent.getActivity(mContext, 0, install, 0);

                mNBuilder.setProgress(100, 100, false);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    mNBuilder.setSmallIcon(R.drawable.common_ver_n_logo);
                }else{
                    mNBuilder.setSmallIcon(R.drawable.common_ver_logo);
                }
                mNBuilder.setContentTitle(mAppVersionBean.getAppName() + mAppVersionBean.getExternalVersion() + ".apk");
                mNBuilder.setContentText(getString(R.string.common_version_download_finish));
                mNBuilder.setContentIntent(intent);
                mNotify = mNBuilder.build();
                // Assigning replaces the defaults, so only the default sound is applied.
                mNotify.defaults = Notification.DEFAULT_SOUND;//设置为默认的声音
                mNotificationManager.notify(1001, mNotify);

                //保存安装路径
                SharePreferencesUtil.putInt(mContext, "appVersion", Integer.valueOf(mAppVersionBean.getMainVersion()));
                // The main version (parsed as an int) and the file path are saved;
                // onPositiveListener later reads "apkUri" back instead of using this callback's
                // argument.
                SharePreferencesUtil.putString(mContext, "apkUri", apkFile);
                // Cleared before the success event is posted, so subscribers that react to it
                // already see that no download is running.
                updating = false;
                mRxManage.post("het_event_update_download", new HetApkUpdateEvent(100, 100,
                        HetApkUpdateEvent.ApkUpdateEventType.DOWNLOAD_SUCCESS));
                // Status "2" starts the installer and then ends this process at once. Any other
                // non-empty status posts a prompt instead, and an empty status does neither.
                if (mAppVersionBean != null && !TextUtils.isEmpty(mAppVersionBean.getStatus())) {
                    if ("2".equals(mAppVersionBean.getStatus())) {//强制更新
                        CommonApkUpdateUtil.startInstall(mContext, apkFile);
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(0);
                    }
                    //选择性更新
                    else {
                        // The prompt cannot be dismissed by going back, so the user must choose
                        // install or cancel, and both choices then run isForceUpdate.
                        HetPromptDialogEvent event = new HetPromptDialogEvent();
                        event.setTitle(getResources().getString(R.string.app_name));
                        event.setMsg(getResources().getString(R.string.common_version_prompt_install_now));
                        event.setPositiveInfo(getResources().getString(R.string.common_version_dialog_install));
                        event.setCancelable(false);
                        event.setOnPositiveListener(onPositiveListener);
                        event.setOnCancelListener(onCancelListener);
                        mRxManage.post("version_dialog", event);
                    }
                }
            }
        });
    }

    //=======================================================================================
    //=========================弹窗处理======================================================
    //==========================================================================================


    private DialogInterface.OnClickListener onPositiveListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            // The path comes from preferences, where onComplete stored it, not from the download
            // callback.
            String apkUri = SharePreferencesUtil.getString(mContext, "apkUri");
            CommonApkUpdateUtil.startInstall(mContext, apkUri);
            // Runs after the installer has been started, so a forced update still opens the
            // installer before the process ends.
            isForceUpdate();
        }
    };
    private DialogInterface.OnClickListener onCancelListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            // Cancelling skips installation but still applies the force-update check.
            isForceUpdate();
        }
    };

    /**
     * 是否强制更新，如果强制更新，退出所有app
     */
    private void isForceUpdate() {
        // Only status "2" finishes every tracked activity and ends the process. An empty or
        // different status leaves the app running.
        if (mAppVersionBean != null && !TextUtils.isEmpty(mAppVersionBean.getStatus())) {
            if ("2".equals(mAppVersionBean.getStatus())) {//强制更新
                ActivityManager.getInstance().finishAllActivity();
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        }
    }
}
