/*
 * Runs a Sina Weibo OAuth login with this object as the SsoHandler's auth listener and reports
 * outcomes to an IHetThirdLogin listener. startSinaWeiboLogin stores the listener and calls
 * authorize; onComplete parses the returned Bundle and, for a valid session, fetches the user
 * profile from the users/show endpoint through HetThirdLoginApi. The profile becomes a
 * HetThirdLoginInfo and is either reported as a bind id or sent to the backend query with platform
 * type "2", whose first flag chooses isFirstLogin or notFirstLogin. The handler is built only when
 * an app key is configured and is exposed through getSinaSsoHandler; isBind and mListener are
 * shared state set by the start methods.
 */
package com.calsalio.thirdlogin;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.log.Logc;
import com.calsalio.share.model.ThirdPlatformKey;
import com.calsalio.thirdlogin.biz.HetThirdLoginApi;
import com.calsalio.thirdlogin.callback.AbsAPICallback;
import com.calsalio.thirdlogin.callback.IHetThirdLogin;
import com.calsalio.thirdlogin.constant.HetThirdLoginConstant;
import com.calsalio.thirdlogin.model.HetThirdLoginInfo;
import com.calsalio.thirdlogin.model.QueryResult;
import com.calsalio.thirdlogin.model.SinaUserInfo;
import com.calsalio.thirdlogin.model.exception.ApiException;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新浪微博登录
 */
public class SinaWeiboLogin implements WeiboAuthListener {
    /**
     * Platform type code for Weibo, used as the login type and in bind reports.
     */
    private static final String SINA = "2";
    /**
     * When true, a fetched profile ends with getThirdIdSuccess rather than the backend query.
     */
    private boolean isBind=false;


    /**
     * 授权范围
     */
    public static final String SCOPE =
            "email," +
                    "direct_messages_read," +
                    "direct_messages_write," +
                    "friendships_groups_read," +
                    "friendships_groups_write," +
                    "statuses_to_me_read," +
                    "follow_app_official_microblog," +
                    "invitation_write";
    /**
     * Default state, replaced by any non-empty state passed to the constructor.
     */
    public String mState = "clife_sina_login";

    public static final String SINA_WEBO_INFO = "https://api.weibo.com/2/users/show.json";


    // 新浪微博
    private int sex = 1;
    /**
     * This field and the ones below are filled by parseSinaWeiboData.
     */
    private String avatar_hd;

    private AuthInfo mSinaAuthInfo;

    private String name, location, unionId;

    private Activity mContext;

    /**
     * 新浪微博凭证
     */
    private Oauth2AccessToken mAccessToken;

    /**
     * 新浪微博SSO登陆
     */
    private SsoHandler mSinaSsoHandler;

    private IHetThirdLogin mListener;

    private ThirdPlatformKey mThirdKeyConstant;

    public SinaWeiboLogin(Activity context, String state) {
        if (!TextUtils.isEmpty(state)) {
            mState = state;
        }


        mContext = context;
        mThirdKeyConstant=ThirdPlatformKey.getInstance();
        // Without an app key both mSinaAuthInfo and mSinaSsoHandler stay null; startSinaWeiboLogin
        // checks the same key before calling authorize.
        if(!TextUtils.isEmpty(mThirdKeyConstant.getSinaAppKey())){
            mSinaAuthInfo = new AuthInfo(mContext, mThirdKeyConstant.getSinaAppKey(), mThirdKeyConstant.getSinaDirectUrl(), SCOPE);
            mSinaSsoHandler = new SsoHandler(mContext, mSinaAuthInfo);
        }

    }

    public SsoHandler getSinaSsoHandler() {
        return mSinaSsoHandler;
    }

    public void setSinaSsoHandler(SsoHandler mSinaSsoHandler) {
        this.mSinaSsoHandler = mSinaSsoHandler;
    }

    /**
     * "m" gives sex "1", "f" gives "2", and any other gender leaves sex unset; openid and unionid
     * both take idstr.
     */
    private HetThirdLoginInfo convertSinaUserInfo(SinaUserInfo response) {

        HetThirdLoginInfo hetUserInfo = new HetThirdLoginInfo();
        hetUserInfo.setType(SINA);

        String gender = response.getGender();
        if ("m".equals(gender)) {
            hetUserInfo.setSex("1");
        } else if ("f".equals(gender)) {
            hetUserInfo.setSex("2");
        }
        hetUserInfo.setCity(response.getCity());
        hetUserInfo.setHeadimgurl(response.getProfile_image_url());
        hetUserInfo.setNickname(response.getScreen_name());
        hetUserInfo.setOpenid(response.getIdstr());
        hetUserInfo.setProvince(response.getProvince());
        hetUserInfo.setUnionid(response.getIdstr());
        return hetUserInfo;
    }


    private void getSinaWeiboUserInfo(String accessToken, String uid) {
        // Passes the token and uid from the auth bundle; the response arrives as a SinaUserInfo in
        // onNext and failures as an ApiException in onError.
        HetThirdLoginApi.getInstance().getSinaUserInfo(SINA_WEBO_INFO, accessToken, uid, mContext.getResources().getString(R.string.common_third_sina_logining), mContext)
                .subscribe(new AbsAPICallback() {
                    @Override
                    public void onNext(Object data) {
                        handleUserInfo((SinaUserInfo) data);
                    }
                    public void handleUserInfo(SinaUserInfo sinaUserInfo) {
                        if (sinaUserInfo != null) {
                            Logc.e("==========onNext", false);
                            HetThirdLoginInfo hetUserInfo = convertSinaUserInfo(sinaUserInfo);
                            // Bind mode reports the uid from the auth bundle, not the profile's
                            // idstr.
                            if(isBind){
                                mListener.getThirdIdSuccess(uid, "2");
                            }else {
                                query(hetUserInfo);
                            }
                        }
                    }

                    @Override
                    protected void onError(ApiException ex) {
                        Logc.e("===========" + ex.getDisplayMessage(), false);
                        if (mListener != null) {
                            mListener.queryError(ex.getCode(), ex.getDisplayMessage());
                        }
                    }
                });
    }

