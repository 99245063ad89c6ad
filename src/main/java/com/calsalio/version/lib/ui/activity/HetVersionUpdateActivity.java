/*
 * Update screen for one AppVersionBean passed under the "AppVersionBean" extra. It shows the name,
 * version and release note and drives a single button through two flags: updateable starts a
 * download and installable installs the saved APK. initView subscribes to
 * "het_event_update_download" on mRxManage. Progress, success and failure events then change the
 * flags and button text, and onClick acts on whichever flag is set.
 */
package com.calsalio.version.lib.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calsalio.basic.utils.ScreenUtils;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.ui.sdk.BaseAbstractDialog;
import com.calsalio.ui.sdk.CommonTopBar;
import com.calsalio.version.lib.R;
import com.calsalio.version.lib.bean.AppVersionBean;
import com.calsalio.version.lib.event.HetApkUpdateEvent;
import com.calsalio.version.lib.ui.service.HetUpdateService;
import com.calsalio.version.lib.utils.CommonApkUpdateUtil;

import rx.functions.Action1;

public class HetVersionUpdateActivity extends HetVersionBaseActivity implements View.OnClickListener {

    private TextView releaseNote;
    private TextView updateAppTitle;
    private Button mUpdateVersionBtn;
    /**
     * Every assignment in this class leaves at most one of the two flags true. Both false means
     * the button does nothing, as while a download runs.
     */
    private boolean updateable = false;
    private boolean installable = false;
    private Intent updateService;
    private AppVersionBean mAppVersionBean;

    @Override
    public int getLayoutId() {
        return R.layout.het_version_activity_version_update;
    }

    @Override
    public void initView() {
        CommonTopBar commonTitle = (CommonTopBar) findViewById(R.id.common_top_bar);
        commonTitle.setTitle(R.string.common_version_item_version_update);
        commonTitle.setUpNavigateMode();
        ScreenUtils.initStatusBarColorTransparent(this);
        updateAppTitle = (TextView) findViewById(R.id.tv_app_title);
        releaseNote = (TextView) findViewById(R.id.tv_app_info_1);
        mUpdateVersionBtn = (Button) findViewById(R.id.btn_update);
        mUpdateVersionBtn.setOnClickListener(this);
        updateService = new Intent(mContext, HetUpdateService.class);
        // The bean arrives under "AppVersionBean", as HetAboutActivity puts it. Without it the
        // texts and flags keep their initial values and the button does nothing.
        Bundle bundle = getIntent().getExtras();
        mAppVersionBean = (AppVersionBean) bundle.getSerializable("AppVersionBean");
        if (mAppVersionBean != null) {
            freshUI(mAppVersionBean);
        }
        // Events arrive as Object and are cast to HetApkUpdateEvent, and each handled type resets
        // both flags.
        mRxManage.register("het_event_update_download", new Action1<Object>() {
            @Override
            public void call(Object o) {
                HetApkUpdateEvent event = (HetApkUpdateEvent) o;
                long progress = event.progress;
                long total = event.total;
                HetApkUpdateEvent.ApkUpdateEventType eventType = event.eventType;
                // A failed download sets updateable again and offers a restart; confirming calls
                // update(), which starts the service once more.
                if (eventType == HetApkUpdateEvent.ApkUpdateEventType.DOWNLOAD_FAIL) {
                    installable = false;
                    updateable = true;
                    showDialog(getString(R.string.common_version_download_fail), getString(R.string.common_version_dialog_redownload), getString(R.string.common_version_dialog_restart_download), new BaseAbstractDialog.CommonDialogCallBack() {
                        @Override
                        public void onCancelClick() {
                            dismissDialog();
                        }

                        @Override
                        public void onConfirmClick(String... params) {
                            update();
                        }
                    });
                }
                if (eventType == HetApkUpdateEvent.ApkUpdateEventType.DOWNLOAD_SUCCESS) {
                    mUpdateVersionBtn.setText(getResources().getString(R.string.common_version_prompt_click_install));
                    installable = true;
                    updateable = false;
                }
                if (eventType == HetApkUpdateEvent.ApkUpdateEventType.DOWNLOADING) {
                    // The percentage is computed in long arithmetic before the cast. For example,
                    // 2,500,000 of 10,000,000 gives 250,000,000 / 10,000,000 = 25, shown as
                    // ":25%".
                    mUpdateVersionBtn.setText(getResources().getString(R.string.common_version_download_progress) + ":" + (int) (100 * (progress) / total) + "%");
                    installable = false;
                    updateable = false;
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the download listener initView registers; other screens' registrations on the
        // shared bus stay.
        mRxManage.unregister("het_event_update_download");
    }

    private void freshUI(AppVersionBean appVersion) {
        updateAppTitle.setText(appVersion.getAppName() + " " + appVersion.getExternalVersion());
        releaseNote.setText(appVersion.getReleaseNote());
        int mainVersion = SharePreferencesUtil.getInt(mContext, "appVersion");
        // Same rule as the manager: an "appVersion" preference equal to the bean's main version
        // means the APK is treated as ready, so the button offers install. Otherwise it offers a
        // download.
        if (mainVersion == Integer.valueOf(appVersion.getMainVersion())) {
            installable = true;
            updateable = false;
            mUpdateVersionBtn.setText(getString(R.string.common_version_prompt_click_install));
        } else {
            mUpdateVersionBtn.setText(getString(R.string.common_version_prompt_click_update));
            installable = false;
            updateable = true;
        }
        // A running download blocks a new one but leaves the button text unchanged.
        if (HetUpdateService.updating) {
            updateable = false;
        }
    }

    /**
     * Clearing updateable first means a second click before any event arrives does nothing; a
     * DOWNLOAD_FAIL event sets it again.
     */
    private void update() {
        if (updateable) {
            updateable = false;
            updateService.putExtra("appVersion", mAppVersionBean);
            // This screen passes "AppVersion" as the save path, unlike the "clife/version" used by
            // HetVersionUpdateManager.
            updateService.putExtra("savePath", "AppVersion");
            mContext.startService(updateService);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_update) {
            // Both checks run in order, but the flags are never both true. One click therefore
            // either installs from the "apkUri" preference or starts a download.
            if (installable) {
                String apkUri =  SharePreferencesUtil.getString(mContext, "apkUri");
                CommonApkUpdateUtil.startInstall(this, apkUri);
            }
            if (updateable) {
                update();
            }
        }
    }
}
