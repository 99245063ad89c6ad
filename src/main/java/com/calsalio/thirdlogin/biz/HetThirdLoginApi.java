/*
 * Builds and sends the requests for third-party login. Account query, bind, unbind and relate
 * calls go to the platform's own service. Access-token exchange, token check, token refresh and
 * user-info calls go to WeChat or Sina services. Each method asks SimpleServiceFactory for a
 * ThirdLoginService, passing a path, a progress message and an Activity, then fills a parameter
 * object and returns the service call. Platform calls use a HetParamsMerge configured by
 * createParams with https, signing, token and timestamp flags, while WeChat and Sina calls use
 * WXParamsMerge. refresh_accessToken_sync returns an unexecuted Call that the interceptors run
 * inline, and every other method returns an Observable composed with RxSchedulers.io_main().
 */
package com.calsalio.thirdlogin.biz;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.share.model.ThirdPlatformKey;
import com.calsalio.thirdlogin.constant.WXParamsMerge;
import com.calsalio.thirdlogin.manager.SimpleServiceFactory;
import com.calsalio.thirdlogin.manager.WXAccessTokenManager;
import com.calsalio.thirdlogin.model.HetThirdLoginInfo;
import com.calsalio.thirdlogin.model.QueryResult;
import com.calsalio.thirdlogin.model.SinaUserInfo;
import com.calsalio.thirdlogin.model.WXAuthModel;

import retrofit2.Call;

import rx.Observable;

public class HetThirdLoginApi {
    /**
     * Shared instance, created lazily by getInstance and never reset afterwards; the class keeps
     * no other state, so each method depends only on its arguments and the singletons it calls.
     */
    private static HetThirdLoginApi mApi;

    /**
     * The second null check inside the class lock stops two threads that both saw null outside it
     * from each creating an instance.
     */
    public static HetThirdLoginApi getInstance() {
        if (mApi == null) {
            synchronized (HetThirdLoginApi.class) {
                if (null == mApi) {
                    mApi = new HetThirdLoginApi();
                }
            }
        }
        return mApi;
    }

    /**
     * 查询第三方账号
     */
    public Observable<ApiResult<QueryResult>> query(@NonNull String path,
                                                    @NonNull String thirdId,
                                                    @NonNull String type,
                                                    String showMsg,
                                                    Activity pageContex) {
        ThirdLoginService hetThirdLoginService = SimpleServiceFactory.getInstance().createHetService(ThirdLoginService.class, path, showMsg, pageContex);
        // Flags are https on, sign on, access token off, timestamp on; query, bind and relate all
        // use this set, whereas unbind goes through the one-argument createParams and so also
        // turns the access-token flag on.
        HetParamsMerge params = createParams(path, true, true, false, true);
        params.add("thirdId", thirdId);
        params.add("type", type);
        return hetThirdLoginService.query(path, params.getParams())
                .compose(RxSchedulers.<ApiResult<QueryResult>>io_main());
    }

    /**
     * 绑定第三方账号
     */
    public Observable<ApiResult<AuthModel>> bind(@NonNull String path,
                                                 @NonNull HetThirdLoginInfo info,
                                                 String showMsg,
                                                 Activity pageContex) {
        ThirdLoginService hetThirdLoginService = SimpleServiceFactory.getInstance().createHetService(ThirdLoginService.class, path, showMsg, pageContex);
        HetParamsMerge params = createParams(path, true, true, false, true);
        // Fields are renamed for the server: openid is sent as thirdId, nickname as userName and
        // headimgurl as avatar; these five are added without any emptiness check.
        params.add("thirdId", info.getOpenid());
        params.add("type", info.getType());
        params.add("sync", info.getSync());
        params.add("userName", info.getNickname());
        params.add("avatar", info.getHeadimgurl());
        // Profile fields are optional and each is added only when non-null and non-empty; e.g. an
        // info with sex "1" and an empty city produces a sex parameter and no city parameter.
        if (!TextUtils.isEmpty(info.getSex())) {
            params.add("sex", info.getSex());
        }
        if (!TextUtils.isEmpty(info.getBirthday())) {
            params.add("birthday", info.getBirthday());
        }
        if (!TextUtils.isEmpty(info.getWeight())) {
            params.add("weight", info.getWeight());
        }
        if (!TextUtils.isEmpty(info.getHeight())) {
            params.add("height", info.getHeight());
        }
        if (!TextUtils.isEmpty(info.getCity())) {
            params.add("city", info.getCity());
        }
        return hetThirdLoginService.bind(path, params.getParams())
                .compose(RxSchedulers.<ApiResult<AuthModel>>io_main());
    }

