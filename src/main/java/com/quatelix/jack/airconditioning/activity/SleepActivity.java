/*
 * Builds a sleep-mode schedule for the selected air-conditioning device and sends it as a
 * configuration payload. The user picks an interval, a start offset and a sleep length.
 * calculateData turns these into rows of mSleepBeans, which the SleepAdapter list shows and edits
 * per row through temperature, mode and fan pickers. applySetData encodes the rows as a fixed
 * ten-slot JSON string, caches the list and picker choices through SPUtils, then calls
 * HetWifiDeviceControlApi. showState restores that cache when the screen starts.
 */
package com.quatelix.jack.airconditioning.activity;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.qqtheme.framework.picker.DoublePicker;
import cn.qqtheme.framework.picker.SinglePicker;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.calsalio.open.lib.api.HetWifiDeviceControlApi;
import com.calsalio.open.lib.callback.IHetCallback;
import com.quatelix.jack.airconditioning.App;
import com.quatelix.jack.airconditioning.R;
import com.quatelix.jack.airconditioning.adapter.SleepAdapter;
import com.quatelix.jack.airconditioning.base.BaseActivity;
import com.quatelix.jack.airconditioning.bean.SleepBean;
import com.quatelix.jack.airconditioning.dialog.SelectDevicePopupWindow;
import com.quatelix.jack.airconditioning.manager.HetDeviceManager;
import com.quatelix.jack.airconditioning.net.ApiConstant;
import com.quatelix.jack.airconditioning.utils.DateTime;
import com.quatelix.jack.airconditioning.utils.SPUtils;
import com.quatelix.jack.airconditioning.views.MyListView;
import com.quatelix.jack.airconditioning.views.TitleBuilder;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TreeMap;

