/*
 * Shows and resets the filter-cleaning countdown of the device currently selected in the shared
 * HetDeviceManager. A title-bar popup lists the manager's devices, and picking one changes the
 * shared selection and re-requests the remaining time. showRemainderTime fetches the value and
 * renders it through showTime. It falls back to 00:00:00 when there is no device, no login, a
 * non-zero code, an empty or unparsable body, or a failure. The reset button calls the reset
 * endpoint and, on success, fetches the time again.
 */
package com.quatelix.jack.airconditioning.activity;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.calsalio.open.lib.api.HetHttpApi;
import com.calsalio.open.lib.callback.IHetCallback;
import com.quatelix.jack.airconditioning.App;
import com.quatelix.jack.airconditioning.R;
import com.quatelix.jack.airconditioning.base.BaseActivity;
import com.quatelix.jack.airconditioning.bean.FilterRemainingTimeBean;
import com.quatelix.jack.airconditioning.dialog.SelectDevicePopupWindow;
import com.quatelix.jack.airconditioning.manager.HetDeviceManager;
import com.quatelix.jack.airconditioning.net.ApiConstant;
import com.quatelix.jack.airconditioning.utils.DateTime;
import com.quatelix.jack.airconditioning.utils.UIJsonConfig;
import com.quatelix.jack.airconditioning.views.TitleBuilder;

import java.util.TreeMap;

public class FilterActivity extends BaseActivity {

    private TitleBuilder mTitleBuilder;
    private TextView mTvRemainderTime;
    private TextView mTvRest;

