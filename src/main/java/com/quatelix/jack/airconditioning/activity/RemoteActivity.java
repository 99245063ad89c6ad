/*
 * Drives a remote-control screen for a Wi-Fi air conditioner. It subscribes to the selected
 * device's config pushes, renders power, mode, fan, swing, sleep, turbo and set temperature, and
 * turns taps into full config snapshots sent back to the device. Each outgoing command copies the
 * last rendered model, changes one field plus an update flag, and is sent 600 ms later; while a
 * send runs, incoming pushes are stored but not shown for 5000 ms so the screen does not jump
 * back. A firmware check runs when data collection starts; a newer version leads to a prompt, a
 * power-off send and a presenter-driven upgrade with progress, success, failure and timeout
 * handling.
 */
package com.quatelix.jack.airconditioning.activity;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.log.Logc;
import com.calsalio.open.lib.api.HetDeviceWifiControlApi;
import com.calsalio.open.lib.api.HetWifiDeviceControlApi;
import com.calsalio.open.lib.callback.ICallback;
import com.calsalio.open.lib.callback.IHetCallback;
import com.calsalio.open.lib.callback.IWifiDeviceData;
import com.calsalio.open.lib.model.DeviceModel;
import com.calsalio.ui.sdk.BaseAbstractDialog;
import com.calsalio.ui.sdk.CommonDialog;
import com.calsalio.ui.sdk.CommonToast;
import com.quatelix.jack.airconditioning.R;
import com.quatelix.jack.airconditioning.api.DetailApi;
import com.quatelix.jack.airconditioning.base.BaseActivity;
import com.quatelix.jack.airconditioning.bean.FirmwareUpdateBean;
import com.quatelix.jack.airconditioning.bean.LedConfigModel;
import com.quatelix.jack.airconditioning.dialog.SelectDevicePopupWindow;
import com.quatelix.jack.airconditioning.dialog.UpgradeDialog;
import com.quatelix.jack.airconditioning.manager.HetDeviceManager;
import com.quatelix.jack.airconditioning.mode.DeviceDetailPresent;
import com.quatelix.jack.airconditioning.mode.IDeviceUpgrade;
import com.quatelix.jack.airconditioning.views.TemperatureView;
import com.quatelix.jack.airconditioning.views.TitleBuilder;

import java.util.ArrayList;

/**
 * Implements IDeviceUpgrade so the presenter registered in firmWareUpdate can report back through
 * upgradeProgress, upgradeSuccess and upgradeFailed.
 */
public class RemoteActivity extends BaseActivity implements IDeviceUpgrade {

    /**
     * Maps to workModeSet as Cool=1, Dry=2, Heat=4, Auto=5, the same numbers showModuleData reads
     * and controlDevice writes; Nothing means no mode has been seen or tapped yet.
     */
    public enum Module {Dry, Heat, Auto, Cool, Nothing}

    /**
     * Maps to fanSpeedSet as AutoFan=1, Low=2, Medium=3, High=4, matching showFanSpeed and
     * controlDevice.
     */
    public enum Fan {Low, Medium, High, AutoFan, Nothing}

    public enum Mode {Swing, Sleep}

    /**
     * Each value selects the field and the update flag that controlDevice writes into the outgoing
     * snapshot.
     */
    public enum CommandType {
        Close, Open, Dry, Heat, Auto, Cool, Turbo, Low, Medium, High, AutoFan, SwingOn, SleepOn, SleepOff, Nothing, Temp
    }

    private TitleBuilder mTitleBuilder;
    private TextView mTvDry;
    private TextView mTvHeat;
    private TextView mTvAuto;
    private TextView mTvCool;
    private TextView mTvTurbo;
    private Button mBtnLow;
    private Button mBtnMedium;
    private Button mBtnHigh;
    private Button mBtnSwing;
    private Button mBtnSleep;
    private ImageView mIvOn;
    private ImageView mIvMinus;
    private ImageView mIvPlusTemp;
    private TextView mTvCurrentTemp;
    private TemperatureView mTemperatureView;

    /**
     * Last config applied by showUI; every outgoing snapshot starts as a field-by-field copy of
     * it, so controlDevice and deviceOffLine do nothing until the first push has been rendered.
     */
    private LedConfigModel mLedConfigModel;
    /**
     * Snapshot about to be sent; rebuilt by every controlDevice and deviceOffLine call and
     * serialised to JSON when the send runs.
     */
    private LedConfigModel mSendConfigModel;

    /**
     * Drives which buttons are allowed: turbo and sleep need Auto, Cool or Heat, fan speeds need
     * Cool or Heat.
     */
    private Module mSelectModule = Module.Nothing;
    /**
     * Tracks only fan taps made on this screen; showFanSpeed does not update it, so after a push
     * it may differ from the highlighted button.
     */
    private Fan mSelectFan = Fan.Nothing;

    /**
     * showMode sets both flags from the device with 1 meaning on; the swing button flips
     * mIsSwingOn itself, while mIsSleepOn is flipped by controlDevice when it builds SleepOn or
     * SleepOff.
     */
    private boolean mIsSwingOn = false;
    private boolean mIsSleepOn = false;
    /**
     * Gates every control except the power button; showUI sets it from onOffSet and the power
     * button flips it before any reply.
     */
    private boolean mIsDeviceOpen = false;
    /**
     * onDeviceStatues sets it, showUI forces it true because data arrived, and a device switch
     * forces it false until the new device's data comes in.
     */
    private boolean mIsDeviceOnline = false;
    /**
     * Kept as a string because the model carries the temperature as text; plusTemp and minusTemp
     * parse it with Integer.parseInt and clamp to 17..30.
     */
    private String mTempSet = "17";
    private SelectDevicePopupWindow mDevicePopupWindow;
    /**
     * True from the moment a send is scheduled until a send callback or an early return in
     * sendCommand clears it; commands issued in that window only rebuild mSendConfigModel.
     */
    private boolean mIsSendCommand = false;
    /**
     * Set when a newer firmware is found before any config has been rendered; showUI then raises
     * the prompt on the next push.
     */
    private boolean isNeedUpgrade = false;
    /**
     * Milliseconds the screen holds back pushes after a delayed send starts.
     */
    private int intervalUpdateViewDelay = 5000;
    /**
     * Bound to the main looper, so the unblock runnable and the delayed finish run on the UI
     * thread.
     */
    private Handler mDelivery = new Handler(Looper.getMainLooper());
    /**
     * While true, onGetConfigData stores pushes in configModel without rendering them.
     */
    private boolean bStopUpdateView = false;

