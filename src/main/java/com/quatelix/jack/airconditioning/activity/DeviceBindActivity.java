/*
 * Binds a new device to the user's Wi-Fi and then registers it with the server along with its
 * billing data. startBind reads the product number, Wi-Fi credentials and cost settings from the
 * launching intent, starts the SDK Wi-Fi bind, and maps the SDK's two progress phases onto one
 * progress bar. When the SDK reports the device, putBindData posts it to the server and only a
 * zero response code counts as success, which closes the setup screens and opens the main screen.
 * Network listeners from the bind SDK show a dialog prompting a manual Wi-Fi connection on
 * timeout; onDestroy stops the bind.
 */
package com.quatelix.jack.airconditioning.activity;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalio.basic.utils.StringUtils;
import com.calsalio.bind.logic.HeTBindApi;
import com.calsalio.bind.logic.api.bind.modules.ap.callback.NetWorkConnectListener;
import com.calsalio.open.lib.api.HetHttpApi;
import com.calsalio.open.lib.api.HetWifiBindApi;
import com.calsalio.open.lib.callback.HetWifiBindState;
import com.calsalio.open.lib.callback.IHetCallback;
import com.calsalio.open.lib.callback.IWifiBind;
import com.calsalio.open.lib.model.DeviceModel;
import com.calsalio.ui.sdk.BaseAbstractDialog;
import com.quatelix.jack.airconditioning.App;
import com.quatelix.jack.airconditioning.AppManager;
import com.quatelix.jack.airconditioning.R;
import com.quatelix.jack.airconditioning.base.BaseActivity;
import com.quatelix.jack.airconditioning.manager.HetDeviceManager;
import com.quatelix.jack.airconditioning.net.ApiConstant;
import com.quatelix.jack.airconditioning.utils.DateTime;
import com.quatelix.jack.airconditioning.utils.LocationUtils;
import com.quatelix.jack.airconditioning.utils.UIJsonConfig;
import com.quatelix.jack.airconditioning.views.CircleProgressBar;
import com.quatelix.jack.airconditioning.views.TitleBuilder;

import java.util.TreeMap;

/**
 * 设备绑定
 */
public class DeviceBindActivity extends BaseActivity {