    /**
     * Device picker built once in initView; its highlighted row starts at the manager's current
     * selection index.
     */
    private SelectDevicePopupWindow mDevicePopupWindow;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_filter);
        mTitleBuilder = new TitleBuilder(this);
        mTitleBuilder.setTitleText(getString(R.string.filter_cleaning));
        mTitleBuilder.setLeftImage(R.drawable.back);
        mTitleBuilder.setLeftOnClickListener(v -> finish());
        mTitleBuilder.getIvRight().setBackgroundColor(Color.WHITE);
        mTitleBuilder.setRightImage(R.drawable.title_select);
        mTitleBuilder.getIvRight().setOnClickListener(v -> {
            // With no devices the right icon does nothing; otherwise each tap toggles the popup
            // open or closed.
            if (HetDeviceManager.getInstance().getDevices() == null || HetDeviceManager.getInstance().getDevices().size() == 0)
                return;
            if (mDevicePopupWindow != null) {
                if (!mDevicePopupWindow.isShowing()) {
                    mDevicePopupWindow.showAsDropDown(mTitleBuilder.getIvRight());
                } else {
                    mDevicePopupWindow.dismiss();
                }
            }
        });

        mTvRemainderTime = findViewById(R.id.tvRemainderTime);
        mTvRest = findViewById(R.id.tvRest);
        mDevicePopupWindow = new SelectDevicePopupWindow(this, HetDeviceManager.getInstance().getDevices());
        mDevicePopupWindow.getSelectDeviceAdapter().setSelectPosition(HetDeviceManager.getInstance().selectIndex());
    }

    @Override
    protected void initListener() {
        mTvRest.setOnClickListener(v -> {
            // A reset needs both a selected device and a login; without a login the tap is ignored
            // with no message.
            if (HetDeviceManager.getInstance().getSelectedDevice() == null) {
                showToast(getString(R.string.tip_no_equipment_selected));
            } else {
                if (App.getLoginResultBean() != null)
                    resetRemainderTime(UIJsonConfig.getInstance(getApplicationContext()).getAppId(), App.getLoginResultBean().getAccessToken(), DateTime.getTimestampInt(System.currentTimeMillis()), HetDeviceManager.getInstance().getSelectedDevice().getDeviceId());
            }
        });

        // The popup is dismissed first, then the position is checked against the current list
        // size. A position past the end, e.g. 3 in a list of 3, changes nothing.
        mDevicePopupWindow.setOnItemClickListener((parent, view, position, id) -> {
            if (mDevicePopupWindow != null)
                mDevicePopupWindow.dismiss();

            if (HetDeviceManager.getInstance().getDevices() == null || HetDeviceManager.getInstance().getDevices().size() == 0)
                return;
            if (position >= 0 && position + 1 <= HetDeviceManager.getInstance().getDevices().size()) {
                // The selection is written into the shared manager instance rather than kept in
                // this activity. The time is then re-fetched for that device and the popup
                // highlight moved to it.
                HetDeviceManager.getInstance().setSelectedDevice(HetDeviceManager.getInstance().getDevices().get(position));
                showRemainderTime();
                mDevicePopupWindow.getSelectDeviceAdapter().setSelectPosition(position);
            }
        });
    }

    @Override
    protected void initProcess() {
        // Runs once on open, for whichever device is already selected in the manager.
        showRemainderTime();
    }

    private void showRemainderTime() {
        // Each early exit first resets the display, so a value from a previously selected device
        // is not left showing.
        if (HetDeviceManager.getInstance().getSelectedDevice() == null) {
            setDefaultTime();
            showToast(getString(R.string.tip_no_equipment_selected));
            return;
        }
        if (App.getLoginResultBean() == null) {
            setDefaultTime();
            return;
        }
        TreeMap<String, String> params = new TreeMap<>();
        params.put(ApiConstant.getAppId(), UIJsonConfig.getInstance(getApplicationContext()).getAppId());
        params.put(ApiConstant.getAccessToken(), App.getLoginResultBean().getAccessToken());
        params.put(ApiConstant.getTimestamp(), String.valueOf(DateTime.getTimestampInt(System.currentTimeMillis())));
        params.put(ApiConstant.getDeviceId(), HetDeviceManager.getInstance().getSelectedDevice().getDeviceId());
        HetHttpApi.getInstance().hetGet(ApiConstant.getGetRemaindTime(), params, new IHetCallback() {
            @Override
            public void onSuccess(int code, String s) {
                Log.d(TAG, String.valueOf(s));
                if (code == 0) {
                    if (!TextUtils.isEmpty(s)) {
                        Gson gson = new Gson();
                        // bean stays null if parsing throws, so both the catch and the null check
                        // reach setDefaultTime. After a parse error it runs twice, which only
                        // rewrites the same text.
                        FilterRemainingTimeBean bean = null;
                        try {
                            bean = gson.fromJson(s, FilterRemainingTimeBean.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            Log.e(TAG, e.getMessage());
                            setDefaultTime();
                        }
                        if (bean == null) {
                            setDefaultTime();
                        } else {
                            mTvRemainderTime.setText(showTime(bean.getRemainderTime()));
                        }
                    } else {
                        setDefaultTime();
                    }
                } else {
                    setDefaultTime();
                }

            }

            @Override
            public void onFailed(int code, String s) {
                Log.e(TAG, String.valueOf(s));
                setDefaultTime();
                showErrorInfo(code, String.valueOf(s));
            }
        });
    }

    private void setDefaultTime() {
        // Zero renders as "00:00:00".
        mTvRemainderTime.setText(showTime(0));
    }

    /**
     * The value is split as a count of minutes: the whole part of time/60 gives hours and time%60
     * gives minutes, each padded to two digits, and seconds are always "00". For example 135 gives
     * "02:15:00"; 90.7 gives 1 and 30 with the fraction dropped, "01:30:00"; 6000 gives
     * "100:00:00", as hours are not capped.
     */
    private String showTime(double time) {
        String hour;
        String min;
        String sec = "00";
        int hourInt = (int) (time / 60);
        int minInt = (int) (time % 60);
        if (hourInt < 10) {
            hour = "0" + String.valueOf(hourInt);
        } else {
            hour = String.valueOf(hourInt);
        }

        if (minInt < 10) {
            min = "0" + String.valueOf(minInt);
        } else {
            min = String.valueOf(minInt);
        }
        return hour + ":" + min + ":" + sec;
    }

    //重置过滤网剩余时间
    private void resetRemainderTime(String appId, String accessToken, int timestamp, String deviceId) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put(ApiConstant.getAppId(), appId);
        params.put(ApiConstant.getAccessToken(), accessToken);
        params.put(ApiConstant.getTimestamp(), String.valueOf(timestamp));
        params.put(ApiConstant.getDeviceId(), deviceId);
        // The reset is sent as a GET to its own endpoint with the same four base parameters as the
        // fetch.
        HetHttpApi.getInstance().hetGet(ApiConstant.getGetRemaindTimeReset(), params, new IHetCallback() {
            @Override
            public void onSuccess(int code, String s) {
                Log.d(TAG, String.valueOf(s));
                if (code == 0) {
                    showToast(getString(R.string.success));
                    // Re-fetching after a successful reset shows the server's new remaining time
                    // instead of assuming one.
                    showRemainderTime();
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
