/*
 * Home screen whose tiles open the app's feature screens. On creation it starts the push service
 * and, if launched with a "messageID" extra, opens MessageActivity for that message. Each onResume
 * reloads the bound devices, and the Remote tile opens only after a load callback has set
 * isGetListDevice. A "loginout" event clears the cached user and returns to LoginActivity; that
 * handler is unregistered in onDestroy, and initProcess checks for an app update.
 */
package com.quatelix.jack.airconditioning.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.basic.utils.StringUtils;
import com.calsalio.open.lib.api.HetSdk;
import com.calsalio.open.lib.api.HetUserApi;
import com.calsalio.open.lib.callback.IHetCallback;
import com.calsalio.version.lib.manager.HetVersionUpdateManager;
import com.quatelix.jack.airconditioning.AppManager;
import com.quatelix.jack.airconditioning.R;
import com.quatelix.jack.airconditioning.base.BaseActivity;
import com.quatelix.jack.airconditioning.bean.HetUserInfoBean;
import com.quatelix.jack.airconditioning.manager.HetDeviceManager;
import com.quatelix.jack.airconditioning.manager.HetUserManager;
import com.quatelix.jack.airconditioning.push.HetPushManager;
import com.quatelix.jack.airconditioning.push.JpushService;
import com.quatelix.jack.airconditioning.views.TitleBuilder;

import java.lang.reflect.Type;

/**
 * <p>Description  : MainActivity.</p>
 */

public class MainActivity extends BaseActivity {

    private LinearLayout mRemote, mConsumption, mCustomerCare, mFilter, mSleep, mDiagnosis, mTimeline, mProfile, mKnowYourProduct;
    /**
     * Set to true by the first completed device-list load and never set back to false here.
     */
    private boolean isGetListDevice = false;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_main);
        new TitleBuilder(this).setLeftImage(R.drawable.back).setTitleText(getString(R.string.title_explore)).build();
        mRemote = (LinearLayout) findViewById(R.id.llRemote);
        mConsumption = (LinearLayout) findViewById(R.id.llConsumption);
        mCustomerCare = (LinearLayout) findViewById(R.id.llCustomerCare);
        mFilter = (LinearLayout) findViewById(R.id.llFilter);
        mSleep = (LinearLayout) findViewById(R.id.llSleep);
        mDiagnosis = (LinearLayout) findViewById(R.id.llDiagnosis);
        mTimeline = (LinearLayout) findViewById(R.id.llTimeline);
        mProfile = (LinearLayout) findViewById(R.id.llProfile);
        mKnowYourProduct = (LinearLayout) findViewById(R.id.llKnowYourProduct);
        setCouldDoubleBackExit(true);
        /*初始化推送*/
        initPush();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // LoginActivity.loadUserJson forwards this extra from its own launch intent.
            String messageID = bundle.getString("messageID");
            if (!StringUtils.isNull(messageID)) {
                Intent intent = new Intent(this, MessageActivity.class);
                intent.putExtra("messageID", messageID);
                startActivity(intent);
            }
        }

    }

    /**
     * 初始化推送
     */
    private void initPush() {
        // The push manager is given a JpushService built on this activity before any binding
        // happens.
        HetPushManager.getInstance().init(new JpushService(this));
        pushBind();
    }

    /**
     * 绑定
     */
    private void pushBind() {
        // Push is bound only for an authorized login. A cached user model supplies the user id
        // directly; otherwise the user info is fetched, cached, then used to start the push
        // service.
        if (HetSdk.getInstance().isAuthLogin()) {
            HetUserInfoBean infoBean = HetUserManager.getInstance().getUserModel();
            if (infoBean != null) {
                HetPushManager.getInstance().startPushService(infoBean.getUserId());
            } else {
                HetUserApi.getInstance().getUserMess(new IHetCallback() {
                    @Override
                    public void onSuccess(int code, String msg) {
                        Type objectType = new TypeToken<HetUserInfoBean>() {
                        }.getType();
                        // The response JSON is parsed into HetUserInfoBean and cached, so later
                        // calls take the cached branch.
                        HetUserInfoBean users = GsonUtil.getInstance().toObject(msg, objectType);
                        HetUserManager.getInstance().setUserModel(users);
                        HetPushManager.getInstance().startPushService(users.getUserId());
                    }

                    // On failure nothing happens, so the push service is not started until a later
                    // pushBind succeeds.
                    @Override
                    public void onFailed(int code, String msg) {

                    }
                });
            }

        }

    }

    @Override
    protected void initListener() {
        mRemote.setOnClickListener(v -> {
            // Before any load has finished, a tap shows a toast and starts another load; the user
            // must tap again once it completes.
            if (isGetListDevice) {
                int2Activity(RemoteActivity.class);
            } else {
                showToast(getString(R.string.tip_get_device_list));
                getDeviceList();
            }

        });
        mConsumption.setOnClickListener(v -> int2Activity(ConsumptionActivity.class));
        mCustomerCare.setOnClickListener(v -> int2Activity(CustomerCareActivity.class));
        mFilter.setOnClickListener(v -> {
            int2Activity(FilterActivity.class);
        });
        mSleep.setOnClickListener(v -> {
            int2Activity(SleepActivity.class);
        });
        mDiagnosis.setOnClickListener(v -> int2Activity(DiagnosisActivity.class));
        mTimeline.setOnClickListener(v -> int2Activity(TimelineActivity.class));
        mProfile.setOnClickListener(v -> int2Activity(ProfileActivity.class));
        mKnowYourProduct.setOnClickListener(v -> int2Activity(KnowYourProductActivity.class));


        /*监听loginout，登出操作*/
        RxManage.getInstance().register("loginout", object -> {
            // Clearing the cached user makes the next pushBind fetch user info again instead of
            // reusing the old account's id.
            HetUserManager.getInstance().clearUserModel();
            Intent intent = new Intent(
                    MainActivity.this, LoginActivity.class);
            showToast(getString(R.string.tip_the_account_has_been_logged_on_by_another_cell_phone));
            startActivity(intent);
            // LoginActivity is started first and the rest of the stack is closed afterwards.
            AppManager.getInstance().finishAllActivity();
        });
    }

    @Override
    protected void initProcess() {
        /*判断版本更新*/
        HetVersionUpdateManager.getInstance().checkVersionUpdate(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume follows onCreate, so a load runs on first display and again on every return to
        // this screen.
        getDeviceList();
    }

    /**
     * 获取已绑定设备列表
     */
    private void getDeviceList() {
        // The callback ignores the returned devices and only records that a load finished.
        HetDeviceManager.getInstance().loadBindDevices(devices -> isGetListDevice = true);
    }

    @Override
    protected void onDestroy() {
        // Unregistering "loginout" matches the registration in initListener, so no logout handler
        // is left pointing at this destroyed activity.
        super.onDestroy();
        /*注销loginout*/
        RxManage.getInstance().unregister("loginout");

    }
}