    /**
     * Blocks or unblocks rendering. On unblocking it catches up: after a failed send it re-renders
     * the latest push so the optimistic UI reverts to the device's state; after a successful send
     * it renders only a push received no earlier than sendTime. Example: send scheduled at t=1000,
     * push held at t=3000, unblock near t=6600; 3000-1000 >= 0, so the push is shown.
     */
    private void setUpdateViewStatus(boolean bStop) {
        bStopUpdateView = bStop;
        if (!bStopUpdateView) {
            if (!sendIsSuccee) {
                Logc.e("命令发送失败 刷新回来");
                showUI(configModel);
            } else {
                // A push received before the send was scheduled still carries the old values and
                // would undo the tap on screen, so it is skipped; a null configModel is skipped
                // too.
                if (configModel != null && configModel.syscurrentTimeMillis - sendTime >= 0) {
                    Logc.e("mqtt 数据大于 发送命令的数据就刷新一下");
                    showUI(configModel);
                }
            }


        }
    }

    /**
     * Most recent parsed push, stamped with its local receipt time; while rendering is blocked it
     * can be newer than mLedConfigModel.
     */
    private LedConfigModel configModel;

    /**
     * Applies a config to every control and makes it the base for later commands. A null model,
     * for example from JSON that did not parse, is ignored. Receiving data is taken as the device
     * being online, and a deferred firmware prompt is raised here because a config now exists for
     * deviceOffLine to copy.
     */
    private void showUI(LedConfigModel configModel) {
        if (configModel == null) {
            return;
        }
        mIsDeviceOnline = true;
        mLedConfigModel = configModel;
        if (isNeedUpgrade) {
            firmWareUpdate();
        }


        // onOffSet 1 means on; any other value, including the 2 sent by Close and deviceOffLine,
        // renders as off.
        if (mLedConfigModel.getOnOffSet() == 1) {
            mIvOn.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.logo_switch));
            mIsDeviceOpen = true;
        } else {
            mIvOn.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.logo_switch_close));
            mIsDeviceOpen = false;
        }

        showModuleData(mLedConfigModel.getWorkModeSet());

        showFanSpeed(mLedConfigModel.getFanSpeedSet());

        showMode(mLedConfigModel.getSwingSet(), mLedConfigModel.getSleepSet());

        // turboSet 1 highlights the turbo label; any other value clears it.
        mTvTurbo.setTextColor(mLedConfigModel.getTurboSet() == 1 ? Color.BLACK : Color.WHITE);

        mTempSet = mLedConfigModel.getTempSet();
        mTvCurrentTemp.setText(mTempSet);

        // The dial accepts input only while the device is on, mirroring the power check in the
        // button handlers.
        mTemperatureView.setCanUse(mIsDeviceOpen);

        mTemperatureView.setRotate(mTemperatureView.getTemperatureRotate(mTempSet));
    }


    /**
     * 接口数据监听
     */
    private IWifiDeviceData mIWifiDeviceData = new IWifiDeviceData() {
        // Parses each push and stamps it with System.currentTimeMillis for the comparison in
        // setUpdateViewStatus. When rendering is not blocked, any pending unblock is cancelled and
        // the push is rendered at once; when blocked, the push waits in configModel for the
        // unblock.
        @Override
        public void onGetConfigData(String json) {
            Log.d(TAG, "onGetConfigData: " + json);
            configModel = GsonUtil.getInstance().toObject(json, LedConfigModel.class);
            if (configModel != null) {
                configModel.syscurrentTimeMillis = System.currentTimeMillis();
            }

            if (!bStopUpdateView) {
                mDelivery.removeCallbacks(updateViewFlagRunnable);
                showUI(configModel);
            }
        }

        @Override
        public void onGetRunData(String json) {
            Log.d(TAG, "onGetRunData: " + json);
        }

        @Override
        public void onGetErrorData(String json) {
            Log.e(TAG, "onGetErrorData: " + json);
        }

        @Override
        public void onDeviceStatues(int onlineStatuses) {
            // 2 marks offline and 1 online; any other code leaves mIsDeviceOnline unchanged.
            if (onlineStatuses == 2)//2离线1在线
            {
                mIsDeviceOnline = false;
            } else if (onlineStatuses == 1) {
                mIsDeviceOnline = true;
            }
            Log.d(TAG, "onlineStatus: " + onlineStatuses);
        }

        @Override
        public void onDataError(int code, String errType) {
            Log.e(TAG, "onDataError: " + errType + " code " + code);
        }
    };

    /**
     * Posted by postUpdateViewDelay to end the post-send block and let setUpdateViewStatus catch
     * up.
     */
    private Runnable updateViewFlagRunnable = () -> setUpdateViewStatus(false);
    //升级
    private DeviceDetailPresent mPresenter = new DeviceDetailPresent();
    /**
     * Created lazily in showUpProess and reused across upgrades.
     */
    private UpgradeDialog upgradeDialog;
    /**
     * Result of the last version check; firmWareUpdate needs its new version and release note.
     */
    private FirmwareUpdateBean firmwareUpdateBean;
    /**
     * Set by upgradeSuccess and cleared when an upgrade starts or fails.
     */
    private boolean hasUpgradeSuccessFlag;

    /**
     * Upgrade watchdog: message what 1 is posted with a timeout when an upgrade starts and
     * re-armed on each progress report; if it is ever delivered, handleMessage treats the upgrade
     * as failed. Runnables posted on this handler are run directly and do not reach handleMessage.
     * The no-argument constructor binds it to the looper of the thread constructing the activity.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            RemoteActivity.this.handleMessage(msg);
        }
    };
    /**
     * Upgrade prompt; each showUpgradeDialog call replaces it with a new instance.
     */
    private CommonDialog dialog;

    /**
     * Inflates the layout, wires the title bar and builds the device picker from the manager's
     * device list with the manager's current index preselected. The right title icon toggles the
     * picker open or closed, and does nothing while the device list is null or empty.
     */
    @Override
    protected void initView() {
        setContentView(R.layout.activtiy_remote);

        mTitleBuilder = new TitleBuilder(this);
        mTitleBuilder.setTitleText(getString(R.string.title_remote_screen));
        mTitleBuilder.setLeftImage(R.drawable.back);
        mTitleBuilder.setRightImage(R.drawable.title_select);
        mTitleBuilder.setLeftOnClickListener(view -> finish());
        mTitleBuilder.getIvRight().setBackgroundColor(Color.WHITE);
        mTitleBuilder.getIvRight().setOnClickListener(view -> {
            if (HetDeviceManager.getInstance().getDevices() != null
                    && HetDeviceManager.getInstance().getDevices().size() != 0) {
                if (mDevicePopupWindow != null) {
                    if (!mDevicePopupWindow.isShowing()) {
                        mDevicePopupWindow.showAsDropDown(mTitleBuilder.getIvRight());
                    } else {
                        mDevicePopupWindow.dismiss();
                    }
                }
            }

        });

        mTvDry = findViewById(R.id.tvDry);
        mTvHeat = findViewById(R.id.tvHeat);
        mTvAuto = findViewById(R.id.tvAuto);
        mTvCool = findViewById(R.id.tvCool);
        mTvTurbo = findViewById(R.id.tvTurbo);
        mBtnLow = findViewById(R.id.btnLow);
        mBtnMedium = findViewById(R.id.btnMedium);
        mBtnHigh = findViewById(R.id.btnHigh);
        mBtnSwing = findViewById(R.id.btnSwing);
        mBtnSleep = findViewById(R.id.btnSleep);
        mIvOn = findViewById(R.id.ivOn);
        mIvMinus = findViewById(R.id.ivMinus);
        mIvPlusTemp = findViewById(R.id.ivPlusTemp);
        mTvCurrentTemp = findViewById(R.id.tvCurrentTemp);
        ScrollView scrollView = findViewById(R.id.scrollView);
        mTemperatureView = findViewById(R.id.temperatureView);
        mTemperatureView.setScrollView(scrollView);

        // The picker keeps the list given here; the item listener in initListener indexes into the
        // manager's current list with the tapped position.
        mDevicePopupWindow = new SelectDevicePopupWindow(this, HetDeviceManager.getInstance().getDevices());
        mDevicePopupWindow.getSelectDeviceAdapter().setSelectPosition(HetDeviceManager.getInstance().selectIndex());
    }

    /**
     * Raises the set temperature by one, capped at 30, moves the dial and queues a Temp command;
     * at 30 the value stays 30 and the command is still queued. The label is updated after
     * controlDevice, which reads mTempSet, has captured the new value.
     */
    private void plusTemp() {
        int temp = Integer.parseInt(mTempSet);
        temp += 1;
        if (temp > 30) {
            temp = 30;
        }
        mTempSet = String.valueOf(temp);
        Log.d(TAG, "plus: " + temp + " " + mTempSet);
        mTemperatureView.setRotate(mTemperatureView.getTemperatureRotate(mTempSet));
        controlDevice(CommandType.Temp);
        mTvCurrentTemp.setText(mTempSet);
    }

    /**
     * Mirror of plusTemp with a floor of 17: from 17 the value stays 17 and a Temp command with 17
     * is still queued.
     */
    private void minusTemp() {
        int temp = Integer.parseInt(mTempSet);
        temp -= 1;
        if (temp < 17) {
            temp = 17;
        }
        mTempSet = String.valueOf(temp);
        mTemperatureView.setRotate(mTemperatureView.getTemperatureRotate(mTempSet));
        controlDevice(CommandType.Temp);
        mTvCurrentTemp.setText(mTempSet);
    }

    /**
     * Every control handler first ignores taps while the device is off, then toasts and stops
     * while it is offline; the power button checks only online state so it can turn the unit on.
     */
    @Override
    protected void initListener() {
        mIvPlusTemp.setOnClickListener(view -> {
            if (!mIsDeviceOpen) {
                return;
            }
            if (!mIsDeviceOnline) {
                showToast(getString(R.string.tip_equipment_offline));
                return;
            }
            plusTemp();
        });

        mIvMinus.setOnClickListener(view -> {
            if (!mIsDeviceOpen) {
                return;
            }
            if (!mIsDeviceOnline) {
                showToast(getString(R.string.tip_equipment_offline));
                return;
            }
            minusTemp();
        });

        mIvOn.setOnClickListener(view -> {
            if (!mIsDeviceOnline) {
                showToast(getString(R.string.tip_equipment_offline));
                return;
            }
            // The icon and mIsDeviceOpen change at once, before any reply; if the send fails,
            // setUpdateViewStatus re-renders the last push and restores the real power state.
            if (mIsDeviceOpen) {
                controlDevice(CommandType.Close);
                mIvOn.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.logo_switch_close));
            } else {
                controlDevice(CommandType.Open);
                mIvOn.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.logo_switch));
            }
            mIsDeviceOpen = !mIsDeviceOpen;
            mTemperatureView.setCanUse(mIsDeviceOpen);
        });

        mTvDry.setOnClickListener(view -> {
            if (!mIsDeviceOpen) {
                return;
            }
            if (!mIsDeviceOnline) {
                showToast(getString(R.string.tip_equipment_offline));
                return;
            }
            selectModuleType(mTvDry, Module.Dry);
        });

        mTvHeat.setOnClickListener(view -> {
            if (!mIsDeviceOpen) {
                return;
            }
            if (!mIsDeviceOnline) {
                showToast(getString(R.string.tip_equipment_offline));
                return;
            }
            selectModuleType(mTvHeat, Module.Heat);
        });

        mTvAuto.setOnClickListener(view -> {
            if (!mIsDeviceOpen) {
                return;
            }
            if (!mIsDeviceOnline) {
                showToast(getString(R.string.tip_equipment_offline));
                return;
            }
            selectModuleType(mTvAuto, Module.Auto);
        });

        mTvCool.setOnClickListener(view -> {
            if (!mIsDeviceOpen) {
                return;
            }
            if (!mIsDeviceOnline) {
                showToast(getString(R.string.tip_equipment_offline));
                return;
            }
            selectModuleType(mTvCool, Module.Cool);
        });

        mTvTurbo.setOnClickListener(view -> {
            if (!mIsDeviceOpen) {
                return;
            }
            if (!mIsDeviceOnline) {
                showToast(getString(R.string.tip_equipment_offline));
                return;
            }
            // Turbo is sent only in Auto, Cool or Heat, yet the label turns black in every mode
            // until the next render.
            if (mSelectModule == Module.Auto || mSelectModule == Module.Cool || mSelectModule == Module.Heat) {
                controlDevice(CommandType.Turbo);
            }
            mTvTurbo.setTextColor(Color.BLACK);
        });

        mBtnSwing.setOnClickListener(view -> {
            if (!mIsDeviceOpen) {
                return;
            }
            if (!mIsDeviceOnline) {
                showToast(getString(R.string.tip_equipment_offline));
                return;
            }
            // The flag is flipped before selectMode so the highlight and the command show the new
            // state.
            mIsSwingOn = !mIsSwingOn;
            selectMode(Mode.Swing);
        });

        mBtnSleep.setOnClickListener(view -> {
            if (!mIsDeviceOpen) {
                return;
            }
            if (!mIsDeviceOnline) {
                showToast(getString(R.string.tip_equipment_offline));
                return;
            }
            // Sleep is accepted only in Cool, Heat or Auto; selectMode decides from the current
            // mIsSleepOn whether to send on or off.
            if (mSelectModule == Module.Cool || mSelectModule == Module.Heat || mSelectModule == Module.Auto) {
                selectMode(Mode.Sleep);
            }
        });

        mBtnLow.setOnClickListener(view -> {
            if (!mIsDeviceOpen) {
                return;
            }
            if (!mIsDeviceOnline) {
                showToast(getString(R.string.tip_equipment_offline));
                return;
            }
            // Fan speeds apply only in Cool or Heat. Tapping the speed last chosen here sends
            // AutoFan instead, which leaves no speed button highlighted.
            if (mSelectModule == Module.Cool || mSelectModule == Module.Heat) {

                if (mSelectFan == Fan.Low) {
                    selectFanSpeed(mBtnLow, Fan.AutoFan);
                } else {
                    selectFanSpeed(mBtnLow, Fan.Low);
                }
            }

        });

        mBtnMedium.setOnClickListener(view -> {
            if (!mIsDeviceOpen) {
                return;
            }
            if (!mIsDeviceOnline) {
                showToast(getString(R.string.tip_equipment_offline));
                return;
            }
            // Same toggle as the low button, written as an early return for other modes.
            if (!(mSelectModule == Module.Cool || mSelectModule == Module.Heat)) {
                return;
            }


            if (mSelectFan == Fan.Medium) {
                selectFanSpeed(mBtnMedium, Fan.AutoFan);
            } else {
                selectFanSpeed(mBtnMedium, Fan.Medium);
            }
        });

        mBtnHigh.setOnClickListener(view -> {
            if (!mIsDeviceOpen) {
                return;
            }
            if (!mIsDeviceOnline) {
                showToast(getString(R.string.tip_equipment_offline));
                return;
            }
            if (mSelectModule == Module.Cool || mSelectModule == Module.Heat) {

                if (mSelectFan == Fan.High) {
                    selectFanSpeed(mBtnHigh, Fan.AutoFan);
                } else {
                    selectFanSpeed(mBtnHigh, Fan.High);
                }
            }
        });

        // The dial reports the chosen temperature as text, which becomes mTempSet as given; unlike
        // the plus and minus buttons, no 17..30 clamp is applied here.
        mTemperatureView.setOnCurrentTempListener(currentText -> {
            if (!mIsDeviceOpen) {
                return;
            }
            if (!mIsDeviceOnline) {
                showToast(getString(R.string.tip_equipment_offline));
                return;
            }
            mTempSet = currentText;
            controlDevice(CommandType.Temp);

            mTvCurrentTemp.setText(mTempSet);

            Log.d(TAG, currentText);
        });

        // Switches to the tapped device: clears any deferred upgrade so only the new device's
        // version check can set it again, checks that position lies in 0..size-1, makes that entry
        // the manager's selected device, starts its data stream and version check, and moves the
        // picker's highlight.
        mDevicePopupWindow.setOnItemClickListener((parent, view, position, id) -> {

            //切换设备后不需要升级
            isNeedUpgrade = false;

            if (mDevicePopupWindow != null) {
                mDevicePopupWindow.dismiss();
            }

            if (HetDeviceManager.getInstance().getDevices() == null
                    || HetDeviceManager.getInstance().getDevices().size() == 0) {
                return;
            }
            if (position >= 0 && (position + 1) <= HetDeviceManager.getInstance().getDevices().size()) {
                HetDeviceManager.getInstance().setSelectedDevice(HetDeviceManager.getInstance().getDevices().get(position));
                startGetDeviceData();
                //切换设备后先视为离线, 等新设备数据到达再恢复
                mIsDeviceOnline = false;
                mDevicePopupWindow.getSelectDeviceAdapter().setSelectPosition(position);
            }
        });
    }

    /**
     * Starts data collection for the device the manager has selected.
     */
    @Override
    protected void initProcess() {
        startGetDeviceData();
    }

    /**
     * Shows the progress dialog at 80% of the display width, e.g. 864 px on a 1080 px wide screen;
     * a dialog already showing is left as it is.
     */
    private void showUpProess() {
        if (upgradeDialog == null) {
            upgradeDialog = new UpgradeDialog(RemoteActivity.this, R.style.dialog1);
        }
        if (!upgradeDialog.isShowing()) {
            WindowManager m = getWindowManager();
            Display d = m.getDefaultDisplay();
            WindowManager.LayoutParams p = upgradeDialog.getWindow().getAttributes();
            p.width = (int) (d.getWidth() * 0.8);
            upgradeDialog.getWindow().setAttributes(p);
            upgradeDialog.show();
        }
    }

    //模拟升级进度
    private void simulateProgress() {
        // Animates the dial rotation value from 0 to 100 over 4000 ms and repeats indefinitely;
        // the animator is not stored.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 100);
        valueAnimator.addUpdateListener(animation -> {
            int animatedValue = (int) animation.getAnimatedValue();
            mTemperatureView.setRotate(animatedValue);
        });
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        valueAnimator.setDuration(4000);
        valueAnimator.start();
    }

    /**
     * Ends each piece of work this screen started: the upgrade watchdog, the selected device's
     * data stream, the pending refresh unblock, the dialog and any running upgrade.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeMessages(1);
        if (HetDeviceManager.getInstance().getSelectedDevice() != null) {
            HetWifiDeviceControlApi.getInstance().stop(HetDeviceManager.getInstance().getSelectedDevice().getDeviceId());
        }
        mDelivery.removeCallbacks(updateViewFlagRunnable);
        dismissDialog();
        if (mPresenter != null) {
            mPresenter.stopUpgrade();
        }
    }

    /**
     * 自动 制冷 制热 除湿
     */
    private void showModuleData(int module) {
        // Maps workModeSet to the highlighted label and mSelectModule: 1 Cool, 2 Dry, 4 Heat, 5
        // Auto. Any other value, such as 3, leaves both the highlight and mSelectModule as they
        // were.
        switch (module) {
            case 1:
                clearAllModule();
                mTvCool.setTextColor(Color.BLACK);
                mSelectModule = Module.Cool;
                break;
            case 2:
                clearAllModule();
                mTvDry.setTextColor(Color.BLACK);
                mSelectModule = Module.Dry;
                break;
            case 4:
                clearAllModule();
                mTvHeat.setTextColor(Color.BLACK);
                mSelectModule = Module.Heat;
                break;
            case 5:
                clearAllModule();
                mTvAuto.setTextColor(Color.BLACK);
                mSelectModule = Module.Auto;
                break;
            default:
                break;
        }
    }

    /**
     * 显示风速
     */
    private void showFanSpeed(int fanSpeed) {
        // All speed buttons are cleared first, then one is highlighted: 2 Low, 3 Medium, 4 High.
        // Value 1, which AutoFan sends, and unknown values leave every button plain.
        clearAllFan();
        switch (fanSpeed) {
            case 1:
                clearAllFan();
                break;
            case 2:
                mBtnLow.setBackgroundResource(R.drawable.shape_wihte_1dp);
                mBtnLow.setTextColor(Color.BLACK);
                break;
            case 3:
                mBtnMedium.setBackgroundResource(R.drawable.shape_wihte_1dp);
                mBtnMedium.setTextColor(Color.BLACK);
                break;
            case 4:
                mBtnHigh.setBackgroundResource(R.drawable.shape_wihte_1dp);
                mBtnHigh.setTextColor(Color.BLACK);
                break;
            default:
                break;
        }
    }

    /**
     * 扫风 休眠
     */
    private void showMode(int swingSet, int sleepSet) {
        // Anything other than 1, including the 2 that controlDevice sends for off, counts as off.
        mIsSwingOn = swingSet == 1;
        mIsSleepOn = sleepSet == 1;

        mBtnSleep.setTextColor(mIsSleepOn ? Color.BLACK : Color.WHITE);
        mBtnSleep.setBackgroundResource(mIsSleepOn ? R.drawable.shape_wihte_1dp : R.drawable.shape_transparent_1dp);
        mBtnSwing.setTextColor(mIsSwingOn ? Color.BLACK : Color.WHITE);
        mBtnSwing.setBackgroundResource(mIsSwingOn ? R.drawable.shape_wihte_1dp : R.drawable.shape_transparent_1dp);
    }

    /**
     * 清空所有Module样式
     */
    private void clearAllModule() {
        mTvDry.setTextColor(Color.WHITE);
        mTvHeat.setTextColor(Color.WHITE);
        mTvAuto.setTextColor(Color.WHITE);
        mTvCool.setTextColor(Color.WHITE);
    }

    /**
     * 清空所有Fan样式
     */
    private void clearAllFan() {
        mBtnLow.setBackgroundResource(R.drawable.shape_transparent_1dp);
        mBtnMedium.setBackgroundResource(R.drawable.shape_transparent_1dp);
        mBtnHigh.setBackgroundResource(R.drawable.shape_transparent_1dp);
        mBtnLow.setTextColor(Color.WHITE);
        mBtnMedium.setTextColor(Color.WHITE);
        mBtnHigh.setTextColor(Color.WHITE);
    }

    /**
     * 选择模式 制冷 制热 除湿 自动
     */
    private void selectModuleType(TextView textView, Module module) {
        // Re-tapping the mode already shown does nothing and sends no command.
        if (mSelectModule == module) return;
        clearAllModule();
        textView.setTextColor(Color.BLACK);
        mSelectModule = module;

        switch (module) {
            case Cool:
                controlDevice(CommandType.Cool);
                break;
            case Auto:
                controlDevice(CommandType.Auto);
                break;
            case Dry:
                controlDevice(CommandType.Dry);
                break;
            case Heat:
                controlDevice(CommandType.Heat);
                break;
            default:
                break;
        }
    }

    /**
     * 选择扫风 睡眠
     */
    private void selectMode(Mode mode) {
        // For Swing the caller has already flipped mIsSwingOn, so the button shows the new state
        // and SwingOn carries it. For Sleep the flag still holds the old state, so the button is
        // drawn inverted and the opposite command is sent; controlDevice then flips mIsSleepOn.
        switch (mode) {
            case Swing:
                mBtnSwing.setTextColor(mIsSwingOn ? Color.BLACK : Color.WHITE);
                mBtnSwing.setBackgroundResource(mIsSwingOn ? R.drawable.shape_wihte_1dp : R.drawable.shape_transparent_1dp);
                controlDevice(CommandType.SwingOn);
                break;
            case Sleep:
                mBtnSleep.setTextColor(mIsSleepOn ? Color.WHITE : Color.BLACK);
                mBtnSleep.setBackgroundResource(mIsSleepOn ? R.drawable.shape_transparent_1dp : R.drawable.shape_wihte_1dp);
                controlDevice(mIsSleepOn ? CommandType.SleepOff : CommandType.SleepOn);
                break;
            default:
                break;
        }
    }

    /**
     * Highlights the given button and sends the matching speed. For AutoFan the highlight is
     * cleared again right after, so auto shows as no speed selected, matching what showFanSpeed
     * draws for value 1.
     */
    private void selectFanSpeed(Button button, Fan fan) {
        clearAllFan();
        button.setBackgroundResource(R.drawable.shape_wihte_1dp);
        button.setTextColor(Color.BLACK);
        switch (fan) {
            case Low:
                controlDevice(CommandType.Low);
                mSelectFan = Fan.Low;
                break;
            case High:
                controlDevice(CommandType.High);
                mSelectFan = Fan.High;
                break;
            case Medium:
                controlDevice(CommandType.Medium);
                mSelectFan = Fan.Medium;
                break;
            case AutoFan:
                clearAllFan();
                controlDevice(CommandType.AutoFan);
                mSelectFan = Fan.AutoFan;
                break;
            case Nothing:
                mSelectFan = Fan.Nothing;
                break;
            default:
                break;
        }

    }

    /**
     * With an empty device list it shows a notice whose confirm closes the screen after 200 ms.
     * Otherwise it subscribes the selected device's pushes to mIWifiDeviceData and checks
     * firmware; checkDeviceVersion returns on its own when no device is selected.
     */
    private void startGetDeviceData() {
        ArrayList<DeviceModel> deviceModels = HetDeviceManager.getInstance().getDevices();
        if (deviceModels.size() == 0) {//无设备
            showDialog(getString(R.string.tip_notice), getString(R.string.tip_not_device), getString(R.string.tip_confirm), new BaseAbstractDialog.CommonDialogCallBack() {
                @Override
                public void onCancelClick() {

                }

                @Override
                public void onConfirmClick(String... values) {
                    mDelivery.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 200);
                }
            });
        } else {

            if (HetDeviceManager.getInstance().getSelectedDevice() != null) {
                HetWifiDeviceControlApi.getInstance().start(HetDeviceManager.getInstance().getSelectedDevice().getDeviceId(), mIWifiDeviceData);
            }
            checkDeviceVersion();

        }
    }

    /**
     * Asks for a newer firmware for the selected device. A non-empty new version raises the prompt
     * now if a config has been rendered, or sets isNeedUpgrade so showUI raises it after the first
     * push. An empty version only logs; request errors are printed and dropped.
     */
    private void checkDeviceVersion() {
        if (HetDeviceManager.getInstance().getSelectedDevice() == null) {
            return;
        }
        DetailApi.getApi().checkFirewareWIFIVerion(HetDeviceManager.getInstance().getSelectedDevice().getDeviceId())//检查固件版本是否有更新的版本
                .subscribe(checkBean -> {
                    firmwareUpdateBean = checkBean;
                    if (!TextUtils.isEmpty(firmwareUpdateBean.getNewDeviceVersion())) {
                        Log.i(TAG, "checked new version");
                        if(mLedConfigModel == null) {
                            isNeedUpgrade = true;
                        } else {
                            firmWareUpdate();
                        }

                    } else {
                        Log.i(TAG, "not checked new version");
                    }

                }, e -> {
                    e.printStackTrace();
                });
    }

    /**
     * Clears isNeedUpgrade first so later pushes through showUI do not prompt again, then
     * registers this screen with the presenter and shows a non-forced prompt with the release
     * note. Any exception while setting up is printed and the prompt is skipped.
     */
    private void firmWareUpdate() {
        isNeedUpgrade = false;
        if (null != firmwareUpdateBean && !TextUtils.isEmpty(firmwareUpdateBean.getNewDeviceVersion())) {
            Log.i(TAG, "start update new version");
            try {
                mPresenter.initUiUpgrade(RemoteActivity.this, RemoteActivity.this);
                //显示对话框
                showUpgradeDialog(RemoteActivity.this, getString(R.string.device_fireware_upgrade_title), firmwareUpdateBean.getReleaseNote(), false, new BaseAbstractDialog.CommonDialogCallBack() {

                    @Override
                    public void onCancelClick() {
                        // showUpgradeDialog puts the sure_update text on the cancel slot, so this
                        // is the path that starts the upgrade: the device is sent a power-off
                        // snapshot, and only when that send succeeds are the timeout armed and the
                        // upgrade started.
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        deviceOffLine(new ICallback<String>() {
                            @Override
                            public void onSuccess(String msg, int code) {
                                DeviceModel deviceModel = HetDeviceManager.getInstance().getSelectedDevice();
                                DeviceBean deviceBean = new DeviceBean();
                                deviceBean.setDeviceId(deviceModel.getDeviceId());
                                deviceBean.setModuleType(deviceModel.getModuleType());

                                handler.removeMessages(1);
                                // Removing first leaves a single pending watchdog; if no progress
                                // arrives within 120000 ms, handleMessage ends the upgrade.
                                handler.sendEmptyMessageDelayed(1, 120000);//请求超时
                                hasUpgradeSuccessFlag = false;
                                showUpProess();
                                try {
                                    mPresenter.startDeviceUpgrade(deviceBean, firmwareUpdateBean);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(int i, String msg, int code) {
                                Logc.e(TAG, "待机失败");
                            }
                        });


                    }

                    @Override
                    public void onConfirmClick(String... values) {

                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs when the watchdog fires: stops the upgrade, reports failure, and leaves the progress
     * dialog up 3000 ms longer before dismissing it.
     */
    private void handleMessage(Message msg) {
        handler.removeMessages(1);
        mPresenter.stopUpgrade();
        CommonToast.showShortToast(RemoteActivity.this, getString(R.string.device_fireware_upgrade_failed));
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (upgradeDialog != null) {
                    upgradeDialog.dismiss();
                }
            }
        }, 3000);
    }

    /**
     * 待机
     */
    private void deviceOffLine(ICallback callback) {
        // Sends a copy of the rendered config with onOffSet 2 and the power flag (256 formatted
        // %04x gives 0100) at once, without the 600 ms delay or the refresh block, then reports
        // the result to callback. When the device is offline or no config has been rendered it
        // returns without calling callback, so nothing further happens.
        if (!mIsDeviceOnline) {
            showToast(getString(R.string.tip_equipment_offline));
            return;
        }
        if (mLedConfigModel == null) {
            return;
        }
        mSendConfigModel = new LedConfigModel();
        mSendConfigModel.setLightSet(mLedConfigModel.getLightSet());
        mSendConfigModel.setWorkModeSet(mLedConfigModel.getWorkModeSet());
        mSendConfigModel.setTurboSet(mLedConfigModel.getTurboSet());
        mSendConfigModel.setFanSpeedSet(mLedConfigModel.getFanSpeedSet());
        mSendConfigModel.setDirectSet(mLedConfigModel.getDirectSet());
        mSendConfigModel.setECOSet(mLedConfigModel.getECOSet());
        mSendConfigModel.setTimeOffHourSet(mLedConfigModel.getTimeOffHourSet());
        mSendConfigModel.setProductId(mLedConfigModel.getProductId());
        mSendConfigModel.setSwingSet(mLedConfigModel.getSwingSet());
        mSendConfigModel.setTimeOnHourSet(mLedConfigModel.getTimeOnHourSet());
        mSendConfigModel.setTempSet(mLedConfigModel.getTempSet());
        mSendConfigModel.setUpdateFlag(mLedConfigModel.getUpdateFlag());
        mSendConfigModel.setSleepSet(mLedConfigModel.getSleepSet());

        mSendConfigModel.setOnOffSet(2);
        mSendConfigModel.setUpdateFlag(String.format("%04x", 256));

        if (HetDeviceManager.getInstance().getSelectedDevice() == null) {
            mIsSendCommand = false;
            return;
        }
        if (mSendConfigModel == null) {
            mIsSendCommand = false;
            return;
        }
        showLoadingDialog(getString(R.string.cb_loading));
        HetDeviceWifiControlApi.getInstance().setDataToDevice(new IHetCallback() {
            @Override
            public void onSuccess(int code, String s) {
                mIsSendCommand = false;
                Log.d(TAG, String.valueOf(s));
                sendIsSuccee = true;
                hideLoadingDialog();
                callback.onSuccess(s, code);
            }

            @Override
            public void onFailed(int code, String s) {
                mIsSendCommand = false;
                sendIsSuccee = false;
                Log.e(TAG, String.valueOf(s));
                showToast(getString(R.string.send_fail));
                hideLoadingDialog();
                callback.onFailure(code, s, -1);
            }
        }, HetDeviceManager.getInstance().getSelectedDevice().getDeviceId(), GsonUtil.getInstance().toJson(mSendConfigModel));

    }

    /**
     * Builds a new non-cancellable prompt on each call. The confirm slot gets the cancel_update
     * text and the cancel slot the sure_update text, which is why onCancelClick starts the
     * upgrade; isForce true hides that cancel slot.
     */
    private void showUpgradeDialog(Activity context, String title, String message, boolean isForce, BaseAbstractDialog.CommonDialogCallBack callBack) {
        if (dialog != null) {
            dialog = null;
        }

        dialog = new CommonDialog(context);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setDialogType(CommonDialog.DialogType.TitleWithMes);
        dialog.setTitle(title);
        dialog.setConfirmText(getString(R.string.cancel_update));
        dialog.setCancleText(getString(R.string.sure_update));
        dialog.setMessage(message);
        dialog.setCommonDialogCallBack(callBack);
        if (isForce) {
            dialog.setCancleVisiable(View.GONE);
        } else {
            dialog.setCancleVisiable(View.VISIBLE);
        }

        dialog.show();

    }

    /**********************************************
     * <pre>
     *    固件升级监听
     * </pre>
     ***********************************************/
    @Override
    public void upgradeProgress(int progress) {
        // Each progress report pushes the watchdog out to 60000 ms, so the upgrade is treated as
        // failed only after a minute without progress; runOnUiThread keeps the dialog update on
        // the UI thread whichever thread reports.
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, 60000);
        runOnUiThread(() -> {
            if (upgradeDialog != null) {
                upgradeDialog.setProcess(progress + "%");
            }
        });
    }

    @Override
    public void upgradeSuccess() {

        // Cancels the watchdog, then shows the completion text and dismisses the dialog 2000 ms
        // later, but only if the dialog is still showing.
        handler.removeMessages(1);
        hasUpgradeSuccessFlag = true;
        runOnUiThread(() -> {
            if (upgradeDialog != null && upgradeDialog.isShowing()) {
                upgradeDialog.setProcess(getString(R.string.device_fireware_upgrades_complete));
                handler.postDelayed(() -> upgradeDialog.dismiss(), 2000);
            }
        });

    }

    @Override
    public void upgradeFailed(Throwable e) {
        // Cancels the watchdog and, on the UI thread, stops the presenter, shows the failure toast
        // and closes the progress dialog.
        hasUpgradeSuccessFlag = false;
        handler.removeMessages(1);
        runOnUiThread(() -> {
            mPresenter.stopUpgrade();
            CommonToast.showShortToast(RemoteActivity.this, getString(R.string.device_fireware_upgrade_failed));
            if (upgradeDialog != null && upgradeDialog.isShowing()) {
                upgradeDialog.dismiss();
            }
        });
    }

    /**
     * Time the latest send was scheduled; setUpdateViewStatus compares it with push receipt times.
     */
    private long sendTime = System.currentTimeMillis();
    /**
     * Result of the latest send; it starts true, so the first unblock re-renders only pushes newer
     * than sendTime.
     */
    private boolean sendIsSuccee = true;

    /**
     * Copies every field of mLedConfigModel into a fresh snapshot, applies the command's one
     * change and sets updateFlag to a single bit as four hex digits: 256 gives 0100 for power, 512
     * gives 0200 for mode, 2048 gives 0800 for fan, 1024 gives 0400 for temperature. Nothing
     * happens before the first config has been rendered.
     */
    private void controlDevice(CommandType command) {
        if (mLedConfigModel == null) return;
        mSendConfigModel = new LedConfigModel();
        mSendConfigModel.setLightSet(mLedConfigModel.getLightSet());
        mSendConfigModel.setWorkModeSet(mLedConfigModel.getWorkModeSet());
        mSendConfigModel.setTurboSet(mLedConfigModel.getTurboSet());
        mSendConfigModel.setFanSpeedSet(mLedConfigModel.getFanSpeedSet());
        mSendConfigModel.setDirectSet(mLedConfigModel.getDirectSet());
        mSendConfigModel.setECOSet(mLedConfigModel.getECOSet());
        mSendConfigModel.setTimeOffHourSet(mLedConfigModel.getTimeOffHourSet());
        mSendConfigModel.setProductId(mLedConfigModel.getProductId());
        mSendConfigModel.setOnOffSet(mLedConfigModel.getOnOffSet());
        mSendConfigModel.setSwingSet(mLedConfigModel.getSwingSet());
        mSendConfigModel.setTimeOnHourSet(mLedConfigModel.getTimeOnHourSet());
        mSendConfigModel.setTempSet(mLedConfigModel.getTempSet());
        mSendConfigModel.setUpdateFlag(mLedConfigModel.getUpdateFlag());
        mSendConfigModel.setSleepSet(mLedConfigModel.getSleepSet());
        Log.d(TAG, "执行了控制命令：" + command);
        switch (command) {
            case Close:
                mSendConfigModel.setOnOffSet(2);
                mSendConfigModel.setUpdateFlag(String.format("%04x", 256));
                break;
            case Open:
                mSendConfigModel.setOnOffSet(1);
                mSendConfigModel.setUpdateFlag(String.format("%04x", 256));
                break;
            case Dry:
                mSendConfigModel.setWorkModeSet(2);
                mSendConfigModel.setUpdateFlag(String.format("%04x", 512));
                break;
            case Heat:
                mSendConfigModel.setWorkModeSet(4);
                mSendConfigModel.setUpdateFlag(String.format("%04x", 512));
                break;
            case Auto:
                mSendConfigModel.setWorkModeSet(5);
                mSendConfigModel.setUpdateFlag(String.format("%04x", 512));
                break;
            case Cool:
                mSendConfigModel.setWorkModeSet(1);
                mSendConfigModel.setUpdateFlag(String.format("%04x", 512));
                break;
            case Turbo:
                mSendConfigModel.setTurboSet(1);
                mSendConfigModel.setUpdateFlag(String.format("%04x", 2));
                break;
            case Low:
                mSendConfigModel.setFanSpeedSet(2);
                mSendConfigModel.setUpdateFlag(String.format("%04x", 2048));
                break;
            case Medium:
                mSendConfigModel.setFanSpeedSet(3);
                mSendConfigModel.setUpdateFlag(String.format("%04x", 2048));
                break;
            case High:
                mSendConfigModel.setFanSpeedSet(4);
                mSendConfigModel.setUpdateFlag(String.format("%04x", 2048));
                break;
            case AutoFan:
                mSendConfigModel.setFanSpeedSet(1);
                mSendConfigModel.setUpdateFlag(String.format("%04x", 2048));
                break;
            case SwingOn:
                // Sends 1 or 2 from the flag the swing button already flipped.
                mSendConfigModel.setSwingSet(mIsSwingOn ? 1 : 2);
                mSendConfigModel.setUpdateFlag(String.format("%04x", 4));
                break;
            case SleepOn:
                mSendConfigModel.setSleepSet(1);
                mSendConfigModel.setUpdateFlag(String.format("%04x", 4096));
                // mIsSleepOn changes when the snapshot is built, before the send result is known.
                mIsSleepOn = true;
                break;
            case SleepOff:
                mSendConfigModel.setSleepSet(2);
                mSendConfigModel.setUpdateFlag(String.format("%04x", 4096));
                mIsSleepOn = false;
                break;
            case Temp:
                // The temperature goes out as the string held in mTempSet.
                mSendConfigModel.setTempSet(mTempSet);
                mSendConfigModel.setUpdateFlag(String.format("%04x", 1024));
                break;
            default:
                break;
        }

        // Only the first command in a burst schedules a send; later ones just rebuild
        // mSendConfigModel, and the send 600 ms later serialises the newest snapshot. Because each
        // snapshot starts from mLedConfigModel, it carries only its own command's change.
        if (!mIsSendCommand) {
            mIsSendCommand = true;
            sendTime = System.currentTimeMillis();
            // Inside the delayed task the refresh block is set and the 5000 ms unblock armed
            // before sending, so pushes arriving during the send are held, not rendered.
            new Handler().postDelayed(() -> {
                try {
                    setUpdateViewStatus(true);
                    postUpdateViewDelay();
                    sendCommand();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }, 600);

        }
    }

    /**
     * Removing first keeps one pending unblock and restarts the 5000 ms window on every send.
     */
    private void postUpdateViewDelay() {
        mDelivery.removeCallbacks(updateViewFlagRunnable);
        mDelivery.postDelayed(updateViewFlagRunnable, intervalUpdateViewDelay);
    }

    /**
     * Serialises mSendConfigModel to JSON and sends it to the selected device behind a loading
     * dialog. Both outcomes clear mIsSendCommand so the next tap can schedule a send; failure also
     * sets sendIsSuccee to false so the coming unblock re-renders the device's real state.
     */
    private void sendCommand() {
        if (HetDeviceManager.getInstance().getSelectedDevice() == null) {
            mIsSendCommand = false;
            return;
        }
        if (mSendConfigModel == null) {
            mIsSendCommand = false;
            return;
        }
        showLoadingDialog(getString(R.string.cb_loading));
        HetDeviceWifiControlApi.getInstance().setDataToDevice(new IHetCallback() {
            @Override
            public void onSuccess(int code, String s) {
                mIsSendCommand = false;
                Log.d(TAG, String.valueOf(s));
                sendIsSuccee = true;
                hideLoadingDialog();
            }

            @Override
            public void onFailed(int code, String s) {
                mIsSendCommand = false;
                sendIsSuccee = false;
                Log.e(TAG, String.valueOf(s));
                showToast(getString(R.string.send_fail));
                hideLoadingDialog();
            }
        }, HetDeviceManager.getInstance().getSelectedDevice().getDeviceId(), GsonUtil.getInstance().toJson(mSendConfigModel));
    }

}