    /**
     * 解绑第三方账号
     */
    public Observable<ApiResult<String>> unbind(@NonNull String path,
                                                String type,
                                                String showMsg,
                                                Activity pageContex) {
        ThirdLoginService hetThirdLoginService = SimpleServiceFactory.getInstance().createHetService(ThirdLoginService.class, path, showMsg, pageContex);
        // The one-argument createParams turns every flag on, so among the platform calls only
        // unbind asks for the access token.
        HetParamsMerge params = createParams(path);
        params.add("type", type);
        return hetThirdLoginService.unbind(path, params.getParams())
                .compose(RxSchedulers.<ApiResult<String>>io_main());
    }

    /**
     * 关联第三方账号
     */
    public Observable<ApiResult<String>> relate(@NonNull String path,
                                                String thirdId,
                                                String type,
                                                String account,
                                                String password,
                                                String showMsg,
                                                Activity pageContex) {
        ThirdLoginService hetThirdLoginService = SimpleServiceFactory.getInstance().createHetService(ThirdLoginService.class, path, showMsg, pageContex);
        // Same flag set as query and bind; account and password are added after thirdId and type
        // in the same parameter object.
        HetParamsMerge params = createParams(path, true, true, false, true);
        params.add("thirdId", thirdId);
        params.add("type", type);
        params.add("account", account);
        params.add("password", password);
        return hetThirdLoginService.relate(path, params.getParams())
                .compose(RxSchedulers.<ApiResult<String>>io_main());
    }

    /**
     * @param appId  应用唯一标识
     * @param secret 应用密钥
     * @param code   授权code
     * @param type   grant_type
     */
    public Observable<WXAuthModel> accessToken(@NonNull String path,
                                               String appId,
                                               String secret,
                                               String code,
                                               String type,
                                               String showMsg,
                                               Activity pageContex) {
        // The factory gets an empty path here; the caller's path is set on WXParamsMerge instead,
        // and the service's accessToken method receives only the merged parameters.
        ThirdLoginService thirdLoginService =
                SimpleServiceFactory.getInstance()
                        .createWXService(ThirdLoginService.class, "", showMsg, pageContex);
        WXParamsMerge params = new WXParamsMerge();
        params.setPath(path);
        params.add("appid", appId);
        params.add("secret", secret);
        params.add("code", code);
        // type is passed through unchanged as grant_type, so the caller chooses the grant.
        params.add("grant_type", type);
        return thirdLoginService.accessToken(params.getParams())
                .compose(RxSchedulers.<WXAuthModel>io_main());
    }

    /**
     * 检验授权凭证（access_token）是否有效
     */
    public Observable<String> auth(@NonNull String path,
                                   String access_token,
                                   String openid,
                                   String showMsg,
                                   Activity pageContex) {
        // A fixed path is given to the factory and the caller's path is also set on the
        // parameters; the result comes back as a raw String rather than a parsed model.
        ThirdLoginService thirdLoginService = SimpleServiceFactory.getInstance().createWXService(ThirdLoginService.class, "/sns/auth", showMsg, pageContex);
        WXParamsMerge params = new WXParamsMerge();
        params.setPath(path);
        params.add("access_token", access_token);
        params.add("openid", openid);
        return thirdLoginService.auth(params.getParams())
                .compose(RxSchedulers.<String>io_main());
    }

    /**
     * 刷新access_token
     */
    public Observable<WXAuthModel> refresh_accessToken(@NonNull String path,
                                                       String appid,
                                                       String refresh_token,
                                                       String showMsg,
                                                       Activity pageContex) {
        ThirdLoginService thirdLoginService = SimpleServiceFactory.getInstance().createWXService(ThirdLoginService.class, "/sns/oauth2/refresh_token", showMsg, pageContex);
        WXParamsMerge params = new WXParamsMerge();
        params.setPath(path);
        params.add("appid", appid);
        params.add("refresh_token", refresh_token);
        // grant_type is fixed to refresh_token, so callers supply only the app id and the refresh
        // token.
        params.add("grant_type", "refresh_token");
        return thirdLoginService.refreshAccessToken(params.getParams())
                .compose(RxSchedulers.<WXAuthModel>io_main());
    }

