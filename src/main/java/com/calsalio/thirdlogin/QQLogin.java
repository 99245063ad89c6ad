/*
 * Runs a QQ login through the Tencent SDK and reports every outcome to an IHetThirdLogin listener.
 * startQQLogin stores the listener and bind flag, builds loginListener and opens the QQ login; the
 * host activity's onActivityResult hands the result to that listener. A non-empty result goes to
 * initOpenidAndToken, which puts the token and openid on mTencent and calls getQQUserInfo. The
 * fetched profile is converted and then either reported as a bind id or sent to the backend query
 * with platform type "3", whose first flag picks isFirstLogin or notFirstLogin.
 */
package com.calsalio.thirdlogin;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.log.Logc;
import com.calsalio.share.model.ThirdPlatformKey;
import com.calsalio.thirdlogin.biz.HetThirdLoginApi;
import com.calsalio.thirdlogin.callback.IHetThirdLogin;
import com.calsalio.thirdlogin.constant.HetThirdLoginConstant;
import com.calsalio.thirdlogin.model.HetThirdLoginInfo;
import com.calsalio.thirdlogin.model.QueryResult;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @描述: QQ登录
 */
public class QQLogin {


    private Activity mActivity;

    /**
     * When true, a fetched profile ends the flow with getThirdIdSuccess instead of the backend
     * query; set on each startQQLogin.
     */
    private boolean isToBind=false;

    private String SCOPE = "get_simple_userinfo";


    /**
     * QQ回调监听器
     */
    private IUiListener loginListener;

    /**
     * QQ实例
     */
    public Tencent mTencent;

    /**
     * Set only by startQQLogin, so callbacks that arrive before it report nothing.
     */
    private IHetThirdLogin mListener;

    private ThirdPlatformKey mThirdKeyConstant;

    public QQLogin(Activity activity){
        mThirdKeyConstant=ThirdPlatformKey.getInstance();
        mActivity=activity;
        // mTencent stays null when no QQ app id is configured; startQQLogin checks the same
        // condition before it touches mTencent.
        if (mTencent == null) {
            if(!TextUtils.isEmpty(mThirdKeyConstant.getQQAppId())){
                mTencent = Tencent.createInstance(mThirdKeyConstant.getQQAppId(), mActivity);
            }

        }
    }


    /**
     * 获取用户信息
     */
    private HetThirdLoginInfo convertQQUserInfo(JSONObject response) {

        HetThirdLoginInfo hetUserInfo = new HetThirdLoginInfo();

        String nickname = "";
        String sex = "";
        String headimgurl = "";
        // Keys are read in order, so a missing key throws and leaves it and every later field as
        // "", e.g. no "gender" also loses headimgurl.
        try {
            nickname = response.getString("nickname");
            sex = response.getString("gender");
            headimgurl = response.getString("figureurl_qq_2");
        } catch (JSONException e) {

            Logc.e(e.getMessage());
        }

        hetUserInfo.setHeadimgurl(headimgurl);
        hetUserInfo.setNickname(nickname);
        // Sex defaults to "1"; only "女" gives "2", so a missing or other gender is recorded as
        // "1".
        hetUserInfo.setSex("1");
        if (sex.equals("男")) {
            hetUserInfo.setSex("1");
        } else if (sex.equals("女")) {
            hetUserInfo.setSex("2");//女

        }
        // Openid and unionid both take the openid placed on mTencent by initOpenidAndToken.
        hetUserInfo.setOpenid(mTencent.getOpenId());
        hetUserInfo.setUnionid(mTencent.getOpenId());
        return hetUserInfo;
    }



    /**
     * Code 0 with data sets type "3", saves "3" under loginType and picks the callback by getFirst
     * (0 means first login); code 0 with null data notifies nobody; any other code is forwarded
     * with its message.
     */
    final void handleQueryResult(final HetThirdLoginInfo hetUserInfo,ApiResult<QueryResult> apiResult){
        if (apiResult.getCode() == 0) {
            QueryResult queryResult = apiResult.getData();
            if (queryResult != null) {
                hetUserInfo.setType("3");
                SharePreferencesUtil.putString(mActivity,"loginType","3");
                if (queryResult.getFirst() == 0) {
                    if (mListener != null) {

                        mListener.isFirstLogin(hetUserInfo);
                    }

                } else {
                    if (mListener != null) {

                        mListener.notFirstLogin(hetUserInfo);
                    }
                }
            }
        } else {
            if (mListener != null) {
                mListener.queryError(apiResult.getCode(), apiResult.getMsg());
            }
        }
    }

