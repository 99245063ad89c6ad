/*
 * Shows the energy-use screen for the selected air conditioner: three swipeable chart pages with a
 * dot indicator, today's, this month's and the daily average usage and fees, and the unit cost and
 * monthly budget. On first load and on each device picked from the title popup, it clears the
 * consumption values kept on App and sends four independent HTTP requests for the selected device:
 * real-time totals, daily values, monthly values and extended info. Each reply is parsed and
 * either written into the text views or stored on App before the matching fragment is told to
 * refresh. The month fee from the real-time reply and the budget from the extended reply are held
 * in two fields that start at -1, and the first page's percentage is pushed only once both have
 * arrived. On destroy, the App values are reset and the selected device's data stream is stopped.
 */
package com.quatelix.jack.airconditioning.activity;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.calsalio.open.lib.api.HetHttpApi;
import com.calsalio.open.lib.api.HetWifiDeviceControlApi;
import com.calsalio.open.lib.callback.IHetCallback;
import com.calsalio.open.lib.callback.IWifiDeviceData;
import com.quatelix.jack.airconditioning.App;
import com.quatelix.jack.airconditioning.R;
import com.quatelix.jack.airconditioning.base.BaseActivity;
import com.quatelix.jack.airconditioning.base.BaseFragment;
import com.quatelix.jack.airconditioning.bean.AirConditioningRealTimeBean;
import com.quatelix.jack.airconditioning.bean.DailyBean;
import com.quatelix.jack.airconditioning.bean.DeviceExtendBean;
import com.quatelix.jack.airconditioning.bean.GetRunData;
import com.quatelix.jack.airconditioning.bean.MonthBean;
import com.quatelix.jack.airconditioning.dialog.SelectDevicePopupWindow;
import com.quatelix.jack.airconditioning.fragment.ConsumptionFragment;
import com.quatelix.jack.airconditioning.fragment.DailyConsumptionFragment;
import com.quatelix.jack.airconditioning.fragment.MonthlyConsumptionFragment;
import com.quatelix.jack.airconditioning.manager.HetDeviceManager;
import com.quatelix.jack.airconditioning.net.ApiConstant;
import com.quatelix.jack.airconditioning.utils.DateTime;
import com.quatelix.jack.airconditioning.utils.UIJsonConfig;
import com.quatelix.jack.airconditioning.views.TitleBuilder;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ConsumptionActivity extends BaseActivity {
    /**
     * Page order is fixed by initView: index 0 is the consumption fragment, 1 the daily and 2 the
     * monthly one. GraphAdapter and the dot indicator both rely on this order.
     */
    private ArrayList<BaseFragment> mFragments = new ArrayList<>();
    private ConsumptionFragment mConsumptionFragment;
    private DailyConsumptionFragment mDailyConsumptionFragment;
    private MonthlyConsumptionFragment mMonthlyConsumptionFragment;

    private TextView mTvUsageToday;
    private TextView mTvUsageMonth;
    private TextView mTvAverageDaily;
    private TextView mTvUsageTodayFee;
    private TextView mTvUsageMonthFee;
    private TextView mTvAverageDailyFee;
    private TextView mTvUnitCost;
    private TextView mTvMonthlyBudget;

    private ImageView mIvDot1;
    private ImageView mIvDot2;
    private ImageView mIvDot3;

    private TitleBuilder mTitleBuilder;

    private SelectDevicePopupWindow mDevicePopupWindow;

    /**
     * Both fields use -1 to mean not yet received. mMonthlyBudget comes from the extended-info
     * reply and mMonthPowerFee from the real-time reply. refreshPercentage acts only when neither
     * is -1, so a reply that really carried -1 looks the same as a missing one.
     */
    private double mMonthlyBudget = -1;
    private double mMonthPowerFee = -1;
    /**
     * Holds the three dots in page order so refreshDots can pick the focused one by page index.
     */
    ArrayList<ImageView> mIvDots = new ArrayList<>();

    private Gson mGson = new Gson();
    private GetRunData mGetRunData;
    /**
     * Listener for the device data stream that startGetDeviceData starts and onDestroy stops. Only
     * run data changes state; the other callbacks log or do nothing.
     */
    private IWifiDeviceData mIWifiDeviceData = new IWifiDeviceData() {
        @Override
        public void onGetConfigData(String json) {
            Log.d(TAG, "onGetConfigData: " + json);
        }

        @Override
        public void onGetRunData(String json) {
            Log.d(TAG, "onGetRunData: " + json);
            if (!TextUtils.isEmpty(json)) {
                try {
                    // If parsing throws, the exception is printed and mGetRunData keeps whatever
                    // value it held before.
                    mGetRunData = mGson.fromJson(json, GetRunData.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }

                if (mGetRunData != null) {
                    try {
                        // The consumption arrives as text. A non-numeric string throws
                        // NumberFormatException and a null one throws NullPointerException from
                        // Double.parseDouble; both are caught, leaving App's used value and the
                        // first page unchanged.
                        double value = Double.parseDouble(mGetRunData.getPowerConsumption());
                        // This writes the used value directly, while refreshPercentage writes the
                        // month fee into the same slot, so whichever runs last decides what the
                        // first page shows.
                        App.setUsed(value);

                        if (mConsumptionFragment != null) {
                            mConsumptionFragment.refreshPercentage();
                        }
                    } catch (NumberFormatException | NullPointerException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void onGetErrorData(String json) {
            Log.e(TAG, "onGetErrorData: " + json);
        }

        @Override
        public void onDeviceStatues(int onlineStatus) {

        }

        @Override
        public void onDataError(int code, String errType) {
            Log.e(TAG, "onDataError: " + errType + " code " + code);
        }
    };

    @Override
    protected void initView() {
        setContentView(R.layout.activity_consumption);
        mTitleBuilder = new TitleBuilder(this);
        mTitleBuilder.setTitleText(getString(R.string.consumption));
        mTitleBuilder.setLeftImage(R.drawable.back);
        mTitleBuilder.setRightImage(R.drawable.title_select);
        mTitleBuilder.setLeftOnClickListener(v -> finish());

        // The right title icon toggles the device popup: it shows below the icon when hidden and
        // is dismissed when showing. It does nothing while the device list is null or empty or
        // while the popup, which is built at the end of initView, does not exist yet.
        mTitleBuilder.getIvRight().setBackgroundColor(Color.WHITE);
        mTitleBuilder.getIvRight().setOnClickListener(v -> {
            if (HetDeviceManager.getInstance().getDevices() != null
                    && HetDeviceManager.getInstance().getDevices().size() != 0
                    && mDevicePopupWindow != null) {
                if (!mDevicePopupWindow.isShowing()) {
                    mDevicePopupWindow.showAsDropDown(mTitleBuilder.getIvRight());
                } else {
                    mDevicePopupWindow.dismiss();
                }
            }
        });

        ViewPager vpGraph = findViewById(R.id.vpGraph);

        mMonthlyConsumptionFragment = new MonthlyConsumptionFragment();
        mDailyConsumptionFragment = new DailyConsumptionFragment();
        mConsumptionFragment = new ConsumptionFragment();
        // The order of these adds, not the creation order above, decides each fragment's page
        // position.
        mFragments.add(mConsumptionFragment);
        mFragments.add(mDailyConsumptionFragment);
        mFragments.add(mMonthlyConsumptionFragment);

        mTvUsageToday = findViewById(R.id.tvUsageToday);
        mTvUsageMonth = findViewById(R.id.tvUsageMonth);
        mTvAverageDaily = findViewById(R.id.tvAverageDaily);
        mTvUsageTodayFee = findViewById(R.id.tvUsageTodayFee);
        mTvUsageMonthFee = findViewById(R.id.tvUsageMonthFee);
        mTvAverageDailyFee = findViewById(R.id.tvAverageDailyFee);
        mTvUnitCost = findViewById(R.id.tvUnitCost);
        mTvMonthlyBudget = findViewById(R.id.tvMonthlyBudget);

        mIvDot1 = findViewById(R.id.ivDot1);
        mIvDot2 = findViewById(R.id.ivDot2);
        mIvDot3 = findViewById(R.id.ivDot3);
        mIvDots.add(mIvDot1);
        mIvDots.add(mIvDot2);
        mIvDots.add(mIvDot3);

        // The adapter reads mFragments, so it is set only after all three fragments have been
        // added.
        GraphAdapter graphAdapter = new GraphAdapter(getSupportFragmentManager());
        vpGraph.setAdapter(graphAdapter);

        vpGraph.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                refreshDots(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The popup is built from the device list as it is at this moment, and its highlight
        // starts at the manager's current selected index.
        mDevicePopupWindow = new SelectDevicePopupWindow(this, HetDeviceManager.getInstance().getDevices());
        mDevicePopupWindow.getSelectDeviceAdapter().setSelectPosition(HetDeviceManager.getInstance().selectIndex());
    }

    @Override
    protected void initListener() {
        // Uses mDevicePopupWindow without a null check, so initView must have run before this.
        mDevicePopupWindow.setOnItemClickListener((parent, view, position, id) -> {
            if (mDevicePopupWindow != null) {
                mDevicePopupWindow.dismiss();
            }

            // The bounds test accepts a position only when 0 <= position < size. With three
            // devices, positions 0, 1 and 2 pass, while 3 is ignored and leaves the selection
            // unchanged.
            if (HetDeviceManager.getInstance().getDevices() != null
                    && HetDeviceManager.getInstance().getDevices().size() != 0
                    && (position >= 0 && (position + 1) <= HetDeviceManager.getInstance().getDevices().size())) {

                // The manager's selection is updated before refreshDeviceInfo because that method
                // reads the selected device id for all four requests.
                HetDeviceManager.getInstance().setSelectedDevice(HetDeviceManager.getInstance().getDevices().get(position));
                mDevicePopupWindow.getSelectDeviceAdapter().setSelectPosition(position);
                // Cached daily and monthly beans, the used and monthly values and the fee and
                // budget received are cleared before the new device's data is requested. Without
                // this, the charts would keep the previous device's figures until the new replies
                // arrive, or for good if they fail.
                App.resetDailyBeans();
                App.resetMonthBeans();
                App.setUsed(0);
                App.setMonthly(0);
                mMonthPowerFee = -1;
                mMonthlyBudget = -1;
                refreshDeviceInfo();
            }
        });
    }

    @Override
    protected void initProcess() {
        // First load clears the same App values as a device switch does. The two -1 fields need no
        // reset here because they start at -1.
        App.resetDailyBeans();
        App.resetMonthBeans();
        App.setUsed(0);
        App.setMonthly(0);
        refreshDeviceInfo();
    }

    /**
     * Serves fragments from mFragments by index, with the page count equal to the list size, which
     * is three as built in initView.
     */
    private class GraphAdapter extends FragmentPagerAdapter {

        public GraphAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the consumption data this screen stored on App so it does not carry over to later
        // readers.
        App.resetDailyBeans();
        App.resetMonthBeans();
        App.setUsed(0);
        App.setMonthly(0);
        super.onDestroy();
        // Stops the stream for whichever device is selected at destroy time, and does nothing when
        // no device is selected.
        if (HetDeviceManager.getInstance().getSelectedDevice() != null) {
            HetWifiDeviceControlApi.getInstance().stop(HetDeviceManager.getInstance()
                    .getSelectedDevice().getDeviceId());
        }
    }

    private void refreshDots(int position) {
        // Clamps the index to 0..2 so mIvDots.get stays in range. For example, 5 becomes 2 and -1
        // becomes 0.
        if (position < 0) {
            position = 0;
        }

        if (position > 2) {
            position = 2;
        }

        // All three dots are reset to normal first so the previously focused one loses its
        // highlight before the current one is focused.
        mIvDot1.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.dot_normal));
        mIvDot2.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.dot_normal));
        mIvDot3.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.dot_normal));
        mIvDots.get(position).setImageDrawable(ContextCompat.getDrawable(this,R.drawable.dot_focused));
    }

    private void startGetDeviceData() {
        // Registers mIWifiDeviceData under the selected device's id; with no selected device,
        // nothing starts.
        if (HetDeviceManager.getInstance().getSelectedDevice() != null) {
            HetWifiDeviceControlApi.getInstance().start(HetDeviceManager.getInstance()
                    .getSelectedDevice().getDeviceId(), mIWifiDeviceData);
        }
    }

    private void refreshDeviceInfo() {
        // Needs both a login result, for the access token, and a selected device. If either is
        // missing, no request is sent and the views keep their earlier text.
        if (App.getLoginResultBean() != null) {
            if (HetDeviceManager.getInstance().getSelectedDevice() != null) {
                // The four requests share the same app id, token, timestamp and device id and do
                // not depend on each other. Their replies can arrive in any order, which is why
                // the percentage waits on the two -1 fields.
                getRealPowerInfo(UIJsonConfig.getInstance(getApplicationContext()).getAppId(),
                        App.getLoginResultBean().getAccessToken(),
                        DateTime.getTimestampInt(System.currentTimeMillis()),
                        HetDeviceManager.getInstance().getSelectedDevice().getDeviceId());

                getDailyPowerInfo(UIJsonConfig.getInstance(getApplicationContext()).getAppId(),
                        App.getLoginResultBean().getAccessToken(),
                        DateTime.getTimestampInt(System.currentTimeMillis()),
                        HetDeviceManager.getInstance().getSelectedDevice().getDeviceId());

                getMonthlyPowerInfo(UIJsonConfig.getInstance(getApplicationContext()).getAppId(),
                        App.getLoginResultBean().getAccessToken(),
                        DateTime.getTimestampInt(System.currentTimeMillis()),
                        HetDeviceManager.getInstance().getSelectedDevice().getDeviceId());

                getAirExtendInfo(UIJsonConfig.getInstance(getApplicationContext()).getAppId(),
                        App.getLoginResultBean().getAccessToken(),
                        DateTime.getTimestampInt(System.currentTimeMillis()),
                        HetDeviceManager.getInstance().getSelectedDevice().getDeviceId());
            }
        }
    }

    private void getRealPowerInfo(String appId, String accessToken, int timestamp, String deviceId) {
        // A TreeMap keeps the four parameters ordered by key name when they are handed to hetGet;
        // each request method below builds the same four the same way.
        TreeMap<String, String> params = new TreeMap<>();
        params.put(ApiConstant.getAppId(), appId);
        params.put(ApiConstant.getAccessToken(), accessToken);
        params.put(ApiConstant.getTimestamp(), String.valueOf(timestamp));
        params.put(ApiConstant.getDeviceId(), deviceId);
        HetHttpApi.getInstance().hetGet(ApiConstant.getGetRealPowerInfo(), params, new IHetCallback() {
            @Override
            public void onSuccess(int code, String s) {
                Log.d(TAG, String.valueOf(s));
                // Only code 0 with a non-empty body is used. Any other code reaching onSuccess is
                // logged above and otherwise ignored.
                if (code == 0 && !TextUtils.isEmpty(s)) {
                    Gson gson = new Gson();
                    AirConditioningRealTimeBean responseData;
                    try {
                        responseData = gson.fromJson(s, AirConditioningRealTimeBean.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        Log.e(TAG, e.getMessage());
                        // A malformed body returns here without touching the views.
                        return;
                    }

                    if (responseData != null) {
                        showRealTimePowerInfo(responseData);
                    }
                }
            }

            @Override
            public void onFailed(int code, String s) {
                Log.e(TAG, "getRealPowerInfo: " + s);
                // Failures go to showErrorInfo with the code and the message as text, which
                // becomes "null" if the message is null.
                showErrorInfo(code, String.valueOf(s));
            }
        });
    }

    private void getDailyPowerInfo(String appId, String accessToken, int timestamp, String deviceId) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put(ApiConstant.getAppId(), appId);
        params.put(ApiConstant.getAccessToken(), accessToken);
        params.put(ApiConstant.getTimestamp(), String.valueOf(timestamp));
        params.put(ApiConstant.getDeviceId(), deviceId);
        HetHttpApi.getInstance().hetGet(ApiConstant.getGetDailyPowerInfo(), params, new IHetCallback() {
            @Override
            public void onSuccess(int code, String s) {
                Log.d(TAG, String.valueOf(s));
                if (code == 0 && !TextUtils.isEmpty(s)) {
                    try {
                        // The body must be a JSON object keyed by day. Keys that getDay rejects,
                        // such as ones without exactly three dash-separated parts, are skipped.
                        JSONObject jsonObject = new JSONObject(s);
                        Iterator<String> iterator = jsonObject.keys();
                        ArrayList<DailyBean> dailyBeans = new ArrayList<>();
                        while (iterator.hasNext()) {
                            String key = String.valueOf(iterator.next());
                            int day = getDay(key);
                            if (day != -1) {
                                try {
                                    // A non-numeric value throws here, and only that entry is
                                    // dropped; the rest are kept.
                                    double value = jsonObject.getDouble(key);

                                    DailyBean bean = new DailyBean();
                                    bean.setDay(day);
                                    bean.setValue(value);
                                    dailyBeans.add(bean);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // Beans are stored in the order the key iterator yields them, with no
                        // sorting. If the body is not a JSON object, the outer catch skips storing
                        // and the fragment keeps its old data.
                        App.setDailyBeans(dailyBeans);
                        mDailyConsumptionFragment.refreshData();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailed(int code, String s) {
                Log.e(TAG, "getDailyPowerInfo: " + s);
                showErrorInfo(code, String.valueOf(s));
            }
        });
    }

    private void getMonthlyPowerInfo(String appId, String accessToken, int timestamp, String deviceId) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put(ApiConstant.getAppId(), appId);
        params.put(ApiConstant.getAccessToken(), accessToken);
        params.put(ApiConstant.getTimestamp(), String.valueOf(timestamp));
        params.put(ApiConstant.getDeviceId(), deviceId);
        HetHttpApi.getInstance().hetGet(ApiConstant.getGetMonthlyPowerInfo(), params, new IHetCallback() {
            @Override
            public void onSuccess(int code, String s) {
                // Besides empty bodies, this also rejects the literal text "null", which would
                // otherwise reach the JSONObject parser and fail there.
                if (code == 0 && (!TextUtils.isEmpty(s) && !s.equals("null"))) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        Iterator<String> iterator = jsonObject.keys();
                        ArrayList<MonthBean> monthBeans = new ArrayList<>();
                        while (iterator.hasNext()) {
                            String key = String.valueOf(iterator.next());
                            // Month keys need exactly two dash-separated parts, so three-part day
                            // keys are rejected here, just as getDay rejects two-part keys.
                            int month = getMonth(key);
                            if (month != -1) {
                                try {
                                    double value = jsonObject.getDouble(key);

                                    MonthBean bean = new MonthBean();
                                    bean.setMonth(month);
                                    bean.setValue(value);
                                    monthBeans.add(bean);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        App.setMonthBeans(monthBeans);
                        mMonthlyConsumptionFragment.refreshData();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailed(int code, String s) {
                // Unlike the other three requests, a monthly failure is only logged and never
                // passed to showErrorInfo.
                Log.e(TAG, "code: " + code + " getMonthlyPowerInfo: " + s);
            }
        });
    }

    private void getAirExtendInfo(String appId, String accessToken, int timestamp, String deviceId) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put(ApiConstant.getAppId(), appId);
        params.put(ApiConstant.getAccessToken(), accessToken);
        params.put(ApiConstant.getTimestamp(), String.valueOf(timestamp));
        params.put(ApiConstant.getDeviceId(), deviceId);
        HetHttpApi.getInstance().hetGet(ApiConstant.getGetExtendInfo(), params, new IHetCallback() {
            @Override
            public void onSuccess(int code, String s) {
                Log.d(TAG, String.valueOf(s));
                if (code == 0 && !TextUtils.isEmpty(s)) {
                    Gson gson = new Gson();
                    DeviceExtendBean responseData;
                    try {
                        // Here the display call sits inside the try, so a JsonSyntaxException
                        // skips it along with the assignment.
                        responseData = gson.fromJson(s, DeviceExtendBean.class);
                        if (responseData != null) {
                            showDeviceData(responseData);
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        Log.e(TAG, e.getMessage());
                    }
                }
            }

            @Override
            public void onFailed(int code, String s) {
                Log.e(TAG, "getAirExtendInfo: " + s);
                showErrorInfo(code, String.valueOf(s));
            }
        });
    }

    /**
     * 根据key值获取天，　2019-01-25 -> 25
     */
    private int getDay(String key) {
        // Returns -1 for any unusable key, which the daily callback treats as skip this entry.
        int day = -1;
        String[] arr = key.split("-");
        // A key must split into exactly three parts on '-', and the last part must parse as an
        // integer from 1 to 31. So "x-y-07" gives 7 and "x-y-32" gives -1. The day is not checked
        // against the real length of its month.
        if (arr.length != 3) {
            return day;
        }

        try {
            int d = Integer.parseInt(arr[2]);
            if (d < 1 || d > 31) {
                return day;
            }
            day = d;
        } catch (NumberFormatException e) {
            e.printStackTrace();
            Log.e(TAG, "转换类型错误");
        }
        return day;
    }

    /**
     * Same shape as getDay, but for two-part keys whose second part runs from 1 to 12. "x-05"
     * gives 5, while "x-13", "x-y-05" or a non-numeric part give -1.
     */
    private int getMonth(String key) {
        int month = -1;
        String[] arr = key.split("-");
        if (arr.length != 2) {
            return month;
        }

        try {
            int m = Integer.parseInt(arr[1]);
            if (m < 1 || m > 12) {
                return month;
            }
            month = m;
        } catch (NumberFormatException e) {
            e.printStackTrace();
            Log.e(TAG, "转换类型错误");
        }
        return month;
    }

    private void showRealTimePowerInfo(AirConditioningRealTimeBean responseData) {
        // The fee is stored before refreshPercentage so that, if the budget is already known, the
        // first page updates with this reply's fee.
        mMonthPowerFee =  responseData.getThisMonthPowerFee();
        refreshPercentage();
        // All six figures are shown with two decimals; for example, 3.456 becomes "3.46" and 2
        // becomes "2.00".
        DecimalFormat df = new DecimalFormat("0.00");
        mTvUsageToday.setText(df.format(responseData.getTodayPower()));
        mTvUsageTodayFee.setText(df.format(responseData.getTodayPowerFee()));
        mTvUsageMonth.setText(df.format(responseData.getThisMonthPower()));
        mTvUsageMonthFee.setText(df.format(responseData.getThisMonthPowerFee()));
        mTvAverageDaily.setText(df.format(responseData.getAvgDayOfMonthPower()));
        mTvAverageDailyFee.setText(df.format(responseData.getAvgDayOfMonthPowerFee()));
    }

    private void showDeviceData(DeviceExtendBean responseData) {
        // Mirrors showRealTimePowerInfo: the budget is stored first, then refreshPercentage runs
        // in case the month fee has already arrived.
        mMonthlyBudget = responseData.getMonthBudget();
        refreshPercentage();
        DecimalFormat df = new DecimalFormat("0.00");
        // Unit cost and budget are passed through the cus_rs format string, with the two-decimal
        // number as its argument.
        mTvUnitCost.setText(getString(R.string.cus_rs, df.format(responseData.getPerPowerValue())));
        mTvMonthlyBudget.setText(getString(R.string.cus_rs, df.format(responseData.getMonthBudget())));
    }

    private void refreshPercentage() {
        // Worked case: the real-time reply sets the fee to 120.5 while the budget is still -1, so
        // nothing happens. When the extended reply then sets the budget to 300, App gets used
        // 120.5 and monthly 300, and the first page refreshes. Whichever reply arrives second
        // triggers the update.
        if (mMonthPowerFee != -1 && mMonthlyBudget != -1) {
            App.setUsed(mMonthPowerFee);
            App.setMonthly(mMonthlyBudget);
            mConsumptionFragment.refreshPercentage();
        }
    }
}
