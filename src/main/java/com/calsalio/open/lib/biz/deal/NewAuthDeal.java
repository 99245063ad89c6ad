/*
 * Opens H5CommonActivity with web parameters for either the OAuth authorization page or the
 * change-password page. The authorize overloads build an AuthInfo from the HetAuthMess app id and
 * key and a fixed redirect URL. They get the page URL from createAuthUrl and wrap the caller's
 * AuthCallback in an AuthListener. The alterPassword overloads choose a page host from the global
 * API host and wrap the callback in a ModifyPasswordLister. Only the overloads that take colors
 * set the navigation bar text and background colors.
 */
package com.calsalio.open.lib.biz.deal;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.basic.utils.MD5;
import com.calsalio.basic.utils.StringUtils;
import com.calsalio.open.lib.api.HetSdk;
import com.calsalio.open.lib.auth.HetAuthMess;
import com.calsalio.open.lib.auth.biz.AuthInfo;
import com.calsalio.open.lib.auth.biz.AuthListener;
import com.calsalio.open.lib.auth.biz.BaseWebParams;
import com.calsalio.open.lib.auth.biz.HetParameters;
import com.calsalio.open.lib.auth.biz.ModifyPasswordLister;
import com.calsalio.open.lib.callback.AuthCallback;
import com.calsalio.open.lib.model.WebStyleModel;
import com.calsalio.open.lib.ui.H5CommonActivity;

import java.lang.reflect.Type;

/**
 * 授权及修改密码流程
 */
public class NewAuthDeal {
    /**
     * These change-password page hosts are picked in alterPassword only when the global host
     * contains neither "dp" nor "50". The choice is made by matching the API host's domain.
     */
    public static final String RELEASW_MODIFY_PWD_HOST = "https://cms.vendor.example";
    public static final String EU_RELEASW_MODIFY_PWD_HOST = "https://eu.cms.vendor.example";
    public static final String PREVIEW_MODIFY_PWD_HOST = "https://pre.cms.vendor.example";


    /**
     * 授权
     *
     * @param mContext          当前上下文
     * @param authCallback      授权结果回调
     * @param specifyTitle      指定的标题
     * @param navBackground     导航栏背景颜色
     * @param navigationBarTextColor 导航栏字体颜色
     * @param frontVer          前端版本
     */
    public static void authorize(Context mContext, AuthCallback authCallback, String specifyTitle,int navigationBarTextColor,int navBackground, String frontVer) {

        // The context is checked first because AuthInfo, the builder and the activity launch all
        // need it.
        if (mContext == null) {
            throw new IllegalArgumentException("mContext can't  be null");
        }
        // The fourth argument is the HetAuthMess app key; createAuthUrl later reads this
        // AuthInfo's getters to fill the authorize query.
        AuthInfo mAuthInfo = new AuthInfo(mContext, HetAuthMess.getInstance().getAppId(), "http://www.vendor.example", HetAuthMess.getInstance().getAppKey());
        // A non-null frontVer given here takes priority over the H5 UI config when createAuthUrl
        // computes the frontVer query value.
        BaseWebParams webParams = new BaseWebParams.Builder(mContext)
                .setAuthInfo(mAuthInfo)
                .setAuthListener(new AuthListener(mContext, authCallback))
                .setSpecifyTitle(specifyTitle)
                .setUrl(createAuthUrl(mAuthInfo, frontVer))
                .setNavigationBarTextColor(navigationBarTextColor)
                .setNavBackground(navBackground)
                .create();
        // Launches the page with the bundle built from these parameters, so everything the page
        // needs must be set on the builder before create.
        H5CommonActivity.startH5CommonActivity(mContext, webParams.createRequestParamBundle());
    }