    /**
     * Synchronous form of refresh_accessToken that fills in the URL, app id and refresh token
     * itself. The returned Call is not executed here, so the caller decides when and on which
     * thread to run it; both interceptors call execute() on it from inside an OkHttp chain.
     */
    public Call<WXAuthModel> refresh_accessToken_sync(String showMsg,
                                                      Activity pageContex) {

        ThirdLoginService thirdLoginService =
                SimpleServiceFactory.getInstance()
                        .createWXService(ThirdLoginService.class, "", showMsg, pageContex);
        WXParamsMerge params = new WXParamsMerge();
        String path = "https://api.weixin.qq.com/sns/oauth2/refresh_token";
        params.setPath(path);
        params.add("appid", ThirdPlatformKey.getInstance().getWeixinAppId());
        // The refresh token is read straight from the stored auth model with no null check on
        // getAuthModel(), so WXAccessTokenManager must already hold a model.
        params.add("refresh_token",
                WXAccessTokenManager.getInstance().getAuthModel().getRefresh_token());
        params.add("grant_type", "refresh_token");
        // No scheduler composition here, because a Call is returned instead of an Observable.
        return thirdLoginService.refreshAccessTokenSync(params.getParams());
    }

    /**
     * 获取用户个人信息（微信）
     *
     * @param access_token 接口调用凭证
     * @param openid       授权用户唯一标识
     * @param zh_CN        语言版本，为空时使用zh_CN
     */
    public Observable<HetThirdLoginInfo> userInfo(@NonNull String path,
                                                  String access_token,
                                                  String openid,
                                                  @Nullable String zh_CN,
                                                  String showMsg,
                                                  Activity pageContex) {
        ThirdLoginService thirdLoginService = SimpleServiceFactory.getInstance().createWXService(ThirdLoginService.class, "sns", showMsg, pageContex);
        WXParamsMerge params = new WXParamsMerge();
        params.setPath(path);
        params.add("access_token", access_token);
        params.add("openid", openid);
        // A null or empty language falls back to the literal zh_CN; either way the value is sent
        // under the grant_type key.
        if (TextUtils.isEmpty(zh_CN)) {
            params.add("grant_type", "zh_CN");
        } else {
            params.add("grant_type", zh_CN);
        }
        return thirdLoginService.userInfo(params.getParams())
                .compose(RxSchedulers.<HetThirdLoginInfo>io_main());
    }


    /**
     * 获取用户个人信息（新浪）
     *
     * @param access_token 接口调用凭证
     * @param uid          需要查询的用户ID
     */
    public Observable<SinaUserInfo> getSinaUserInfo(@NonNull String path,
                                                    String access_token,
                                                    String uid,
                                                    String showMsg,
                                                    Activity pageContex) {
        // The service comes from the Sina factory method, but the parameters still go through
        // WXParamsMerge and setPath, as in the WeChat calls.
        ThirdLoginService thirdLoginService =
                SimpleServiceFactory.getInstance().createSinaService(ThirdLoginService.class, "2", showMsg, pageContex);
        WXParamsMerge params = new WXParamsMerge();
        params.setPath(path);
        params.add("access_token", access_token);
        params.add("uid", uid);
        return thirdLoginService.getSinaUserInfo(params.getParams())
                .compose(RxSchedulers.<SinaUserInfo>io_main());
    }

    /**
     * Configures a HetParamsMerge through its chained setters in the order https, sign, access
     * token, timestamp; callers then add their own fields before reading getParams().
     */
    private HetParamsMerge createParams(@NonNull String path, boolean isHttps, boolean isSign, boolean isAccessToken, boolean isTimeStamp) {
        HetParamsMerge params = new HetParamsMerge();
        params.setPath(path).isHttps(isHttps).sign(isSign).accessToken(isAccessToken).timeStamp(isTimeStamp);
        return params;
    }

    /**
     * Shorthand with every flag on; unbind is its only caller here.
     */
    private HetParamsMerge createParams(@NonNull String path) {
        return createParams(path, true, true, true, true);
    }
}