    /**
     * Code 0 with data sets type "2", saves "2" under loginType and picks the callback by getFirst
     * (0 means first login); code 0 with null data notifies nobody; any other code is logged and
     * forwarded.
     */
    final void handleQueryResult(final HetThirdLoginInfo hetUserInfo,ApiResult<QueryResult> apiResult){
        if (apiResult.getCode() == 0) {

            QueryResult queryResult = apiResult.getData();
            if (queryResult != null) {
                hetUserInfo.setType("2");
                SharePreferencesUtil.putString(mContext,"loginType","2");
                if (queryResult.getFirst()==0) {
                    mListener.isFirstLogin(hetUserInfo);
                } else {
                    mListener.notFirstLogin(hetUserInfo);
                }
            }
        } else {
            Logc.e("*********sina query error*********", false);
            mListener.queryError(apiResult.getCode(), apiResult.getMsg());
        }
    }

    /**
     * Transport failures are reported with code -1.
     */
    final void handleQueryError(Throwable throwable){
        Logc.e("*********sina query error*********", false);
        mListener.queryError(-1, throwable.getMessage());
    }

    /**
     * 解析新浪微博返回的用户信息
     *
     * @param response
     */
    private HetThirdLoginInfo parseSinaWeiboData(String response) {
        // A parse failure is only printed, and the reads below then run on userJson.
        JSONObject userJson = null;
        try {
            userJson = new JSONObject(response);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        unionId = userJson.optString("idstr");
        name = userJson.optString("name");
        avatar_hd = userJson.optString("avatar_hd");
        // Avatar URLs ending in "0/0" or "0/1" are cleared to an empty string.
        if (avatar_hd.endsWith("0/0") || avatar_hd.endsWith("0/1")) {
            avatar_hd = "";
        }
        String sex_type = userJson.optString("gender");
        location = userJson.optString("location");
        // Any gender other than "m", including a missing one, gives 2, unlike convertSinaUserInfo,
        // which leaves sex unset.
        if ("m".equals(sex_type)) {
            sex = 1;
        } else {
            sex = 2;
        }

        Logc.i("新浪微博：" + "response:" + response);
        HetThirdLoginInfo hetUserInfo = new HetThirdLoginInfo();
        hetUserInfo.setOpenid(unionId);
        hetUserInfo.setType(SINA);
        hetUserInfo.setNickname(name);
        hetUserInfo.setHeadimgurl(avatar_hd);
        hetUserInfo.setCity(location);
        hetUserInfo.setSex(sex + "");

        // In bind mode the id is reported here and the built info is still returned.
        if(isBind){
            mListener.getThirdIdSuccess(unionId, "2");
        }

        return hetUserInfo;

    }


    private void query(final HetThirdLoginInfo hetUserInfo) {

        // Looks up the openid under platform "2", showing the Weibo logging-in text.
        HetThirdLoginApi.getInstance().query(HetThirdLoginConstant.RequestURL.QUERY, hetUserInfo.getOpenid(), "2", mContext.getResources().getString(R.string.common_third_sina_logining), mContext)
                .subscribe(apiResult -> handleQueryResult(hetUserInfo, apiResult), throwable -> handleQueryError(throwable));
    }

    private void toBindSinaAccount(String unionid, String nickname) {
    }

    /**
     * Without an app key this only logs: the listener is not stored and nothing is reported. This
     * overload keeps whatever isBind an earlier call set.
     */
    public void startSinaWeiboLogin(IHetThirdLogin listener){
        if (TextUtils.isEmpty(mThirdKeyConstant.getSinaAppKey())) {
            Logc.e("the sinaWeibo AppId  cannot be null!!!", false);
        } else {
            mListener = listener;

            mSinaSsoHandler.authorize(this);
        }

    }

    /**
     * Sets the bind flag before starting, so it applies to this authorization.
     */
    public void startSinaWeiboLogin(IHetThirdLogin listener,boolean isBind){
        this.isBind=isBind;
        startSinaWeiboLogin(listener);
    }




    @Override
    public void onCancel() {
        // A cancelled authorization is reported with code 0.
        mListener.queryError(0, mContext.getResources().getString(R.string.three_login_cancel_auth));
    }

    /**
     * 获取授权成功后的accessToken
     *
     * @param values
     */
    @Override
    public void onComplete(Bundle values) {

        // Session validity of the parsed token decides the path; uid and access_token are read
        // directly from the same bundle.
        mAccessToken = Oauth2AccessToken.parseAccessToken(values);
        String uid = values.getString("uid");
        String accessToken = values.getString("access_token");
        if (mAccessToken.isSessionValid()) {

            getSinaWeiboUserInfo(accessToken, uid);
        } else {
            String code = values.getString("code");
            String msg = mContext.getResources().getString(R.string.sina_auth_failure);
            if (!TextUtils.isEmpty(code)) {
                msg = msg + "Obtained the code: " + code;
            }
            // The error code is the numeric value of the returned code, or -1 when there is none or
            // it is not a number. For example, code "21327" gives 21327, and the message gains
            // "Obtained the code: 21327".
            mListener.queryError(TextUtils.isEmpty(code) || !TextUtils.isDigitsOnly(code) ? -1 : Integer.valueOf(code), msg);


        }
    }

    @Override
    public void onWeiboException(WeiboException e) {
        // SDK exceptions are reported with code 0 and the exception message.
        mListener.queryError(0, e.getMessage());
    }
}