public class SleepActivity extends BaseActivity {
    /**
     * Backing list shared with mSleepAdapter. It is cleared and refilled in place rather than
     * replaced, so the adapter keeps seeing the same list and only needs notifyDataSetChanged.
     */
    private ArrayList<SleepBean> mSleepBeans = new ArrayList<SleepBean>();
    private SleepAdapter mSleepAdapter;
    private TextView mTvIntervals;
    /**
     * These labels are shown in the pickers and also used as the keys that getMode and getFan
     * switch on, so changing their text changes the codes sent to the device.
     */
    private final String mCoolStr = "Cool";
    private final String mDryStr = "Dry";
    private final String mHeatStr = "Heat";
    private final String mAutoStr = "Auto";
    /**
     * Same text as mAutoStr, so getFan and getMode both match it, each against its own table.
     */
    private final String mFanAutoStr = "Auto";
    private final String mLowStr = "Low";
    private final String mMediumStr = "Medium";
    private final String mHighStr = "High";
    /**
     * Empty fan label marks a row whose mode has no fan speed; getFan turns it into code 5.
     */
    private final String mEmptyStr = "";
    /**
     * -1 means not chosen yet; calculateData and saveState only proceed once both hour fields are
     * set and mDateTime is non-null.
     */
    private int mIntervalsHour = -1;
    private int mLengthSleepHour = -1;
    private TitleBuilder mTitleBuilder;
    private TextView mTvStartTime;
    private TextView mTvLengthSleep;
    private RelativeLayout mRlIntervals;
    private RelativeLayout mRlStartTime;
    private RelativeLayout mRlLengthSleep;
    /**
     * Start time of the first row. It stays null until the start-time picker submits or showState
     * restores stored milliseconds.
     */
    private DateTime mDateTime;
    private SelectDevicePopupWindow mDevicePopupWindow;
    private TextView mTvStart;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_sleep);
        mTitleBuilder = new TitleBuilder(this);
        mTitleBuilder.setTitleText(getString(R.string.sleep_graph));
        mTitleBuilder.setLeftImage(R.drawable.back);
        mTitleBuilder.setLeftOnClickListener(v -> finish());
        mTitleBuilder.setRightImage(R.drawable.title_select);
        mTitleBuilder.getIvRight().setBackgroundColor(Color.WHITE);
        // Toggles the device dropdown and does nothing while the manager has no devices.
        mTitleBuilder.getIvRight().setOnClickListener(v -> {
            if (HetDeviceManager.getInstance().getDevices() == null || HetDeviceManager.getInstance().getDevices().size() == 0)
                return;
            if (mDevicePopupWindow == null) return;
            if (!mDevicePopupWindow.isShowing()) {
                mDevicePopupWindow.showAsDropDown(mTitleBuilder.getIvRight());
            } else {
                mDevicePopupWindow.dismiss();
            }
        });
        mTvIntervals = (TextView) findViewById(R.id.tvIntervals);
        mTvStartTime = (TextView) findViewById(R.id.tvStartTime);
        mTvLengthSleep = (TextView) findViewById(R.id.tvLengthSleep);
        mRlIntervals = (RelativeLayout) findViewById(R.id.rlIntervals);
        mRlStartTime = (RelativeLayout) findViewById(R.id.rlStartTime);
        mRlLengthSleep = (RelativeLayout) findViewById(R.id.rlLengthSleep);
        mTvStart = (TextView) findViewById(R.id.tvStart);
        MyListView lvSleep = (MyListView) findViewById(R.id.lvSleep);
        mSleepAdapter = new SleepAdapter(this, mSleepBeans, R.layout.item_sleep_lv);
        lvSleep.setAdapter(mSleepAdapter);

        mDevicePopupWindow = new SelectDevicePopupWindow(this, HetDeviceManager.getInstance().getDevices());
        // Highlights the device that the manager currently reports as selected.
        mDevicePopupWindow.getSelectDeviceAdapter().setSelectPosition(HetDeviceManager.getInstance().selectIndex());
    }

    @Override
    protected void initListener() {
        mDevicePopupWindow.setOnItemClickListener((parent, view, position, id) -> {
            if (mDevicePopupWindow != null) {
                mDevicePopupWindow.dismiss();
            }
            if (HetDeviceManager.getInstance().getDevices() == null || HetDeviceManager.getInstance().getDevices().size() == 0)
                return;
            // Ignores positions outside the device list before selecting, e.g. position 3 with
            // three devices.
            if (position < 0 || !(position + 1 <= HetDeviceManager.getInstance().getDevices().size()))
                return;
            HetDeviceManager.getInstance().setSelectedDevice(HetDeviceManager.getInstance().getDevices().get(position));

            mDevicePopupWindow.getSelectDeviceAdapter().setSelectPosition(position);
        });

        mRlIntervals.setOnClickListener(v -> {
            showIntervals();
        });

        mRlStartTime.setOnClickListener(v -> {
            showStartTime();
        });

        mRlLengthSleep.setOnClickListener(v -> {
            showLengthSleep();
        });

        mSleepAdapter.setOnSettingListener(new SleepAdapter.OnSettingListener() {
            @Override
            public void setTemp(int position) {
                if (position < 0 || !(position + 1 <= mSleepBeans.size())) return;

                showTempPicker(position);
            }

            @Override
            public void setFan(int position) {
                if (position < 0 || !(position + 1 <= mSleepBeans.size())) return;
                // Fan speed can only be edited for Heat or Cool rows; other modes get a toast
                // instead of a picker.
                if (mSleepBeans.get(position).getMode().equals(mHeatStr)
                        || mSleepBeans.get(position).getMode().equals(mCoolStr)) {
                    showFanPicker(position);
                } else {
                    showToast(getString(R.string.tip_fan_only_available_in_heat_and_cool));
                }
            }

            @Override
            public void setMode(int position) {
                if (position < 0 || !(position + 1 <= mSleepBeans.size())) return;

                showModePicker(position);
            }
        });

        mTvStart.setOnClickListener(v -> {
            applySetData();
        });
    }

    @Override
    protected void initProcess() {
        showState();
    }

    private void showIntervals() {
        List<String> data = new ArrayList<String>();
        data.add("1 hours");
        data.add("3 hours");
        data.add("5 hours");

        SinglePicker<String> picker = new SinglePicker<>(this, data);
        picker.setCanceledOnTouchOutside(true);
        // Preselects "3 hours", but mIntervalsHour stays -1 until the user submits.
        picker.setSelectedIndex(1);
        picker.setSubmitText(getString(R.string.submit));
        picker.setCycleDisable(true);
        picker.setCancelVisible(false);
        picker.setOnItemPickListener((index, item) -> {
            Log.d(TAG, index + item);
            mTvIntervals.setText(item);
            // Maps the picked index to its hour count: 0 gives 1, 1 gives 3, 2 gives 5.
            switch (index) {
                case 0:
                    mIntervalsHour = 1;
                    break;
                case 1:
                    mIntervalsHour = 3;
                    break;
                case 2:
                    mIntervalsHour = 5;
                    break;
                default:
                    mIntervalsHour = -1;
                    break;
            }
            // Every setting picker ends in calculateData, so the rows appear once all three values
            // exist. Any later change regenerates them with defaults and drops per-row edits.
            calculateData();
        });
        picker.show();
    }

    private void showStartTime() {
        ArrayList<String> firstData = new ArrayList<String>();
        for (int i = 0; i <= 23; i++) {
            firstData.add(String.valueOf(i) + " hours");
        }

        ArrayList<String> secondData = new ArrayList<String>();
        for (int i = 0; i <= 59; i++) {
            secondData.add(String.valueOf(i) + " minutes");
        }

        DoublePicker picker = new DoublePicker(this, firstData, secondData);
        picker.setCanceledOnTouchOutside(true);
        picker.setSubmitText(getString(R.string.submit));
        picker.setSelectedIndex(0, 0);
        picker.setCycleDisable(true);
        picker.setCancelVisible(false);
        // The picked hours and minutes are an offset added to the current time, not a clock time.
        // For example, 2 hours 15 minutes picked at 21:50 shows 00:05.
        picker.setOnPickListener((selectedFirstIndex, selectedSecondIndex) -> {
            if (selectedFirstIndex < 0 || selectedSecondIndex < 0) return;
            if (!(selectedFirstIndex + 1 <= firstData.size()) || !(selectedSecondIndex + 1 <= secondData.size()))
                return;
            mDateTime = DateTime.now();
            if (selectedFirstIndex > 0) {
                mDateTime.add(Calendar.HOUR_OF_DAY, selectedFirstIndex);
            }
            if (selectedSecondIndex > 0) {
                mDateTime.add(Calendar.MINUTE, selectedSecondIndex);
            }
            mTvStartTime.setText(mDateTime.toDateTimeString("HH:mm"));
            calculateData();
        });
        picker.show();
    }

    private void showLengthSleep() {
        List<String> data = new ArrayList<String>();
        data.add("1 hours");
        data.add("2 hours");
        data.add("3 hours");
        data.add("4 hours");
        data.add("5 hours");
        data.add("6 hours");
        data.add("7 hours");
        data.add("8 hours");
        data.add("9 hours");
        data.add("10 hours");

        SinglePicker<String> picker = new SinglePicker<>(this, data);
        picker.setCanceledOnTouchOutside(true);
        picker.setSubmitText(getString(R.string.submit));
        picker.setSelectedIndex(1);
        picker.setCycleDisable(true);
        picker.setCancelVisible(false);
        picker.setOnItemPickListener((index, item) -> {
            Log.d(TAG, index + item);
            mTvLengthSleep.setText(item);
            // Index 0 is "1 hours", so the hour count is index + 1.
            mLengthSleepHour = index + 1;
            calculateData();
        });
        picker.show();
    }

    /**
     * Rebuilds the schedule: one row at the start time, then one row every mIntervalsHour until
     * the sleep length is used up, each with default settings.
     */
    private void calculateData() {
        if (mIntervalsHour == -1
                || mLengthSleepHour == -1
                || mDateTime == null) return;

        // Works on a copy so that advancing the time per row leaves mDateTime at the start time.
        DateTime dateTime = new DateTime(mDateTime.getTimeInMillis());
        // Integer division: 8 hours at 3-hour intervals gives 2 rows, at 23:00 and 02:00.
        int count = mLengthSleepHour / mIntervalsHour;
        // When the length is shorter than the interval, e.g. 1 / 3, count is 0 and the current
        // rows are left unchanged.
        if (count == 0) return;
        mSleepBeans.clear();
        SleepBean sleepBean = new SleepBean();
        sleepBean.setInternal(dateTime.toDateTimeString("HH:mm"));
        setBeanDefaultData(sleepBean);
        mSleepBeans.add(sleepBean);
        // Starts at 2 because the first row was already added; each pass moves the copy forward
        // one interval.
        for (int i = 2; i <= count; i++) {
            SleepBean sleepBeanRest = new SleepBean();
            dateTime.add(Calendar.HOUR_OF_DAY, mIntervalsHour);
            sleepBeanRest.setInternal(dateTime.toDateTimeString("HH:mm"));
            setBeanDefaultData(sleepBeanRest);
            mSleepBeans.add(sleepBeanRest);
        }
        mSleepAdapter.notifyDataSetChanged();
    }

    /**
     * Defaults are 17 degrees, Auto mode (code 5) and the empty fan label (code 5), matching
     * getMode and getFan.
     */
    private void setBeanDefaultData(SleepBean sleepBean) {
        sleepBean.setTemp("17");
        sleepBean.setFan(mEmptyStr);
        sleepBean.setFanData(getFan(mEmptyStr));
        sleepBean.setMode(mAutoStr);
        sleepBean.setModeData(getMode(mAutoStr));
    }

    private void showTempPicker(int position) {
        List<String> data = new ArrayList<String>();
        data.add("17");
        data.add("18");
        data.add("19");
        data.add("20");
        data.add("21");
        data.add("22");
        data.add("23");
        data.add("24");
        data.add("25");
        data.add("26");
        data.add("27");
        data.add("28");
        data.add("29");
        data.add("30");

        SinglePicker<String> picker = new SinglePicker<>(this, data);
        picker.setCanceledOnTouchOutside(true);
        picker.setSubmitText(getString(R.string.submit));
        // Preselects "18", the second entry.
        picker.setSelectedIndex(1);
        picker.setLabel("℃");
        picker.setCycleDisable(true);
        picker.setCancelVisible(false);
        picker.setOnItemPickListener((index, item) -> {
            if (index < 0 || !(index + 1 <= data.size())) return;
            mSleepBeans.get(position).setTemp(item);
            mSleepAdapter.notifyDataSetChanged();
        });
        picker.show();
    }

    private void showModePicker(int position) {
        List<String> data = new ArrayList<String>();
        data.add(mCoolStr);
        data.add(mDryStr);
        data.add(mHeatStr);
        data.add(mAutoStr);

        SinglePicker<String> picker = new SinglePicker<>(this, data);
        picker.setCanceledOnTouchOutside(true);
        picker.setSubmitText(getString(R.string.submit));
        picker.setSelectedIndex(1);
        picker.setCycleDisable(true);
        picker.setCancelVisible(false);
        picker.setOnItemPickListener((index, item) -> {
            if (index < 0 || !(index + 1 <= data.size())) return;
            // When a row switches to Cool or Heat, a fan still holding the placeholder code is set
            // to Auto (code 1); an existing speed is kept. Any other mode resets the fan to the
            // placeholder.
            if (item.equals(mCoolStr) || item.equals(mHeatStr)) {
                //默认模式下的FanData, 切换后可以设置风速模式
                if (mSleepBeans.get(position).getFanData() == getFan(mEmptyStr)) {
                    mSleepBeans.get(position).setFan(mFanAutoStr);
                    mSleepBeans.get(position).setFanData(getFan(mFanAutoStr));
                }
            } else {
                mSleepBeans.get(position).setFan(mEmptyStr);
                mSleepBeans.get(position).setFanData(getFan(mEmptyStr));
            }
            mSleepBeans.get(position).setMode(item);
            mSleepBeans.get(position).setModeData(getMode(item));
            mSleepAdapter.notifyDataSetChanged();
        });
        picker.show();
    }

    /**
     * Mode codes: Cool 1, Dry 2, Heat 4, Auto 5. Any unmatched label also yields 1.
     */
    private int getMode(String item) {
        int modeData = 1;
        switch (item) {
            case "Dry":
                modeData = 2;
                break;
            case "Heat":
                modeData = 4;
                break;
            case "Auto":
                modeData = 5;
                break;
            case "Cool":
            default:
                break;
        }
        return modeData;
    }

    private void showFanPicker(int position) {
        List<String> data = new ArrayList<String>();
        data.add(mAutoStr);
        data.add(mLowStr);
        data.add(mMediumStr);
        data.add(mHighStr);

        SinglePicker<String> picker = new SinglePicker<>(this, data);
        picker.setCanceledOnTouchOutside(true);
        picker.setSubmitText(getString(R.string.submit));
        picker.setSelectedIndex(1);
        picker.setCycleDisable(true);
        picker.setCancelVisible(false);
        picker.setOnItemPickListener((index, item) -> {
            if (index < 0 || !(index + 1 <= data.size())) return;
            mSleepBeans.get(position).setFan(item);
            mSleepBeans.get(position).setFanData(getFan(item));
            mSleepAdapter.notifyDataSetChanged();
        });
        picker.show();
    }

    /**
     * Fan codes: Auto 1, Low 2, Medium 3, High 4. The empty label and any unmatched text give 5.
     */
    private int getFan(String item) {
        int fanData = 1;
        switch (item) {
            case "Auto":
                break;
            case "Low":
                fanData = 2;
                break;
            case "Medium":
                fanData = 3;
                break;
            case "High":
                fanData = 4;
                break;
            case "":
            default:
                fanData = 5;
                break;
        }
        return fanData;
    }

    /**
     * Needs a selected device and a login result; otherwise it only shows a toast. Without rows,
     * getSleepSetJson returns null and nothing is sent or cached.
     */
    private void applySetData() {
        if (HetDeviceManager.getInstance().getSelectedDevice() == null
                || App.getLoginResultBean() == null) {
            showToast(getString(R.string.no_device_find));
            return;
        }
        //1.获取配置信息
        String setJson = getSleepSetJson();
        if (TextUtils.isEmpty(setJson)) {
            showToast(getString(R.string.empty_setting));
            return;
        }
        //2.缓存配置信息
        saveState();
        //3.注册接口请求数据
        TreeMap<String, String> param = new TreeMap<>();
        param.put(ApiConstant.getDeviceId(), HetDeviceManager.getInstance().getSelectedDevice().getDeviceId());
        param.put(ApiConstant.getJson(), setJson);
        param.put(ApiConstant.getSource(), String.valueOf(ApiConstant.getANDROID()));
        // State was cached just before this call, so it stays stored whether the request succeeds
        // or fails. The outcome is only logged and shown to the user.
        HetWifiDeviceControlApi.getInstance().setConfigurationData(new IHetCallback() {
            @Override
            public void onSuccess(int code, String s) {
                Log.d(TAG, "code: " + code + " " + s);
                showToast(getString(R.string.success));
            }

            @Override
            public void onFailed(int code, String s) {
                Log.e(TAG, "code: " + code + " " + s);
                showErrorInfo(code, String.valueOf(s));
            }
        }, HetDeviceManager.getInstance().getSelectedDevice().getDeviceId(), setJson, 0);
    }

    /**
     * Returns null when there are no rows or a row's time lacks an "HH:mm" colon. Otherwise it
     * builds the payload by string concatenation in the key order shown above.
     */
    private String getSleepSetJson() {
        if (mSleepBeans == null || mSleepBeans.size() == 0) return null;
        //json="{"SetupResv":"","TimeNumers":3,"Hour1":2,"Minute1":2,
        // "Temp1":25,"Fan1":2,"Mode1":2,...

        String setJson = "{";
        setJson = setJson + "\"" + "SetupResv" + "\"" + ":" + "\"" + "\"";
        setJson = setJson + "," + "\"" + "TimeNumers" + "\"" + ":" + String.valueOf(mSleepBeans.size());
        // Always emits ten slots. With 2 rows, slots 1–2 carry values and slots 3–10 are written
        // as all zeros, while TimeNumers holds the real row count.
        for (int i = 1; i <= 10; i++) {
            if (i <= mSleepBeans.size()) {
                String interval = mSleepBeans.get(i - 1).getInternal();
                // Row times come from toDateTimeString("HH:mm"), so "07:30" splits into hour 7 and
                // minute 30.
                String[] parts = interval.split(":");
                if (parts.length < 2) return null;
                int hour = Integer.parseInt(parts[0]);
                int minute = Integer.parseInt(parts[1]);
                // The hour passes through msHour, so "07:30" is sent as Hour 10, Minute 30.
                setJson = setJson + "," + "\"" + "Hour" + String.valueOf(i) + "\"" + ":" + String.valueOf(msHour(hour));
                setJson = setJson + "," + "\"" + "Minute" + String.valueOf(i) + "\"" + ":" + String.valueOf(minute);
                // Temperature is inserted as its stored string without quotes, so it must stay
                // numeric text such as "17" to keep the JSON valid.
                setJson = setJson + "," + "\"" + "Temp" + String.valueOf(i) + "\"" + ":" + mSleepBeans.get(i - 1).getTemp();
                setJson = setJson + "," + "\"" + "Fan" + String.valueOf(i) + "\"" + ":" + String.valueOf(mSleepBeans.get(i - 1).getFanData());
                setJson = setJson + "," + "\"" + "Mode" + String.valueOf(i) + "\"" + ":" + String.valueOf(mSleepBeans.get(i - 1).getModeData());
            } else {
                setJson = setJson + "," + "\"" + "Hour" + String.valueOf(i) + "\"" + ":" + "0";
                setJson = setJson + "," + "\"" + "Minute" + String.valueOf(i) + "\"" + ":" + "0";
                setJson = setJson + "," + "\"" + "Temp" + String.valueOf(i) + "\"" + ":" + "0";
                setJson = setJson + "," + "\"" + "Fan" + String.valueOf(i) + "\"" + ":" + "0";
                setJson = setJson + "," + "\"" + "Mode" + String.valueOf(i) + "\"" + ":" + "0";
            }
        }
        setJson = setJson + "}";
        return setJson;
    }

    // Shifts the hour by +3, wrapping around midnight
    private int msHour(int hour) {
        // Example: hour 22 gives 22 + 3 = 25 > 23, hoursToMidnight = 2, result 1. Hour 20 gives 23
        // through the else branch.
        if (hour + 3 > 23) {
            int hoursToMidnight = 24 - hour;
            return 3 - hoursToMidnight;
        } else {
            return hour + 3;
        }
    }

    /**
     * The row list is cached whenever it serializes to text. The picker values and texts are
     * cached only when all three choices exist, so a partial setup keeps the previous values.
     */
    private void saveState() {
        Gson gson = new Gson();
        String sleepJson = gson.toJson(mSleepBeans);
        if (!TextUtils.isEmpty(sleepJson)) {
            SPUtils.put("sleepJson", sleepJson);
        }
        if (mIntervalsHour == -1
                || mLengthSleepHour == -1
                || mDateTime == null) return;
        SPUtils.put("intervals", mIntervalsHour);
        SPUtils.put("intervalsText", mTvIntervals.getText().toString());
        SPUtils.put("lengthSleep", mLengthSleepHour);
        SPUtils.put("lengthSleepText", mTvLengthSleep.getText().toString());
        SPUtils.put("timeText", mTvStartTime.getText().toString());
        // Milliseconds are stored as a string; showState parses them back with Long.parseLong.
        SPUtils.put("Milliseconds", String.valueOf(mDateTime.getTimeInMillis()));
    }

    /**
     * Restores the cached rows, picker values and their labels. With nothing stored, the defaults
     * leave both hours at -1, the labels empty and mDateTime null.
     */
    private void showState() {
        //1.是否恢复状态信息?
        String sleepJson = (String) SPUtils.get("sleepJson", "");
        if (!TextUtils.isEmpty(sleepJson)) {
            Gson gson = new Gson();
            Type listType = new TypeToken<ArrayList<SleepBean>>() {
            }.getType();
            ArrayList<SleepBean> sleepBeans = null;
            // A malformed cached list is only logged, leaving the screen without restored rows.
            try {
                sleepBeans = gson.fromJson(sleepJson, listType);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
            if (sleepBeans != null && sleepBeans.size() > 0) {
                // Appends to the existing list rather than replacing it; this runs once from
                // initProcess while the list is still empty.
                mSleepBeans.addAll(sleepBeans);
                mSleepAdapter.notifyDataSetChanged();
            }
        }
        // The -1 defaults restore the "not chosen" markers that calculateData and saveState check.
        mIntervalsHour = (int) SPUtils.get("intervals", -1);
        mLengthSleepHour = (int) SPUtils.get("lengthSleep", -1);
        String intervals = (String) SPUtils.get("intervalsText", "");
        mTvIntervals.setText(intervals);
        String lengthSleep = (String) SPUtils.get("lengthSleepText", "");
        mTvLengthSleep.setText(lengthSleep);
        String time = (String) SPUtils.get("timeText", "");
        mTvStartTime.setText(time);

        // Default "-1" parses to -1, which the check below treats as no stored start time; an
        // unparsable value also stays at -1.
        String milliseconds = (String) SPUtils.get("Milliseconds", "-1");
        long millis = -1L;
        try {
            millis = Long.parseLong(milliseconds);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (millis != -1L) {
            mDateTime = new DateTime(millis);
        }
    }
}