    /**
     * Transport failures are reported with code -1.
     */
    final void handleQueryError(Throwable throwable){
        if (mListener != null) {
            mListener.queryError(-1, throwable.getMessage());
        }
    }

    /**
     * 第三方登录
     *
     * @param hetUserInfo
     */
    private void query(final HetThirdLoginInfo hetUserInfo) {
        // Looks up the openid under platform "3", showing the logging-in text; the result or the
        // failure goes to handleQueryResult or handleQueryError.
        HetThirdLoginApi.getInstance().query(HetThirdLoginConstant.RequestURL.QUERY, hetUserInfo.getOpenid(), "3", mActivity.getResources().getString(R.string.common_third_qq_logining), mActivity)
                .subscribe(apiResult -> handleQueryResult(hetUserInfo, apiResult), throwable -> handleQueryError(throwable));
    }

    public void getQQUserInfo() {
        // Uses the token set by initOpenidAndToken, so it must run after that.
        UserInfo userInfo = new UserInfo(mActivity, mTencent.getQQToken());
        userInfo.getUserInfo(new IUiListener() {
            @Override
            public void onComplete(Object o) {
                JSONObject response = (JSONObject) o;
                Logc.e(response.toString(), false);
                HetThirdLoginInfo hetUserInfo = convertQQUserInfo(response);
                if(isToBind){
                    if(mListener!=null) {
                        mListener.getThirdIdSuccess(hetUserInfo.getOpenid(), "3");
                    }
                }else {
                    query(hetUserInfo);
                }
            }

            @Override
            public void onError(UiError uiError) {
                if (mListener != null) {
                    mListener.queryError(uiError.errorCode, uiError.errorMessage);
                }
            }

            @Override
            public void onCancel() {

                if (mListener != null) {
                    mListener.queryError(0, mActivity.getResources().getString(R.string.three_login_cancel));

                }
            }
        });

    }

    /**
     * The token and openid are applied only when all three values are non-empty, yet the profile
     * fetch runs in any case; a missing key throws and is reported as -1.
     */
    public void initOpenidAndToken(JSONObject jsonObject) {
        try {
            String token = jsonObject.getString("access_token");
            String expires = jsonObject.getString("expires_in");
            String openId = jsonObject.getString("openid");
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
                    && !TextUtils.isEmpty(openId)) {

                mTencent.setAccessToken(token, expires);
                mTencent.setOpenId(openId);
            }

            getQQUserInfo();

        } catch (Exception e) {
            if (mListener != null) {
                mListener.queryError(-1, e.getMessage());
            }

        }
    }

    /**
     * Only QQ's login request code is forwarded, and it relies on loginListener having been built
     * by startQQLogin.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 11101: QQ login request code
        if (requestCode == 11101) {
            Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
        }
    }


    /**
     * Without an app id the error goes to the given listener, which is not stored.
     */
    public void startQQLogin(final IHetThirdLogin listener,boolean isBind) {
        if (TextUtils.isEmpty(mThirdKeyConstant.getQQAppId())) {
            if (listener != null)
                listener.queryError(-1, "the QQAppId  cannot be null!");
            Logc.e("the QQAppId  cannot be null!!!", false);
        } else {
            mListener=listener;
            this.isToBind=isBind;

            loginListener = new IUiListener() {
                @Override
                public void onComplete(Object o) {
                    // A null or empty JSON result counts as a failure with code 0, as does a
                    // cancel.
                    if (o == null) {
                        if (mListener != null) {
                            mListener.queryError(0, mActivity.getResources().getString(R.string.three_login_failure));
                        }
                        return;
                    }
                    JSONObject response = (JSONObject) o;
                    if (null != response && response.length() == 0) {
                        if (mListener != null) {
                            mListener.queryError(0, mActivity.getResources().getString(R.string.three_login_failure));
                        }
                        return;
                    }
                    initOpenidAndToken(response);
                }

                @Override
                public void onError(UiError uiError) {
                    if (mListener != null) {
                        mListener.queryError(uiError.errorCode, uiError.errorMessage);
                    }
                }

                @Override
                public void onCancel() {
                    if (mListener != null) {
                        mListener.queryError(0, mActivity.getResources().getString(R.string.three_login_cancel));

                    }
                }
            };
            // Requests only the scope in SCOPE; the result returns through onActivityResult.
            mTencent.login(mActivity, SCOPE, loginListener);
        }

    }

}
