/*
 * Shows the contact page and opens a dialog, outside app or web page for each entry the user taps.
 * On start it asks for coarse location permission and checks that a location provider is on,
 * closing the page if permission is denied. The service-center location dialog is built only once
 * location is available, either directly, after the user returns from the location settings
 * screen, or lazily on the first tap of its entry. The call-center, email and feedback dialogs are
 * built up front and dismissed in onDestroy if still showing.
 */
package com.quatelix.jack.airconditioning.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.basic.utils.permissions.RxPermissions;
import com.calsalio.log.Logc;
import com.quatelix.jack.airconditioning.R;
import com.quatelix.jack.airconditioning.base.BaseActivity;
import com.quatelix.jack.airconditioning.dialog.CallCenterContactDialog;
import com.quatelix.jack.airconditioning.dialog.ComplaintEmailDialog;
import com.quatelix.jack.airconditioning.dialog.FeedbackDialog;
import com.quatelix.jack.airconditioning.dialog.ServiceCenterLocationDialog;
import com.quatelix.jack.airconditioning.views.TitleBuilder;

import java.util.List;

/**
 * 联系我们
 */
public class CustomerCareActivity extends BaseActivity {

    private TextView mTvCallCenterContact;
    private TextView mTvComplaintEmail;
    private TextView mTvServiceCenterLocation;
    private TextView mTvFeedback;
    private LinearLayout mLlFacebook;
    private LinearLayout mLlYoutube;
    private LinearLayout mLlWeb;

    private CallCenterContactDialog mContactDialog;
    private ComplaintEmailDialog mEmailDialog;
    private ServiceCenterLocationDialog mLocationDialog;
    private FeedbackDialog mFeedbackDialog;

