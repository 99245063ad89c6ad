/*
 * Collects the Wi-Fi name and password for device pairing and forwards them with the setup values
 * the screen was started with. The SSID is read from WifiManager at start and on every resume,
 * which prefills the name field and sets mIsCanGetWifi. Pressing Next checks location services and
 * opens the location settings when they are off. Otherwise it starts DeviceBindActivity with
 * UnitCost, MonthlyBudget, ProductNumber, WifiName and WifiPwd.
 */
package com.quatelix.jack.airconditioning.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.widget.Button;
import android.widget.EditText;

import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.log.Logc;
import com.quatelix.jack.airconditioning.R;
import com.quatelix.jack.airconditioning.base.BaseActivity;
import com.quatelix.jack.airconditioning.views.TitleBuilder;

public class SettingWifiActivity extends BaseActivity {

    private Button mBtnNext;
    private EditText mEtWifiName;
    private EditText mEtWifiPwd;
    /**
     * Set true once a usable SSID is read. It is reset to false only when Wi-Fi is found disabled,
     * so with Wi-Fi on, a later unreadable SSID keeps the earlier value.
     */
    private boolean mIsCanGetWifi = false;

    /**
     * Request code for the location settings screen.
     */
    private int SETTING_GPS = 3;

    @Override
    protected void initView() {

        setContentView(R.layout.activity_setting_wifi);
        new TitleBuilder(this).setTitleText(getString(R.string.add_device)).setLeftImage(R.drawable.back2)
                .setLeftOnClickListener(view -> finish()).setTitleBgRes(R.color.translate).getTvTitle().setTextColor(Color.WHITE);
        mBtnNext = (Button) findViewById(R.id.btnNext);
        mEtWifiName = (EditText) findViewById(R.id.etWifiName);
        mEtWifiPwd = (EditText) findViewById(R.id.etWifiPwd);

        // HideReturnsTransformationMethod shows the password as plain text.
        mEtWifiPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

    }

    @Override
    protected void initProcess() {
        getWifiName();
    }

    @Override
    protected void initListener() {
        mBtnNext.setOnClickListener(view -> {

            // Next does nothing unless a non-empty SSID was read while Wi-Fi was on, or location is
            // off (the system then hides the SSID) and the step below asks for it.
            if (!mIsCanGetWifi && isLocationOpen()) {
                return;
            }
            startGPBind();

        });
    }


    private void getWifiName() {

        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            if (wifiManager.isWifiEnabled()) {
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                if (wifiInfo != null) {
                    String name = wifiInfo.getSSID();
                    // Not connected, or location off, gives the placeholder "<unknown ssid>".
                    if (!TextUtils.isEmpty(name) && !WifiManager.UNKNOWN_SSID.equals(name)) {
                        // wifi名称可能有双引号，比如蒲公英，以防替换到前面真实的中文中，只替换首尾的双引号
                        if (name.charAt(0) == '\"' && name.charAt(name.length() - 1) == '\"') {
                            // Strips one pair of outer quotes, e.g. "Home" in quotes becomes Home.
                            name = name.substring(1, name.length() - 1);
                        }

                        mEtWifiName.setText(name);
                        mIsCanGetWifi = true;
                    }
                }
            } else {
                // With Wi-Fi off the name field keeps whatever text it already has, but the flag
                // is cleared.
                mIsCanGetWifi = false;
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on return, e.g. from the location settings or after joining a network.
        getWifiName();
    }

    private void startGPBind() {
        // With location off the user is sent to settings and nothing is forwarded; the next press
        // of Next checks again.
        if (!isLocationOpen()) {
            ToastUtil.showToast(mContext, getResources().getString(R.string.bind_wifi_turn_on_gps));
            gotoGpsSetting();
        } else {
            saveDataIntoNext();
        }

    }

    /**
     * 检测定位是否打开
     */
    public boolean isLocationOpen() {
        // Below Android M the check is skipped and location counts as on; from M on, either the
        // GPS or the network provider being enabled is enough.
        boolean isOpen = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            //  gps 定位
            boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            //  network 定位
            boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            if (gps || network) {
                isOpen = true;

            } else {
                isOpen = false;
            }
        }
        return isOpen;
    }

    /**
     * 跳转到gps设置页面，并返回onActivityResult
     */
    public void gotoGpsSetting() {
        Intent i = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivityForResult(i, SETTING_GPS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from settings only reports the new state; the user must press Next again to
        // continue.
        if (SETTING_GPS == requestCode) {
            if (isLocationOpen()) {
                Logc.i("============ 打开定位成功");
            } else {
                ToastUtil.showToast(mContext, getResources().getString(R.string.bind_open_loc_faild));
            }
        }

    }

    private void saveDataIntoNext() {

        Intent intent = getIntent();

        // UnitCost and MonthlyBudget must be present and non-empty, while ProductNumber only has
        // to be present. If any check fails, or the Wi-Fi name or password is empty, the method
        // returns with no message.
        if (intent.hasExtra("UnitCost")) {
            String unitCost = intent.getStringExtra("UnitCost");
            if (!TextUtils.isEmpty(unitCost)) {

                if (intent.hasExtra("MonthlyBudget")) {

                    String monthlyBudget = intent.getStringExtra("MonthlyBudget");

                    if (!TextUtils.isEmpty(monthlyBudget)) {

                        if (intent.hasExtra("ProductNumber")) {

                            String productNumber = intent.getStringExtra("ProductNumber");

                            String wifiName = mEtWifiName.getText().toString().trim();
                            if (TextUtils.isEmpty(wifiName)) {
                                return;
                            }

                            // The password is not trimmed, so leading or trailing spaces are kept.
                            String wifiPwd = mEtWifiPwd.getText().toString();
                            if (TextUtils.isEmpty(wifiPwd)) {
                                return;
                            }

                            Intent settingIntent = new Intent(mContext, DeviceBindActivity.class);
                            settingIntent.putExtra("UnitCost", unitCost);
                            settingIntent.putExtra("MonthlyBudget", monthlyBudget);
                            settingIntent.putExtra("ProductNumber", productNumber);
                            settingIntent.putExtra("WifiName", wifiName);
                            settingIntent.putExtra("WifiPwd", wifiPwd);
                            startActivity(settingIntent);
                        }
                    }
                }
            }
        }
    }
}
