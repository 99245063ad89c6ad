/*
 * Static screen that shows the software introduction layout under a titled bar whose back button
 * closes it.
 */
package com.calsalio.version.lib.ui.activity;

import com.calsalio.basic.utils.ScreenUtils;
import com.calsalio.ui.sdk.CommonTopBar;
import com.calsalio.version.lib.R;

/**
 * 软件介绍
 */
public class HetSoftIntroduceActivity extends HetVersionBaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.het_version_activity_soft_introduce;
    }

    @Override
    public void initView() {
        CommonTopBar commonTitle = (CommonTopBar) findViewById(R.id.common_top_bar);
        commonTitle.setTitle(R.string.common_version_item_introduce);
        commonTitle.setUpNavigateMode();
        // Makes the status bar transparent for this screen.
        ScreenUtils.initStatusBarColorTransparent(this);
    }
}
