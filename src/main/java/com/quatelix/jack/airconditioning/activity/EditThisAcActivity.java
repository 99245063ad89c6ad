/*
 * Lets the user edit one air conditioner's name, unit rate and monthly budget, or unbind it.
 * initProcess takes the device from the "device" intent extra and, when a login result exists,
 * fetches its extended info. showExtendData then fills the three fields and stores the power fee
 * unit. The save button posts the edited values together with that stored unit, so saving does
 * nothing until the fetch has succeeded. A successful save or unbind sets RESULT_OK and closes the
 * screen.
 */
package com.quatelix.jack.airconditioning.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.calsalio.open.lib.api.HetDeviceManagerApi;
import com.calsalio.open.lib.api.HetHttpApi;
import com.calsalio.open.lib.callback.IHetCallback;
import com.calsalio.open.lib.model.DeviceModel;
import com.quatelix.jack.airconditioning.App;
import com.quatelix.jack.airconditioning.R;
import com.quatelix.jack.airconditioning.base.BaseActivity;
import com.quatelix.jack.airconditioning.bean.DeviceExtendBean;
import com.quatelix.jack.airconditioning.net.ApiConstant;
import com.quatelix.jack.airconditioning.utils.DateTime;
import com.quatelix.jack.airconditioning.utils.UIJsonConfig;
import com.quatelix.jack.airconditioning.views.TitleBuilder;

import java.util.TreeMap;

//空调界面
public class EditThisAcActivity extends BaseActivity {

