/*
 * Shows the selected device's name and the app's version name, and opens a YouTube channel when
 * the demo-video image is tapped. The device name comes from HetDeviceManager's current selection
 * and the version from PackageManager.
 */
package com.quatelix.jack.airconditioning.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.quatelix.jack.airconditioning.R;
import com.quatelix.jack.airconditioning.base.BaseActivity;
import com.quatelix.jack.airconditioning.manager.HetDeviceManager;
import com.quatelix.jack.airconditioning.views.TitleBuilder;

/**
 * <p>Description  : KnowYourProductActivity.</p>
 */

public class KnowYourProductActivity extends BaseActivity {

    private ImageView mIvDemoVideo;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_know_your_product);
        new TitleBuilder(this).setTitleText(getString(R.string.know_your_product)).setLeftImage(R.drawable.back).setLeftOnClickListener(v ->
                finish()
        );
        TextView tvDeviceName = (TextView) findViewById(R.id.tvDeviceName);
        // With no device selected, the text view keeps whatever the layout gives it.
        if (null != HetDeviceManager.getInstance().getSelectedDevice()) {
            // A missing or empty device name is shown as an empty string.
            tvDeviceName.setText(!TextUtils.isEmpty(HetDeviceManager.getInstance().getSelectedDevice().getDeviceName()) ? HetDeviceManager.getInstance().getSelectedDevice().getDeviceName() : "");
        }
        mIvDemoVideo = (ImageView) findViewById(R.id.ivDemoVideo);
        TextView tvVerApp = (TextView) findViewById(R.id.verApp);
        tvVerApp.setText("version " + getVerstion());
    }

    @Override
    protected void initListener() {
        mIvDemoVideo.setOnClickListener(v -> {
            gotoYoutube();
        });
    }

    @Override
    protected void initProcess() {

    }

    /**
     * Reads this app's own package info with flags 0 and returns its versionName. If the lookup
     * throws NameNotFoundException, it logs the stack trace and returns "".
     */
    private String getVerstion() {
        PackageManager pm = this.getPackageManager();
        String packageName = this.getPackageName();
        int flags = 0;
        PackageInfo pInfo = null;
        try {
            pInfo = pm.getPackageInfo(packageName, flags);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String version = "";
        if (pInfo != null) {
            version = String.valueOf(pInfo.versionCode);//返回值是个整数,比如100
            version = pInfo.versionName;//返回值是个字符串,比如:1.0.0
        }

        return version;
    }

    /**
     * 打开浏览器  跳转youtube
     */
    private void gotoYoutube() {
        // An ACTION_VIEW intent with an https URI lets the system choose a browser or other app
        // that handles the link.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        String uri = "https://www.youtube.com/channel/example-channel";
        Uri content_url = Uri.parse(uri);
        intent.setData(content_url);
        startActivity(intent);
    }
}