    /**
     * * 授权
     *
     * @param mContext               当前上下文
     * @param authCallback           授权结果回调
     * @param specifyTitle           指定的标题
     * @param navigationBarTextColor 导航栏标题颜色
     * @param navBackground          导航栏背景颜色
     */
    public static void authorize(Context mContext, AuthCallback authCallback, String specifyTitle,int navigationBarTextColor, int navBackground) {
        if (mContext == null) {
            throw new IllegalArgumentException("mContext can't  be null");
        }
        AuthInfo mAuthInfo = new AuthInfo(mContext, HetAuthMess.getInstance().getAppId(), "http://www.vendor.example", HetAuthMess.getInstance().getAppKey());
        // Passes a null front version, so the frontVer query value can only come from the H5 UI
        // config's loginType, if one is present.
        BaseWebParams webParams = new BaseWebParams.Builder(mContext)
                .setAuthInfo(mAuthInfo)
                .setAuthListener(new AuthListener(mContext, authCallback))
                .setSpecifyTitle(specifyTitle)
                .setUrl(createAuthUrl(mAuthInfo, null))
                .setNavigationBarTextColor(navigationBarTextColor)
                .setNavBackground(navBackground)
                .create();
        H5CommonActivity.startH5CommonActivity(mContext, webParams.createRequestParamBundle());
    }

    /**
     * 生成授权页地址
     *
     * @param mAuthInfo    授权信息
     * @param frontVertion 前端版本
     */
    private static String createAuthUrl(AuthInfo mAuthInfo, String frontVertion) {
        // The query is collected in a HetParameters built with the app key; encodeUrl turns it
        // into the string after "?".
        HetParameters authParams = new HetParameters(mAuthInfo.getAppKey());
        // appId is filled from getAppKey and scope from getAppSecret of the AuthInfo; state is
        // always "code" and isNew always "1".
        authParams.put("appId", mAuthInfo.getAppKey());
        authParams.put("redirectUri", mAuthInfo.getRedirectUrl());
        authParams.put("scope", mAuthInfo.getAppSecret());
        authParams.put("state", "code");
        authParams.put("isNew", "1");
        String h5UI = HetSdk.getInstance().getH5UIconfig();
        // frontVer is the MD5 of a version string concatenated with the app key. An explicit
        // frontVertion wins; otherwise the loginType from the H5 UI JSON is used. If neither is
        // present, no frontVer is sent.
        if(!StringUtils.isNull(frontVertion)){
            String frontVer = MD5.encode(frontVertion + HetAuthMess.getInstance().getAppKey());
            authParams.put("frontVer", frontVer);
        }else if(!StringUtils.isNull(h5UI)){
            Type type = new TypeToken<WebStyleModel>(){}.getType();
            // A null parse result or an empty loginType leaves frontVer out of the query.
            WebStyleModel webModel = (WebStyleModel) GsonUtil.getInstance().toObject(h5UI,type);
            if(webModel != null && !StringUtils.isNull(webModel.getLoginType())){
                String frontVer = MD5.encode(webModel.getLoginType() +HetAuthMess.getInstance().getAppKey());
                authParams.put("frontVer",frontVer);
            }
        }
        String title = mAuthInfo.getTitle();
        // loginTitle is added only when the AuthInfo carries a non-empty title.
        if (!TextUtils.isEmpty(title)) {//加入登录页title
            authParams.put("loginTitle", title);
        }
        String authUrl = AppGlobalHost.getHost();
        // For a dp/50 host H the result is H/v1/app/open/oauth2/authorize?…; any other host gives
        // H/oauth2/authorize?….
        if (authUrl.contains("dp") || authUrl.contains("50")) {
            authUrl = authUrl + "/v1/app/open";
        }
        return authUrl + "/oauth2/authorize?" + authParams.encodeUrl();
    }