    private EditText mEtName;
    private EditText mEtUnitRate;
    private EditText mEtMonthlyBudget;
    private TextView mTvSaveChange;
    private TextView mTvDeleteAC;
    /**
     * Device being edited, taken from the intent; if the extra is missing it stays null and both
     * save and delete do nothing.
     */
    private DeviceModel mDeviceBean;
    /**
     * Power fee unit returned by the extended-info request. It is not editable here but is sent
     * back on save, so it stays null until that request succeeds.
     */
    private String mPowerFeeUnit;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_edit_this_ac);
        TitleBuilder titleBuilder = new TitleBuilder(this);
        titleBuilder.setTitleText(getString(R.string.edit_this_ac))
                .setLeftImage(R.drawable.back2).setLeftOnClickListener(v -> finish());

        mEtName = findViewById(R.id.etName);
        mEtUnitRate = findViewById(R.id.etUnitRate);
        mEtMonthlyBudget = findViewById(R.id.etMonthlyBudget);
        mTvSaveChange = findViewById(R.id.tvSaveChange);
        mTvDeleteAC = findViewById(R.id.tvDeleteAC);
    }

    @Override
    protected void initListener() {
        // Checks run in order: a device and a fee unit must be present, then a login, then each of
        // the three fields must be non-empty. The first failure stops the save, and only the
        // empty-field cases show a toast; a missing fee unit is just logged.
        mTvSaveChange.setOnClickListener(v -> {
            if (mDeviceBean != null) {
                if (TextUtils.isEmpty(mPowerFeeUnit)) {
                    Log.d(TAG, "powerFeeUnit is null!");
                    return;
                }
                if (App.getLoginResultBean() != null) {
                    String perPowerValue = mEtUnitRate.getText().toString();
                    String monthBudget = mEtMonthlyBudget.getText().toString();
                    String deviceName = mEtName.getText().toString();
                    if (TextUtils.isEmpty(perPowerValue)) {
                        showToast(getString(R.string.tip_please_input_unit_rate));
                        return;
                    }

                    if (TextUtils.isEmpty(monthBudget)) {
                        showToast(getString(R.string.tip_please_input_monthly_budget));
                        return;
                    }

                    if (TextUtils.isEmpty(deviceName)) {
                        showToast(getString(R.string.tip_please_input_device_name));
                        return;
                    }

                    // The access token comes from the login result checked just above, and the
                    // timestamp is taken at click time, not when the screen opened.
                    saveChangedData(UIJsonConfig.getInstance(getApplicationContext()).getAppId(), App.getLoginResultBean().getAccessToken(), DateTime.getTimestampInt(System.currentTimeMillis()), mDeviceBean.getDeviceId(), mPowerFeeUnit, TextUtils.isEmpty(perPowerValue) ? "0" : perPowerValue, TextUtils.isEmpty(monthBudget) ? "0" : monthBudget, deviceName);
                }
            }
        });

        mTvDeleteAC.setOnClickListener(v -> deleteAc());
    }

    @Override
    protected void initProcess() {
        Intent intent = getIntent();
        if (intent.hasExtra("device")) {
            mDeviceBean = (DeviceModel) intent.getSerializableExtra("device");
            // The request needs a device, a non-empty device id and an access token; without any
            // of them the fields stay blank and mPowerFeeUnit stays null, which blocks saving.
            if (mDeviceBean != null && App.getLoginResultBean() != null && !TextUtils.isEmpty(mDeviceBean.getDeviceId())) {
                showAirExtendInfo(UIJsonConfig.getInstance(getApplicationContext()).getAppId(), App.getLoginResultBean().getAccessToken(), DateTime.getTimestampInt(System.currentTimeMillis()), mDeviceBean.getDeviceId());
            }
        }
    }

    //显示当前设备的扩展信息
    private void showAirExtendInfo(String appId, String accessToken, int timestamp, String deviceId) {
        // Parameters go into a TreeMap, so they are held ordered by key name; the save request
        // starts from the same four base keys.
        TreeMap<String, String> params = new TreeMap<>();
        params.put(ApiConstant.getAppId(), appId);
        params.put(ApiConstant.getAccessToken(), accessToken);
        params.put(ApiConstant.getTimestamp(), String.valueOf(timestamp));
        params.put(ApiConstant.getDeviceId(), deviceId);
        HetHttpApi.getInstance().hetGet(ApiConstant.getGetExtendInfo(), params, new IHetCallback() {
            @Override
            public void onSuccess(int code, String s) {
                Log.d(TAG, String.valueOf(s));
                // Only a zero code with a non-empty body is parsed. Any other success code is
                // ignored silently, and malformed JSON is only logged, leaving the fields as they
                // were.
                if (code == 0 && !TextUtils.isEmpty(s)) {
                    try {
                        Gson gson = new Gson();
                        DeviceExtendBean bean = gson.fromJson(s, DeviceExtendBean.class);
                        showExtendData(bean);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        Log.e(TAG, e.getMessage());
                    }
                }
            }

            @Override
            public void onFailed(int code, String s) {
                Log.e(TAG, String.valueOf(s));
                // Request failures go to the shared error display with their code and message.
                showErrorInfo(code, String.valueOf(s));
            }
        });
    }

    //显示扩展信息
    private void showExtendData(DeviceExtendBean bean) {
        if (bean != null) {
            // Stored before the fields are filled so that a save can follow. If the response lacks
            // the unit it stays null or empty, and save keeps refusing.
            mPowerFeeUnit = bean.getPowerFeeUnit();
            mEtName.setText(TextUtils.isEmpty(bean.getDeviceName()) ? "" : bean.getDeviceName());
            String monthBudget = String.valueOf(bean.getMonthBudget());
            mEtMonthlyBudget.setText(TextUtils.isEmpty(monthBudget) ? "" : monthBudget);
            String perPowerValue = String.valueOf(bean.getPerPowerValue());
            mEtUnitRate.setText(TextUtils.isEmpty(perPowerValue) ? "" : perPowerValue);
        }
    }

    //保存修改后的扩展信息
    private void saveChangedData(String appId, String accessToken, int timestamp, String deviceId, String powerFeeUnit, String perPowerValue, String monthBudget, String deviceName) {
        // Sends the four base keys plus the fee unit and the three edited values; rate and budget
        // are sent as the text the user typed, with no numeric check here.
        TreeMap<String, String> params = new TreeMap<>();
        params.put(ApiConstant.getAppId(), appId);
        params.put(ApiConstant.getAccessToken(), accessToken);
        params.put(ApiConstant.getTimestamp(), String.valueOf(timestamp));
        params.put(ApiConstant.getDeviceId(), deviceId);
        params.put(ApiConstant.getPowerFeeUnit(), powerFeeUnit);
        params.put(ApiConstant.getPerPowerValue(), perPowerValue);
        params.put(ApiConstant.getMonthBudget(), monthBudget);
        params.put(ApiConstant.getDeviceName(), deviceName);
        HetHttpApi.getInstance().hetPost(ApiConstant.getPostExtendInfoEdit(), params, new IHetCallback() {
            @Override
            public void onSuccess(int code, String s) {
                Log.d(TAG, String.valueOf(s));
                // Only code 0 counts as success; a non-zero code in onSuccess leaves the screen
                // open with no message.
                if (code == 0) {
                    showToast(getString(R.string.tip_successfully_modified));
                    // RESULT_OK tells a caller that started this screen for a result that the
                    // device data changed.
                    setResult(RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onFailed(int code, String s) {
                Log.e(TAG, String.valueOf(s));
                showErrorInfo(code, String.valueOf(s));
            }
        });
    }

    //删除此空调
    private void deleteAc() {
        if (mDeviceBean != null) {
            // Unbinding goes through the device manager API with the whole device model rather
            // than a raw HTTP call. On code 0 it reports success and closes the screen the same
            // way as save.
            HetDeviceManagerApi.getInstance().unBind(mDeviceBean, new IHetCallback() {
                @Override
                public void onSuccess(int code, String s) {
                    Log.d(TAG, String.valueOf(s));
                    if (code == 0) {
                        showToast(getString(R.string.tip_successfully_deleted));
                        setResult(RESULT_OK);
                        finish();
                    }
                }

                @Override
                public void onFailed(int code, String s) {
                    Log.e(TAG, String.valueOf(s));
                    showErrorInfo(code, String.valueOf(s));
                }
            });
        }
    }

}
