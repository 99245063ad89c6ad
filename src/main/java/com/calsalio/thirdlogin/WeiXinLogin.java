/*
 * Runs a WeChat OAuth login in steps. startWeixinLogin checks the app keys and that WeChat is
 * installed, then sends an authorization request. The WeChat callback activity then passes the
 * reply to onResp. On success, HetThirdLoginApi swaps the code for an access token, fetches the
 * user's info, and then either hands back the unionid for binding or asks the server whether this
 * is a first login. The listener, the IWXAPI and the token fields live on the shared instance, so
 * startWeixinLogin must run before onResp for the reply to reach a listener.
 */
package com.calsalio.thirdlogin;

import android.app.Activity;
import android.text.TextUtils;

import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.log.Logc;
import com.calsalio.share.model.ThirdPlatformKey;
import com.calsalio.thirdlogin.biz.HetThirdLoginApi;
import com.calsalio.thirdlogin.callback.AbsAPICallback;
import com.calsalio.thirdlogin.callback.IHetThirdLogin;
import com.calsalio.thirdlogin.constant.HetThirdLoginConstant;
import com.calsalio.thirdlogin.manager.WXAccessTokenManager;
import com.calsalio.thirdlogin.model.HetThirdLoginInfo;
import com.calsalio.thirdlogin.model.QueryResult;
import com.calsalio.thirdlogin.model.WXAuthModel;
import com.calsalio.thirdlogin.model.exception.ApiException;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class WeiXinLogin {
    /**
     * Shared instance, built on the first getInstance call from whatever mState holds at that
     * moment.
     */
    private static WeiXinLogin mInstance;


    private String              mWeixinAppId;
    private String              mWeixnAppSecret;
    // IWXAPI 是第三方app和微信通信的openApi接口
    private IWXAPI              api;
    /**
     * Static, so a non-empty state passed to any constructor replaces it for every instance; it is
     * sent as req.state on each authorization request.
     */
    public static String        mState     = "demo_wx_login";
    protected String            access_token;
    protected String            openId;
    protected String            unionid;

    private String              nickName;
    private String              avatarUrl;
    private String              city;
    /**
     * Stays 1 until parseWeixinData overwrites it with the parsed value, where a missing key gives
     * 0.
     */
    private int                 sex        = 1;

    /**
     * Read in handleUserInfo: true ends the flow by reporting the unionid, false goes on to the
     * server query. The value stays on the instance for later logins until it is reset.
     */
    private boolean             isToBind   = false;

    private IHetThirdLogin      mListener;
    private ThirdPlatformKey    mThirdKeyConstant;

    public static final String  WEIXIN_USER_INFO   = "https://api.weixin.qq.com/sns/userinfo";
    public static final String  WEIXIN_LOGIN_AUTH  = "https://api.weixin.qq.com/sns/oauth2/access_token";
    public static final String  SCOPE_USERINFO     = "snsapi_userinfo";


    public WeiXinLogin(String state){
        if (!TextUtils.isEmpty(state)){
            mState = state;
        }
        mThirdKeyConstant = ThirdPlatformKey.getInstance();
    }

    /**
     * Creates the instance once under the class lock, checking twice so that later calls return
     * without locking.
     */
    public static WeiXinLogin getInstance(){
        if (mInstance == null){
            synchronized (WeiXinLogin.class){
                if (mInstance == null){
                    mInstance = new WeiXinLogin(mState);
                }
            }
        }
        return mInstance;
    }


    /**
     * 开始微信登录
     */
    public void startWeixinLogin(Activity context, IHetThirdLogin listener) {
        // Both keys come from the ThirdPlatformKey singleton, so they must be set there before
        // login starts.
        String appID = mThirdKeyConstant.getWeixinAppId();
        String appSerect = mThirdKeyConstant.getWeixinAppSecret();
        // A null context is reported to the listener as code -1, and nothing is sent.
        if (context == null) {
            if (listener != null) {
                listener.queryError(-1, "context cannot be null ！");
            }
            Logc.e("context cannot be null ！！！", false);
            return;
        }
        // Both keys must be non-empty; they are read again from the key holder and handed to the
        // private overload.
        if (!TextUtils.isEmpty(appID)
                && !TextUtils.isEmpty(appSerect)) {
            startWeixinLogin(
                    context,
                    listener,
                    mThirdKeyConstant.getWeixinAppId(),
                    mThirdKeyConstant.getWeixinAppSecret());
        } else {
            if (listener != null) {
                listener.queryError(-1, "context cannot be null ！");
            }
            Logc.e("the WXAppId and WXAppSecret cannot be null!!!", false);
        }
    }

    /**
     * 开始微信登录
     *
     * @param context       应用的上下文
     * @param weiXinLoginListener 回调
     * @param toBind        是否作为绑定
     */
    public void startWeixinLogin(
            Activity context,
            IHetThirdLogin weiXinLoginListener,
            boolean toBind) {
        // Sets the bind flag before the flow starts, because handleUserInfo reads it only after
        // the network calls finish.
        isToBind = toBind;
        startWeixinLogin(context, weiXinLoginListener);
    }

    /**
     * 开始微信登录
     *
     * @param context        应用的上下文
     * @param weiXinListener 成功回调
     * @param weixinAppId    微信AppID
     * @param weixinAppSerect 微信appSecret
     */
    private void startWeixinLogin(Activity context, IHetThirdLogin weiXinListener, String weixinAppId, String weixinAppSerect) {
        // Repeats the key check; from the public entry point both keys were already checked, so
        // this throws only if they are empty here.
        if (TextUtils.isEmpty(weixinAppId) ||TextUtils.isEmpty(weixinAppSerect)){
            throw new UnsupportedOperationException("the WeixinAppId or weixinAppSecret cannot be null");
        }
        mWeixinAppId = weixinAppId;
        mWeixnAppSecret = weixinAppSerect;

        api = WXAPIFactory.createWXAPI(context, weixinAppId, true);
        api.registerApp(weixinAppId);

        // Stored on the instance because onResp and the network callbacks report through it later,
        // outside this call.
        mListener = weiXinListener;

        // A missing WeChat app is reported as code 0 and ends the flow without sending a request.
        if (!api.isWXAppInstalled()) {
            if (mListener != null) {
                mListener.queryError(0,"系统检测到您未安装微信");
            }
            Logc.e("系统检测到您未安装微信", false);
        } else {
            // send oauth request
            SendAuth.Req req = new SendAuth.Req();
             // The userinfo scope is what lets getWeixinInfo fetch the profile later, and the
             // state travels back with the reply.
             req.scope = SCOPE_USERINFO;
            req.state = mState;

            api.sendReq(req);
        }
    }

    /**
     * 完成认证Activity
     *
     * @param context Activity对象
     */
    private void finishAuthActivity(Activity context) {
        // Does nothing for a null activity or one that is already finishing, so every branch can
        // call it without checks.
        if (context != null && !context.isFinishing()) {
            context.finish();
        }
    }

    /**
     * @param context   应用的上下文
     * @param resp       结果回调
     */
    public void onResp(final Activity context,SendAuth.Resp resp) {
        // ERR_OK goes on to the token exchange. Denial, cancel and any other code are reported as
        // code 0 with a string resource; unknown codes also append the number, for example "
        // errCode = -5".
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                Logc.e("*******", "========ERR_OK,requestWeiXinToken===========", false);
                if (context != null) {
                    requestWeiXinToken(context, resp);
                } else {
                    // With a null context, finishAuthActivity returns without doing anything.
                    Logc.e("context is not null", false);
                    finishAuthActivity(context);
                }
                break;

            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (mListener != null && context != null) {
                    mListener.queryError(0, context.getResources().getString(R.string.three_login_auth_failure));
                }
                finishAuthActivity(context);
                break;

            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (mListener != null && context != null) {
                    mListener.queryError(0,context.getResources().getString(R.string.three_login_cancel));
                }
                finishAuthActivity(context);
                break;

            default:
                if (mListener != null && context != null) {
                    mListener.queryError(0,context.getResources().getString(R.string.three_login_failure)+ " errCode = " +Integer.toString(resp.errCode));

                }
                finishAuthActivity(context);
                break;
        }
    }

    /**
     * 封装微信交互结果
     *
     * @param context   应用的上下文
     * @param resp      授权结果
     */
    private void requestWeiXinToken(Activity context, SendAuth.Resp resp) {

       // resp.code is the one-time authorization code that weixin swaps for a token.
       weixin(context, resp.code);
    }

    /**
     * 用授权码换取access_token，再获取微信用户信息
     * @param context          上下文
     * @param code              微信授权码
     */
    private void weixin(final Activity context, String code) {
        // Uses the "authorization_code" grant with the keys from ThirdPlatformKey. The string
        // resource is the loading text passed along with the context.
        HetThirdLoginApi.getInstance().accessToken(WEIXIN_LOGIN_AUTH, mThirdKeyConstant.getWeixinAppId(), mThirdKeyConstant.getWeixinAppSecret(), code,
                "authorization_code",
                context.getResources().getString(R.string.common_third_wx_logining), context)
                .subscribe(new AbsAPICallback() {
                    @Override
                    protected void onError(ApiException e) {
                        if (mListener != null) {
                            mListener.queryError(e.getCode(), e.getDisplayMessage());
                        }

                        finishAuthActivity(context);
                    }

                    // Stores the auth model in WXAccessTokenManager and copies openid, token and
                    // unionid into the instance fields before the user-info call uses them.
                    public void handleAuthModel(WXAuthModel data) {
                        super.onNext(data);
                        if (data != null) {
                            WXAccessTokenManager.getInstance().setAuthModel(data);
                            openId = data.getOpenid();
                            access_token = data.getAccess_token();
                            unionid = data.getUnionid();
                            Logc.e("WXAuthModel:" + data.toString(), false);

                            getWeixinInfo(access_token, unionid,openId, context);
                        }else{
                            if (mListener!=null){
                                mListener.queryError(-1,"authModel is null");
                            }
                            finishAuthActivity(context);
                        }
                    }

                    @Override
                    public void onNext(Object data) {
                        // Items arrive as Object and are cast; an item of another type throws
                        // ClassCastException.
                        handleAuthModel((WXAuthModel) data);
                    }

                });

    }


    /**
     * 获取微信用户信息
     *
     * @param accessToken 腾讯api授权码
     * @param unionId 微信unionid
     * @param openId 微信openid
     * @param context 上下文
     */
    private void getWeixinInfo(String accessToken,final String unionId,final String openId,final Activity context) {
        // Fetches the profile with the token and openid just obtained; the fourth argument is
        // passed as null.
        HetThirdLoginApi.getInstance().userInfo(WEIXIN_USER_INFO,accessToken, openId, null,
                context.getResources().getString(R.string.common_third_wx_logining),context)
                .subscribe(new AbsAPICallback() {
                    @Override
                    protected void onError(ApiException e) {
                        if (mListener != null) {
                            mListener.queryError(e.getCode(), e.getDisplayMessage());
                        }
                        finishAuthActivity(context);
                    }

                    // A null info produces no callback and leaves the activity open. Binding
                    // reports the unionId with type "1" and finishes; otherwise the server query
                    // decides the rest.
                    public void handleUserInfo(HetThirdLoginInfo info) {
                        if (info != null){
                            Logc.e("***********", "微信用户信息："+info.toString(), false);
                            if (isToBind()){
                                if (mListener != null) {
                                    mListener.getThirdIdSuccess(unionId,"1");
                                }
                                finishAuthActivity(context);
                            }else{
                                if (mListener != null && info != null) {
                                    query(context, info);
                                }
                            }
                        }
                    }

                    @Override
                    public void onNext(Object data) {
                        handleUserInfo((HetThirdLoginInfo) data);
                    }

                });
    }

    /**
     * 解析微信json数据为HetThirdLoginInfo
     *
     * @param jsonString 待解析的json字符串
     * @return 返回解析结果
     */
    private HetThirdLoginInfo parseWeixinData(String jsonString) {
        // Percent-encoding each char as its ISO8859-1 byte and then decoding those bytes as UTF-8
        // rebuilds text whose UTF-8 bytes had been read as Latin-1 characters. Chars outside
        // Latin-1 become '?'.
        JSONObject infoObject = null;
        try {
            String data = URLEncoder.encode(jsonString,"ISO8859-1");
            String result = URLDecoder.decode(data, "UTF-8");
            infoObject = new JSONObject(result);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // optString returns "" and optInt returns 0 for missing keys, so absent profile fields
        // give empty values rather than exceptions.
        avatarUrl = infoObject.optString("headimgurl");
        nickName = infoObject.optString("nickname");
        city = infoObject.optString("city");
        sex = infoObject.optInt("sex");

        HetThirdLoginInfo info = new HetThirdLoginInfo();
        // The openid slot is filled from the unionid field, which weixin set earlier.
        info.setOpenid(unionid);
        info.setNickname(nickName);
        info.setHeadimgurl(avatarUrl);
        info.setCity(city);
        info.setSex(sex+"");
        Logc.e("***********", "微信用户信息："
                + avatarUrl
                + "\nnickName:"
                + nickName
                + "\ncity:"
                + city
                + "\nsex:"
                + sex, false);
        return info;
    }


    /**
     * Asks the server about info's openid with type "1". A result code of 0 with data marks the
     * info as type "1", saves it as the last login type, and splits on getFirst, where 0 means
     * first login. A non-zero code passes the server's code and message on, and a thrown error is
     * reported as -1 with its message.
     */
    private void query(final Activity context, final HetThirdLoginInfo info) {

        HetThirdLoginApi.getInstance().query(HetThirdLoginConstant.RequestURL.QUERY, info.getOpenid(),"1", context.getResources().getString(R.string.common_third_wx_logining),context)
                .subscribe(res -> {
                    if (res.getCode() == 0) {
                        QueryResult queryResult = res.getData();
                        if (queryResult != null) {
                            info.setType("1");

                            //保存上次登录类型
                            SharePreferencesUtil.putString(context,"loginType","1");

                            if (queryResult.getFirst() == 0) {
                                mListener.isFirstLogin(info);
                            } else {
                                mListener.notFirstLogin(info);
                            }
                        }
                        // Runs even when the data is null; in that case the listener gets no
                        // callback at all.
                        finishAuthActivity(context);
                    } else {
                        mListener.queryError(res.getCode(), res.getMsg());
                        finishAuthActivity(context);
                    }
                }, throwable -> {
                    mListener.queryError(-1, throwable.getMessage());
                    finishAuthActivity(context);
                });
    }

    /**
     * Returns null until startWeixinLogin has created and registered the API.
     */
    public IWXAPI getWXApi(){
        return api;
    }

    public boolean isToBind() {
        return isToBind;
    }

    public void setToBind(boolean toBind) {
        isToBind = toBind;
    }
}
