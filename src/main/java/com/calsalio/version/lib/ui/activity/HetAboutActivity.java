/*
 * About screen that asks HetVersionUpdateManager for the latest version on each resume. Depending
 * on the answer, the "update version" row becomes either a clickable entry with a red dot or an
 * inert label. The result is kept in hasNewVersion and mAppVersionBean, which onClick reads to
 * open HetVersionUpdateActivity with the bean under "AppVersionBean". The intro row opens
 * HetSoftIntroduceActivity.
 */
package com.calsalio.version.lib.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calsalio.basic.utils.ScreenUtils;
import com.calsalio.ui.sdk.CommonTopBar;
import com.calsalio.ui.sdk.ItemView;
import com.calsalio.version.lib.R;
import com.calsalio.version.lib.bean.AppVersionBean;
import com.calsalio.version.lib.manager.HetVersionUpdateManager;

public class HetAboutActivity extends HetVersionBaseActivity implements View.OnClickListener {

    private ItemView iv_update_version, iv_introduce;
    private boolean hasNewVersion = false;
    private AppVersionBean mAppVersionBean;

    public static void startAboutActivity(Context context) {
        Intent targetIntent = new Intent(context, HetAboutActivity.class);
        context.startActivity(targetIntent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.het_version_activity_about;
    }

    @Override
    public void initView() {
        CommonTopBar commonTitle = (CommonTopBar) findViewById(R.id.common_top_bar);
        // The title is the "about" string followed by the app name.
        String about_app = mContext.getString(R.string.common_version_about) + mContext.getString(R.string.app_name);
        commonTitle.setTitle(about_app);
        commonTitle.setUpNavigateMode();
        ScreenUtils.initStatusBarColorTransparent(this);
        iv_update_version = (ItemView) findViewById(R.id.iv_update_version);
        iv_introduce = (ItemView) findViewById(R.id.iv_introduce);
        iv_update_version.setOnClickListener(this);
        iv_introduce.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A loading dialog covers the check, and both listener branches hide it.
        showLoadingDialog("");
        // Runs on every resume, so returning from the update screen repeats the check and
        // refreshes the row.
        HetVersionUpdateManager.getInstance().checkLatestVersionInfo(this,new HetVersionUpdateManager.OnAppVersionListenr() {
            @Override
            public void hasNewVersion(AppVersionBean appVersionBean) {
                hideLoadingDialog();
                mAppVersionBean = appVersionBean;
                hasNewVersion = true;
                iv_update_version.setItem_showRightImage(true);
                iv_update_version.setItem_showRightText(false);
                iv_update_version.setClickable(true);
                showMsgRedRound();
            }

            @Override
            public void checkAppVersionFailure(int code, String msg) {
                hideLoadingDialog();
                // Any failure, including "no newer version", shows the
                // common_version_about_beta_version text and makes the row unclickable.
                hasNewVersion =false;
                iv_update_version.setItem_showRightText(true);
                iv_update_version.setRightText(getString(R.string.common_version_about_beta_version));
                iv_update_version.setItem_showRightImage(false);
                iv_update_version.setClickable(false);
            }
        });
    }

    private void showMsgRedRound() {
        // Shrinks the row's right image to 35 by 35 pixels before the red circle is set, so the
        // drawable appears as a small badge.
        ImageView v = (ImageView) iv_update_version.findViewById(R.id.item_view_right_image);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) v.getLayoutParams();
        lp.width = 35;
        lp.height = 35;
        v.setLayoutParams(lp);

        iv_update_version.setRightDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.circle_red,null));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_introduce) {
            jumpToTarget(HetSoftIntroduceActivity.class);
        } else if (v.getId() == R.id.iv_update_version) {
            // Clicks are ignored when no newer version is known.
            if(hasNewVersion){
                Bundle b = new Bundle();
                b.putSerializable("AppVersionBean",mAppVersionBean);
                jumpToTarget(HetVersionUpdateActivity.class,b);
            }

        }
    }
}