    private CircleProgressBar mProgressBar;
    private RelativeLayout mRlConnecting;
    private LinearLayout mLlSuccess;
    private LinearLayout mLlFailed;
    private TextView mTvReason;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_device_bind);
        new TitleBuilder(this).setTitleText(getString(R.string.title_connecting))
                .setLeftImage(R.drawable.back2)
                .setLeftOnClickListener(v -> {
                    finish();
                }).setTitleBgRes(R.color.translate)
                .getTvTitle().setTextColor(Color.WHITE);
        mProgressBar = findViewById(R.id.line_progress);
        mRlConnecting = findViewById(R.id.rlConnecting);
        mLlSuccess = findViewById(R.id.llSuccess);
        mLlFailed = findViewById(R.id.llFailed);
        mTvReason = findViewById(R.id.tvReason);
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initProcess() {
        startBind();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void showSuccess() {
        mRlConnecting.setVisibility(View.GONE);
        mLlSuccess.setVisibility(View.VISIBLE);

        // Closes the earlier setup screens still on the back stack so that MainActivity, opened
        // next, is not stacked on top of them.
        AppManager.getInstance().finishActivity(SettingWifiActivity.class);
        AppManager.getInstance().finishActivity(AddDeviceActivity.class);
        AppManager.getInstance().finishActivity(ProfileActivity.class);
        int2Activity(MainActivity.class);

        finish();
    }

    private void showFailed(String reason) {
        mRlConnecting.setVisibility(View.GONE);
        mLlFailed.setVisibility(View.VISIBLE);
        mTvReason.setText(TextUtils.isEmpty(reason) ? "" : reason);
    }

    private void startBind() {
        Intent intent = getIntent();
        // Each of the five extras must be present and non-empty; if any check fails the method
        // returns without starting the bind, leaving the connecting view shown with no progress.
        if (!intent.hasExtra("UnitCost")) return;
        String unitCost = intent.getStringExtra("UnitCost");
        if (TextUtils.isEmpty(unitCost)) return;
        if (!intent.hasExtra("MonthlyBudget")) return;
        String monthlyBudget = intent.getStringExtra("MonthlyBudget");
        if (TextUtils.isEmpty(monthlyBudget)) return;
        if (!intent.hasExtra("ProductNumber")) return;
        String productNumber = intent.getStringExtra("ProductNumber");
        if (TextUtils.isEmpty(productNumber)) return;
        if (!intent.hasExtra("WifiName")) return;
        String wifiName = intent.getStringExtra("WifiName");
        if (TextUtils.isEmpty(wifiName)) return;
        if (!intent.hasExtra("WifiPwd")) return;
        String wifiPwd = intent.getStringExtra("WifiPwd");
        if (TextUtils.isEmpty(wifiPwd)) return;


        // Callbacks arrive from the bind SDK; onStatus is ignored, so the bar is driven only by
        // onProgress and onSuccess.
        HetWifiBindApi.getInstance().startBind(this, wifiName, wifiPwd, ApiConstant.getProductId(), new IWifiBind() {
            @Override
            public void onStatus(HetWifiBindState hetWifiBindState, String s) {
            }

            @Override
            public void onFailed(int code, String s) {
                // String.valueOf turns a null message into the text "null" rather than throwing.
                showFailed(String.valueOf(s));
                Log.d(TAG, "绑定失败：" + s);
            }

            @Override
            public void onSuccess(DeviceModel deviceModel) {
                Log.d(TAG, "网关绑定成功！");
                // The bar is held at 99 until the server accepts the device; showSuccess then
                // replaces the view.
                mProgressBar.setProgress(99);

                // Argument mapping: the product number becomes the device number, the fixed "PRK"
                // is the power-fee unit, the unit cost goes in as the per-power value, and the
                // monthly budget as the month budget.
                putBindData(UIJsonConfig.getInstance(getApplicationContext()).getAppId(),
                        App.getLoginResultBean().getAccessToken(),
                        DateTime.getTimestampInt(System.currentTimeMillis()),
                        deviceModel.getDeviceId(),
                        productNumber, "PRK", unitCost, monthlyBudget);
            }

            @Override
            public void onProgress(int type, int value) {
                Log.d(TAG, "type: " + type + "value: " + value);
                // Type 1 fills 0–50 and type 2 fills 50–75 of the bar; the bar jumps to 99 on
                // onSuccess. For example, type 2 with value 40 gives 50 + 25 × 0.4 = 60.
                if (1 == type) {
                    mProgressBar.setProgress(customProgress(0, 50, value, 100));
                } else if (2 == type) {
                    mProgressBar.setProgress(customProgress(50, 75, value, 100));
                }
            }
        });


        // 监听连接超时，请提示用户手动连接Wi-Fi
        HeTBindApi.getInstance().getBindApi().setOnNetworkListener(new NetWorkConnectListener() {
            @Override
            public void onNetworkConnTimeout(Context context) {
                // A null SSID makes showSettingBox use the generic "no Wi-Fi" text.
                showSettingBox(null);
            }

            @Override
            public void onNetworkConnected(Context context) {
                dismissDialog();
            }

            @Override
            public boolean onConnDeviceApTimeout(Context context, String ssId) {
                // An empty SSID shows no dialog, but true is returned in every case.
                if (!StringUtils.isNull(ssId)) {
                    showSettingBox(ssId);
                }
                return true;
            }
        });
    }


    /**
     * 请手动连接到设置Wi-Fi界面
     */
    private void showSettingBox(String ssId) {
        // 连接Wi-Fi超时弹窗
        String message;
        // A known SSID is named in the message; otherwise a string resource is used.
        if (!StringUtils.isNull(ssId)) {
            message = "Please manually connect the WiFi of SSID to " + ssId;
        } else {
            message = getString(R.string.tip_not_wifi);
        }
        // The dialog is built through runOnUiThread so it runs on the main thread whichever thread
        // calls the network listener.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showDialog(getString(R.string.tip_notice),
                        message, getString(R.string.tip_confirm),
                        new BaseAbstractDialog.CommonDialogCallBack() {
                            @Override
                            public void onCancelClick() {
                            }

                            @Override
                            public void onConfirmClick(String... value) {
                                startWifiSettings();
                            }
                        });
            }
        });

    }

    /**
     * Maps progress out of maxValue onto [start, end]; the int cast truncates. For example, start
     * 0, end 50, progress 40, max 100 gives 0 + (int)(50 × 0.4) = 20, while start 50, end 75,
     * progress 3 gives 50 + (int)0.75 = 50.
     */
    private int customProgress(int start, int end, int progress, int maxValue) {
        int range = end - start;
        double percentage = (double) progress / (double) maxValue;
        return start + (int) (range * percentage);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed and the SDK bind stopped so neither keeps running after the
        // activity is gone.
        dismissDialog();
        HetWifiBindApi.getInstance().stopBind();
    }

    private boolean isCanPut() {
        return App.getLoginResultBean() != null && HetDeviceManager.getInstance().getSelectedDevice() != null;
    }

    private void putBindData(String appId, String accessToken, int timestamp, String deviceId, String deviceNo, String powerFeeUnit, String perPowerValue, String monthBudget) {
        // A TreeMap keeps the parameters ordered by key name, whatever order they are put in.
        TreeMap<String, String> params = new TreeMap<>();
        params.put(ApiConstant.getAppId(), appId);
        params.put(ApiConstant.getAccessToken(), accessToken);
        params.put(ApiConstant.getTimestamp(), String.valueOf(timestamp));
        params.put(ApiConstant.getDeviceId(), deviceId);
        params.put(ApiConstant.getDeviceNo(), deviceNo);
        params.put(ApiConstant.getPowerFeeUnit(), powerFeeUnit);
        params.put(ApiConstant.getPerPowerValue(), perPowerValue);
        params.put(ApiConstant.getMonthBudget(), monthBudget);

        // Longitude and latitude are sent only when a location is available; otherwise the request
        // goes without them.
        Location location = LocationUtils.getInstance(mContext).showLocation();
        if (location != null) {
            params.put(ApiConstant.getLongitude(), String.valueOf(location.getLongitude()));
            params.put(ApiConstant.getLatitude(), String.valueOf(location.getLatitude()));
        }
        HetHttpApi.getInstance().hetPost(ApiConstant.getPostBind(),params, new IHetCallback() {
            @Override
            public void onSuccess(int code, String s) {
                Log.d(TAG, String.valueOf(s));
                // Only code 0 ends the flow; any other success code leaves the connecting view and
                // the bar at 99.
                if (code == 0) {
                    showSuccess();
                }
            }

            @Override
            public void onFailed(int code, String s) {
                Log.e(TAG, String.valueOf(s));
                showFailed(String.valueOf(s));
            }
        });
    }

    private void simulateProgress() {
        ValueAnimator animator = ValueAnimator.ofInt(0, 100);
        animator.addUpdateListener((ValueAnimator valueAnimator) -> {
            int progress = (Integer) valueAnimator.getAnimatedValue();
            mProgressBar.setProgress(progress);
        });
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setDuration(4000);
        animator.start();
    }

}
