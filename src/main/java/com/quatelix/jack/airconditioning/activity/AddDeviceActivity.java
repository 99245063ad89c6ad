/*
 * Collects a device's unit cost, monthly budget and product number, then passes them to
 * SettingWifiActivity as the string extras "UnitCost", "MonthlyBudget" and "ProductNumber". The
 * product number can be typed, or filled from ScanActivity, which is started for a result once
 * camera permission is granted. onActivityResult copies the returned "qrCode" into the
 * product-number field. Next only moves on when all three fields are non-empty after trimming, the
 * product number passes RegUtils.isRightProductNo and Wi-Fi is switched on.
 */
package com.quatelix.jack.airconditioning.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import com.calsalio.basic.utils.permissions.RxPermissions;
import com.quatelix.jack.airconditioning.R;
import com.quatelix.jack.airconditioning.base.BaseActivity;
import com.quatelix.jack.airconditioning.utils.RegUtils;
import com.quatelix.jack.airconditioning.views.TitleBuilder;

public class AddDeviceActivity extends BaseActivity {

    private Button mBtnNext;
    private Button mBtnScan;

    private EditText mEtUnitCost;
    private EditText mEtMonthlyBudget;
    private EditText mEtProductNumber;

    /**
     * Request code that onActivityResult checks to pick out the scanner's reply from other
     * results.
     */
    private final int REQUEST_GET_QR_CODE = 89;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_add_device);

        new TitleBuilder(this).setTitleText(getString(R.string.add_device))
                .setLeftImage(R.drawable.back2)
                .setLeftOnClickListener(v -> this.finish())
                .setTitleBgRes(R.color.translate)
                .getTvTitle().setTextColor(Color.WHITE);

        mBtnNext = (Button)findViewById(R.id.btnNext);
        mBtnScan = (Button) findViewById(R.id.btnScan);

        mEtUnitCost = (EditText)findViewById(R.id.etUnitCost);
        mEtMonthlyBudget = (EditText) findViewById(R.id.etMonthlyBudget);
        mEtProductNumber = (EditText)findViewById(R.id.etProductNumber);
    }

    @Override
    protected void initListener() {
        mBtnNext.setOnClickListener(v -> saveDataIntoNext());
        mBtnScan.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, ScanActivity.class);
            // Runtime permissions exist from API 23 (M). Older versions grant the camera at
            // install time, so the scanner starts directly there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                RxPermissions.getInstance(getApplicationContext()).request(Manifest.permission.CAMERA).subscribe(grant -> {
                    if (grant) {
                        startActivityForResult(intent, REQUEST_GET_QR_CODE);
                    } else {
                        showToast(getString(R.string.tip_no_camera_permission));
                    }
                });
            } else {
                startActivityForResult(intent, REQUEST_GET_QR_CODE);
            }
        });
    }

    @Override
    protected void initProcess() {

    }

    /**
     * Checks run in field order and stop at the first failure with its own toast. An empty unit
     * cost is therefore reported even when the other fields are also wrong. Values are kept as
     * trimmed strings, and no numeric parsing happens here.
     */
    private void saveDataIntoNext() {
        String unitCost = mEtUnitCost.getText().toString().trim();
        if(TextUtils.isEmpty(unitCost)) {
            showToast(getString(R.string.tip_please_input_unit_cost));
            return;
        }

        String monthlyBudget = mEtMonthlyBudget.getText().toString().trim();
        if(TextUtils.isEmpty(monthlyBudget)) {
            showToast(getString(R.string.tip_please_input_monthly_budget));
            return;
        }

        String productNumber = mEtProductNumber.getText().toString().trim();
        if(TextUtils.isEmpty(productNumber)) {
            showToast(getString(R.string.tip_please_input_product_number));
            return;
        } else if(!RegUtils.isRightProductNo(productNumber)){
            showToast(getString(R.string.tip_wrong_product_number));
            return;
        }

        // Only whether Wi-Fi is enabled is checked, not whether it is connected to a network. If
        // no WifiManager is returned, the tap ends with no toast and no navigation.
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            if (!wifiManager.isWifiEnabled()) {
                showToast(getString(R.string.tip_please_connect_wifi));
            } else {
                Intent intent = new Intent(mContext, SettingWifiActivity.class);
                intent.putExtra("UnitCost", unitCost);
                intent.putExtra("MonthlyBudget", monthlyBudget);
                intent.putExtra("ProductNumber", productNumber);
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled scan, or one with a missing or empty "qrCode", leaves whatever product
        // number was already in the field.
        if(resultCode == RESULT_OK) {
            if(requestCode == REQUEST_GET_QR_CODE && data != null) {
                if(data.hasExtra("qrCode")) {
                    String qrCode = data.getStringExtra("qrCode");
                    if(!TextUtils.isEmpty(qrCode)) {
                        mEtProductNumber.setText(qrCode);
                    }
                }
            }
        }
    }
}