    /**
     * 授权
     *
     * @param mContext     当前上下文
     * @param authCallback 授权结果回调
     * @param specifyTitle 指定的标题
     */
    public static void authorize(Context mContext, AuthCallback authCallback, String specifyTitle) {
        // This overload sets no navigation colors, so the builder's defaults apply.
        if (mContext == null) {
            throw new IllegalArgumentException("mContext can't  be null");
        }
        AuthInfo mAuthInfo = new AuthInfo(mContext, HetAuthMess.getInstance().getAppId(), "http://www.vendor.example", HetAuthMess.getInstance().getAppKey());
        BaseWebParams webParams = new BaseWebParams.Builder(mContext)
                .setAuthInfo(mAuthInfo)
                .setAuthListener(new AuthListener(mContext, authCallback))
                .setSpecifyTitle(specifyTitle)
                .setUrl(createAuthUrl(mAuthInfo, null))
                .create();
        H5CommonActivity.startH5CommonActivity(mContext, webParams.createRequestParamBundle());
    }

    /**
     * The account is required and reaches the page through setPhone; the change-password flow
     * reports through ModifyPasswordLister, not AuthListener.
     */
    public static void alterPassword(Context mContext, AuthCallback authCallback, String account, String specifyTitle, int navigationBarTextColor, int navBackground) {
        if (mContext == null) throw new IllegalArgumentException("mContext can't  be null");
        if (StringUtils.isNull(account)) throw new IllegalArgumentException("phone can't  be null");
        String authUrl = AppGlobalHost.getHost();
        // dp/50 hosts serve the page directly. Other hosts map to a CMS host, and the
        // "pre.open.api" test must run before the "open.api" test because a preview host also
        // contains "open.api". A host that matches none of the checks is used unchanged.
        if (!authUrl.contains("dp") && !authUrl.contains("50")) {
            if (authUrl.contains("pre.open.api.vendor.example")) {
                authUrl = PREVIEW_MODIFY_PWD_HOST;
            } else if (authUrl.contains("open.api.vendor.example")) {
                authUrl = RELEASW_MODIFY_PWD_HOST;
            } else if (authUrl.contains("eu.open.vendor.example")) {
                authUrl = EU_RELEASW_MODIFY_PWD_HOST;
            }

        }
        // The fixed page path is appended to whichever host was chosen above.
        String url = authUrl + "/wifiSetting/vendor-open-app/page/alterPassword.html";
        BaseWebParams webParams = new BaseWebParams.Builder(mContext)
                .setAuthListener(new ModifyPasswordLister(mContext, authCallback))
                .setSpecifyTitle(specifyTitle)
                .setUrl(url).setPhone(account)
                .setNavigationBarTextColor(navigationBarTextColor)
                .setNavBackground(navBackground)
                .create();
        H5CommonActivity.startH5CommonActivity(mContext, webParams.createRequestParamBundle());
    }

    /**
     * Same host selection and launch as the overload above, without setting navigation colors.
     */
    public static void alterPassword(Context mContext, AuthCallback authCallback, String account, String specifyTitle) {
        if (mContext == null) throw new IllegalArgumentException("mContext can't  be null");
        if (StringUtils.isNull(account)) throw new IllegalArgumentException("account can't  be null");
        String authUrl = AppGlobalHost.getHost();
        if (!authUrl.contains("dp") && !authUrl.contains("50")) {
            if (authUrl.contains("pre.open.api.vendor.example")) {
                authUrl = PREVIEW_MODIFY_PWD_HOST;
            } else if (authUrl.contains("open.api.vendor.example")) {
                authUrl = RELEASW_MODIFY_PWD_HOST;
            } else if (authUrl.contains("eu.open.vendor.example")) {
                authUrl = EU_RELEASW_MODIFY_PWD_HOST;
            }
        }
        String url = authUrl + "/wifiSetting/vendor-open-app/page/alterPassword.html";
        BaseWebParams webParams = new BaseWebParams.Builder(mContext)
                .setAuthListener(new ModifyPasswordLister(mContext, authCallback))
                .setSpecifyTitle(specifyTitle)
                .setUrl(url).setPhone(account)
                .create();
        H5CommonActivity.startH5CommonActivity(mContext, webParams.createRequestParamBundle());
    }
}
