/*
 * Entry screen for signing in. If the SDK already reports an authorized login, the saved user JSON
 * is restored into App and the user goes straight to MainActivity. Otherwise tapping the button
 * runs the SDK authorize flow, and a code-0 result is parsed, saved under "UserJson" and placed in
 * App before MainActivity opens. Pressing back pauses the log manager and exits the app.
 */
package com.quatelix.jack.airconditioning.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Button;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.calsalio.hetlogmanagersdk.Hetlogmanager;
import com.calsalio.open.lib.api.HetNewAuthApi;
import com.calsalio.open.lib.api.HetSdk;
import com.calsalio.open.lib.callback.AuthCallback;
import com.quatelix.jack.airconditioning.App;
import com.quatelix.jack.airconditioning.R;
import com.quatelix.jack.airconditioning.base.BaseActivity;
import com.quatelix.jack.airconditioning.bean.LoginResultBean;
import com.quatelix.jack.airconditioning.utils.SPUtils;

/**
 * <p>Description  : LoginActivity.</p>
 */

public class LoginActivity extends BaseActivity {

    private Button mBtnLogin;
    /**
     * A single Gson instance is shared by login and loadUserJson.
     */
    private Gson mGson = new Gson();

    @Override
    protected void initView() {
        // The fullscreen flag is set before setContentView, so the layout is laid out without the
        // status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_login);
        mBtnLogin = (Button) findViewById(R.id.btnLogin);
    }

    @Override
    protected void initListener() {

        /**
         * 判断是否是登录状态，如果已成功登录过，则自动转到主界面
         */
        if (HetSdk.getInstance().isAuthLogin()) {
            // Skips ahead only when "UserJson" is non-empty; after an email change that value is
            // cleared, so this screen stays and asks for a fresh login.
            loadUserJson();
        }
        mBtnLogin.setOnClickListener(v -> login());
    }

    @Override
    protected void initProcess() {

    }

    /**
     * 登录
     */
    private void login() {
        // The string and numeric arguments are passed to authorize exactly as written.
        HetNewAuthApi.getInstance().authorize(this, new AuthCallback() {
            @Override
            public void onSuccess(int code, String msg) {
                if (code == 0) {
                    /**
                     * 登录成功后，在这个地方处理返回的登录信息
                     */
                    LoginResultBean loginResultBean = null;
                    try {
                        // The JSON is parsed before anything is saved, so a JsonSyntaxException
                        // leaves "UserJson" and App unchanged and keeps the user on this screen.
                        loginResultBean = mGson.fromJson(msg, LoginResultBean.class);
                        SPUtils.put("UserJson", msg);
                        App.setLoginResultBean(loginResultBean);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        Log.e(TAG, e.getMessage());
                        return;
                    }
                    int2Activity(MainActivity.class);
                    finish();
                }
                // Runs for every success code, including the code-0 path after MainActivity has
                // been started.
                Log.d(TAG, String.valueOf(code));
            }

            @Override
            public void onFailed(int code, String msg) {

            }
        }, "LOGIN", -1, 0);
    }

    /**
     * 读取本地保存的登录信息并进入主界面
     */
    private void loadUserJson() {
        // Reads back the raw login JSON that login saved, with "" when nothing is stored.
        String userJson = (String) SPUtils.get("UserJson", "");
        if (!TextUtils.isEmpty(userJson)) {
            LoginResultBean loginResultBean = mGson.fromJson(userJson, LoginResultBean.class);
            App.setLoginResultBean(loginResultBean);
            Intent intent = new Intent(this, MainActivity.class);
            // Extras are passed on so a launch carrying "messageID" reaches MainActivity, which
            // then opens MessageActivity.
            if (getIntent().getExtras() != null) {
                intent.putExtras(getIntent().getExtras());
            }
            startActivity(intent);
            finish();
        }
    }

    /**
     * 添加运行日志记录
     */
    @Override
    public void onBackPressed() {
        // After the default back handling, the log manager is paused and BaseActivity's exit is
        // called.
        super.onBackPressed();
        Hetlogmanager.getInstance().onPause();
        exit();

    }

}