    /**
     * Request code for the location settings screen; onActivityResult compares against it to tell
     * that return apart from others.
     */
    private int SETTING_GPS = 3;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_customer_care);
        new TitleBuilder(this).setTitleText(getString(R.string.contact_us))
                .setLeftImage(R.drawable.back)
                .setLeftOnClickListener(v -> finish());

        // These three dialogs are created eagerly; the location dialog is left null here and
        // created later, once location has been found to be on.
        mContactDialog = new CallCenterContactDialog(this, R.style.dialog);
        mEmailDialog = new ComplaintEmailDialog(this, R.style.dialog);
        mFeedbackDialog = new FeedbackDialog(this, R.style.dialog);

        mTvCallCenterContact = (TextView) findViewById(R.id.tvCallCenterContact);
        mTvComplaintEmail = (TextView) findViewById(R.id.tvComplaintEmail);
        mTvServiceCenterLocation = (TextView) findViewById(R.id.tvServiceCenterLocation);
        mTvFeedback = (TextView) findViewById(R.id.tvFeedback);
        mLlFacebook = findViewById(R.id.llFacebook);
        mLlYoutube = findViewById(R.id.llYoutube);
        mLlWeb = findViewById(R.id.llWeb);
    }

    @Override
    protected void initListener() {
        mTvCallCenterContact.setOnClickListener(v -> {
            if (mContactDialog != null && !mContactDialog.isShowing()) mContactDialog.show();
        });
        mTvComplaintEmail.setOnClickListener(v -> {
            if (mEmailDialog != null && !mEmailDialog.isShowing()) mEmailDialog.show();
        });
        mTvServiceCenterLocation.setOnClickListener(v -> {
            // Reuses the dialog built by startGPS or onActivityResult; if neither ran (location
            // still off), it is created here on first tap instead.
            if (mLocationDialog != null) {
                if (!mLocationDialog.isShowing()) mLocationDialog.show();
            } else {
                mLocationDialog = new ServiceCenterLocationDialog(this, R.style.dialog);

                if (!mLocationDialog.isShowing()) mLocationDialog.show();
            }

        });
        mTvFeedback.setOnClickListener(v -> {
            if (mFeedbackDialog != null && !mFeedbackDialog.isShowing()) {
                // Previous typing is cleared each time the dialog opens, so reopening starts from
                // an empty form.
                mFeedbackDialog.clearInput().show();
            }
        });

        mLlFacebook.setOnClickListener(v -> {
            gotoFacebook();
        });

        mLlYoutube.setOnClickListener(v -> {
            gotoYoutube();
        });

        mLlWeb.setOnClickListener(v -> {
            gotoWeb();
        });
    }

    @Override
    protected void initProcess() {
        // The permission and location checks run as soon as the page starts, before any entry is
        // tapped.
        getPermission();
    }

    /**
     * 获取权限
     */
    private void getPermission() {
        // Runtime permission requests exist only from Android M onward; on older versions the
        // check goes straight to startGPS.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            RxPermissions.getInstance(AppDelegate.getAppContext()).request(android.Manifest.permission.ACCESS_COARSE_LOCATION).subscribe((Boolean grant) -> {
                // A denied permission closes the whole contact page, not just the location entry.
                if (!grant) {
                    finish();
                } else {
                    startGPS();
                }
            });
        } else {
            startGPS();
        }
    }

    /**
     * 启动GPS
     */
    private void startGPS() {
        // When location is off the user is sent to settings; the dialog is then created in
        // onActivityResult if they turned it on.
        if (!isLocationOpen()) {
            //    展示请求开启GPS提示
            ToastUtil.showToast(mContext, getResources().getString(R.string.bind_wifi_turn_on_gps));
            //    去设置开启GPS
            gotoGpsSetting();
        } else {
            mLocationDialog = new ServiceCenterLocationDialog(this, R.style.dialog);
        }
    }

    /**
     * 获取手机GPS定位开群状态
     *
     * @return true:开启 false:未开启
     */
    public boolean isLocationOpen() {
        boolean mFlag = true;
        // Below Android M this returns true without asking the LocationManager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

            boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            // Either provider counts as open; the result is false only when both GPS and network
            // location are off.
            if (!gps && !network) {
                mFlag = false;
            }
        }
        return mFlag;
    }

    /**
     * 去设置开启GPS
     */
    public void gotoGpsSetting() {
        // 转到手机设置界面，用户设置GPS
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivityForResult(intent, SETTING_GPS); // 设置完成后返回到原来的界面
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the return from the location settings screen is handled; settings reports no useful
        // result code, so the providers are checked again instead.
        if (SETTING_GPS == requestCode) {
            if (isLocationOpen()) {
                Logc.i("============ 打开定位成功");

                mLocationDialog = new ServiceCenterLocationDialog(this, R.style.dialog);

            } else {
                // If location is still off, only a toast is shown and the location dialog stays
                // unbuilt until the user taps its entry.
                ToastUtil.showToast(mContext, getResources().getString(R.string.bind_open_loc_faild));
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Every dialog still on screen is dismissed before super.onDestroy so none stays attached
        // to the finishing activity's window.
        if (mContactDialog != null && mContactDialog.isShowing()) {
            mContactDialog.dismiss();
        }
        if (mEmailDialog != null && mEmailDialog.isShowing()) {
            mEmailDialog.dismiss();
        }
        if (mLocationDialog != null && mLocationDialog.isShowing()) {
            mLocationDialog.dismiss();
        }
        if (mFeedbackDialog != null && mFeedbackDialog.isShowing()) {
            mFeedbackDialog.dismiss();
        }
        super.onDestroy();

    }

    /**
     * 打开FaceBook
     */
    private void gotoFacebook() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String facebook = "facebook.com/";
        String fbUrl = "fb://page/" + "?id=" + "FACEBOOK_PAGE_ID";
        intent.setData(Uri.parse(fbUrl));
        PackageManager manager = getPackageManager();
        // Asks the package manager whether any app handles the page URI; an empty list means no
        // app can take it.
        List<ResolveInfo> list = manager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (list.size() == 0) {
            // With no handler, the same intent is reused with an https page address so a browser
            // opens it instead.
            intent.setData(Uri.parse("https://" + facebook + "ExampleBrandPage"));
        }
        startActivity(intent);
    }

    private void gotoYoutube() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String youtube = "https://www.youtube.com/channel/YOUTUBE_CHANNEL_ID";
        intent.setData(Uri.parse(youtube));
        startActivity(intent);
    }

    private void gotoWeb() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String web = "http://www.brand.example/";
        intent.setData(Uri.parse(web));
        startActivity(intent);
    }

}
