/*
 * Keeps the logged-in AuthModel and a clock offset to the server in one shared instance. The model
 * is also saved to shared preferences as a Base64 string under a fixed key. getAuthModel reloads
 * it from there whenever the in-memory token is empty, so a fresh process picks up an earlier
 * login.
 */
package com.calsalio.basic.data.api.token;

import android.text.TextUtils;

import com.calsalio.basic.AppNetDelegate;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.utils.Base64;
import com.calsalio.basic.utils.SharePreferencesUtil;

/**
 * <pre>
 *     @desc   : token获取类
 *  </pre>
 */
public class TokenManager {

    private static final String key ="auth_model_new_two";
    private static TokenManager instance = null;

    /**
     * The last issued timestamp; abs is server time minus local time, and aging is nine minutes,
     * 540000 ms.
     */
    private Long timestamp = System.currentTimeMillis();
    private Long abs = 0L;
    private Long aging = 9 * 60 * 1000l;

    /**
     * 构造函数
     */
    public TokenManager() {
        // 默认令牌为空
        authModel.setAccessToken("");
    }

    public static TokenManager getInstance() {
        if (instance == null) {
            synchronized (TokenManager.class) {
                if (instance == null) {
                    instance = new TokenManager();
                }
            }
        }
        return instance;
    }

    public Long getTimestamp() {
        // Returns the same value until the offset-adjusted clock is aging past it, then moves it
        // to the current adjusted time: with timestamp 1000, an adjusted now of 400000 returns
        // 1000, and one of 541000 returns 541000.
        Long $date = System.currentTimeMillis() + abs;
        Long $now = $date - timestamp;
        if ($now >= aging) {
            timestamp = $now + timestamp; // 每一次刷新时间戳，都重置timestamp为最新

        }

        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
        // Records server time minus local time, so later calls add that offset to the local clock.
        abs = timestamp - System.currentTimeMillis();
    }

    public AuthModel getAuthModel() {
        if (authModel == null || TextUtils.isEmpty(authModel.getAccessToken())) {
             String enStr=SharePreferencesUtil.getString(AppNetDelegate.getAppContext(),key);
            Object  stored =Base64.strBase64Obj(enStr);
            if (stored!=null){
                authModel= (AuthModel) stored;
            }
        }
        return authModel;
    }

    public void setAuthModel(AuthModel authModel) {
        // A null argument keeps the current model, yet the preference is still written from that
        // null argument.
        if (authModel != null) {
            this.authModel = authModel;
        }
        String enStr=Base64.objBase64Str(authModel);
        SharePreferencesUtil.putString(AppNetDelegate.getAppContext(),key,enStr);
    }

    public void clearAuth() {
        if (authModel != null) {
            // Blanking the token makes getAuthModel go back to preferences, which the next line
            // clears.
            authModel.setAccessToken("");
        }
        SharePreferencesUtil.removeKey(AppNetDelegate.getAppContext(),key);

    }

    public boolean isLogin(){
        // Reads preferences only, not the in-memory model.
        String enStr=SharePreferencesUtil.getString(AppNetDelegate.getAppContext(),key);
        Object  stored =Base64.strBase64Obj(enStr);
        if (stored==null){
            return false;
        }
        if (!TextUtils.isEmpty(((AuthModel)stored).getAccessToken())){
            return true;
        }else {
            return false;
        }

    }

    /**
     * 登录信息实体
     */
    private AuthModel authModel = new AuthModel();

}
