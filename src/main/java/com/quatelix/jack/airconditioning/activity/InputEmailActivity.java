/*
 * Lets a logged-in user move the account to a new email address in two steps: request a
 * verification code for the new address, then submit the address with that code. Both steps post a
 * key-sorted parameter map through HetHttpApi and report failures with showErrorInfo. While the
 * code is pending, the send button stays disabled and shows a countdown driven by mTimeCount,
 * whose finish callback turns the button back on. A successful change clears the saved user JSON,
 * opens LoginActivity and finishes all activities, so the user has to log in again.
 */
package com.quatelix.jack.airconditioning.activity;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;

import com.calsalio.open.lib.api.HetHttpApi;
import com.calsalio.open.lib.callback.IHetCallback;
import com.quatelix.jack.airconditioning.App;
import com.quatelix.jack.airconditioning.AppManager;
import com.quatelix.jack.airconditioning.R;
import com.quatelix.jack.airconditioning.base.BaseActivity;
import com.quatelix.jack.airconditioning.net.ApiConstant;
import com.quatelix.jack.airconditioning.utils.DateTime;
import com.quatelix.jack.airconditioning.utils.RegUtils;
import com.quatelix.jack.airconditioning.utils.SPUtils;
import com.quatelix.jack.airconditioning.utils.TimeCount;
import com.quatelix.jack.airconditioning.utils.UIJsonConfig;
import com.quatelix.jack.airconditioning.views.TitleBuilder;

import java.util.TreeMap;

/**
 * <p>Description  : InputEmailActivity.</p>
 */

public class InputEmailActivity extends BaseActivity {
    private EditText mEtNewEmail, mEtVCode;
    private TextView mTvSendEmail, mTvNext;
    /**
     * 验证码倒计时
     */
    private TimeCount mTimeCount = new TimeCount(60 * 1000, 1000);

    @Override
    protected void initView() {
        setContentView(R.layout.activity_input_email);
        new TitleBuilder(this).setLeftImage(R.drawable.ic_chevron_left_white_24dp).setLeftOnClickListener(v -> finish()).getRootView().setBackgroundColor(Color.TRANSPARENT);
        mEtNewEmail = (EditText) findViewById(R.id.etNewEmail);
        mEtVCode = (EditText) findViewById(R.id.etVCode);
        mTvSendEmail = (TextView) findViewById(R.id.tvSendEmail);
        mTvNext = (TextView) findViewById(R.id.tvNext);

    }

    @Override
    protected void initListener() {
        mTvSendEmail.setOnClickListener(v -> getVCode());
        mTvNext.setOnClickListener(v -> changeEmail());
        /**
         * 倒计时监听
         */
        mTimeCount.setOnTimeListener(new TimeCount.OnTimeListener() {
            @Override
            public void onTick(long time) {
                // Integer division turns the tick value into whole seconds, so 42500 is shown as
                // "42".
                mTvSendEmail.setText(getString(R.string.countdown, String.valueOf(time / 1000)));
            }

            @Override
            public void onFinish() {
                /**
                 * 按钮变亮
                 */
                mTvSendEmail.setEnabled(true);
                // Restores the send label that onTick kept overwriting, so the user can ask for a
                // new code.
                mTvSendEmail.setText(getString(R.string.send_email));
            }
        });
    }

    @Override
    protected void initProcess() {

    }

    /**
     * 获取验证码
     */
    private void getVCode() {
        // With no login result in App, the method does nothing and shows no toast, because the
        // request needs that login's access token.
        if (null != App.getLoginResultBean()) {
            String email = mEtNewEmail.getText().toString().trim();
            if (TextUtils.isEmpty(email)) {
                showToast(getString(R.string.tip_please_input_your_email));
            } else if (!RegUtils.isEmail(email)) {
                showToast(getString(R.string.tip_please_enter_the_correct_email));
            } else {
                // The current time, converted by DateTime.getTimestampInt, is sent as the
                // timestamp parameter of this request.
                int time = DateTime.getTimestampInt(System.currentTimeMillis());
                // A TreeMap keeps the parameters ordered by key, whatever order they are put in.
                TreeMap<String, String> map = new TreeMap<>();
                map.put(ApiConstant.getAppId(), UIJsonConfig.getInstance(getApplicationContext()).getAppId());
                map.put(ApiConstant.getAccessToken(), App.getLoginResultBean().getAccessToken());
                map.put(ApiConstant.getTimestamp(), String.valueOf(time));
                map.put(ApiConstant.getAccount(), email);
                map.put(ApiConstant.getVersion(), ApiConstant.getStillVersion());
                HetHttpApi.getInstance().hetPost(ApiConstant.getPostGetVeriCode(), map, new IHetCallback() {
                    @Override
                    public void onSuccess(int code, String msg) {
                        Log.d(TAG, String.valueOf(msg));
                        // Only code 0 starts the countdown and disables the button; any other code
                        // that reaches onSuccess is only logged, so the user can tap again at
                        // once.
                        if (code == 0) {
                            showToast(getString(R.string.tip_send_verification_code_successfully));
                            mTimeCount.start();
                            // The button stays disabled until the countdown's onFinish enables it,
                            // which blocks repeat requests for sixty seconds.
                            mTvSendEmail.setEnabled(false);
                        }

                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        Log.e(TAG, String.valueOf(msg));
                        showErrorInfo(code, String.valueOf(msg));

                    }
                });
            }
        }
    }

    /**
     * 更改邮箱
     */
    private void changeEmail() {
        // Unlike getVCode, this path only checks that the fields are non-empty: there is no email
        // format check and no login check.
        String email = mEtNewEmail.getText().toString().trim();
        if (TextUtils.isEmpty(email)) {
            showToast(getString(R.string.tip_please_input_your_email));

        } else {
            String vCode = mEtVCode.getText().toString().trim();
            if (TextUtils.isEmpty(vCode)) {
                showToast(getString(R.string.tip_please_enter_verification_code));
            } else {
                int time = DateTime.getTimestampInt(System.currentTimeMillis());
                TreeMap<String, String> map = new TreeMap<>();
                // This request carries app id, timestamp, account and code but no access token.
                map.put(ApiConstant.getAppId(), UIJsonConfig.getInstance(getApplicationContext()).getAppId());
                map.put(ApiConstant.getTimestamp(), String.valueOf(time));
                map.put(ApiConstant.getAccount(), email);
                map.put(ApiConstant.getCode(), vCode);
                HetHttpApi.getInstance().hetPost(ApiConstant.getPostSetAccount(), map, new IHetCallback() {
                    @Override
                    public void onSuccess(int code, String msg) {
                        Log.d(TAG, String.valueOf(msg));
                        if (code == 0) {/*更改成功*/
                            showToast(getString(R.string.tip_modify_the_mailbox_successfully));
                            // Emptying "UserJson" means LoginActivity.loadUserJson finds nothing
                            // saved and does not skip straight to the main screen.
                            SPUtils.put("UserJson", "");
                            int2Activity(LoginActivity.class);
                            // LoginActivity is started before the stack is cleared, so the app
                            // always has a screen to land on.
                            AppManager.getInstance().finishAllActivity();
                        }

                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        Log.e(TAG, String.valueOf(msg));
                        showErrorInfo(code, String.valueOf(msg));
                    }
                });
            }
        }

    }
}
