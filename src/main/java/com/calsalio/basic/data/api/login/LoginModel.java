/*
 * Builds the login and logout calls on the Retrofit service inherited from BaseRetrofit, each
 * returned as an Observable switched to the IO and main threads. Login posts the account and a
 * hashed password with a POST signature and a timestamp. Logout sends a GET signature, the stored
 * access token and a timestamp.
 */
package com.calsalio.basic.data.api.login;

import com.calsalio.basic.base.BaseRetrofit;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.constact.AppConstant;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.MD5;

import rx.Observable;

public class LoginModel extends BaseRetrofit<LoginService> implements LoginContract.Model {

    @Override
    public Observable<AuthModel> login(String userName, String userPwd) {
        //更新对话框内容
        setProgressMessage(activity, "登录中...", "/v1/account/login");
        // The path given here must match the one passed to setPath, since sign() hashes the URL
        // built from it.
        return api.login("/v1/account/login", new HetParamsMerge()
                .add("account", userName)
                .add("password", MD5.encrypt4login(userPwd, AppConstant.APP_SECRET))
                .setPath("/v1/account/login")
                .isHttps(true)
                .sign(true) //签名
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers.<AuthModel>_io_main());
    }

    public Observable<ApiResult<String>> logout() {
        HetParamsMerge merge = new HetParamsMerge();
        merge.setPath("/v1/account/loginOut/")
                .isHttps(true)
                .signget(true)
                .accessToken(true)
                .timeStamp(true);
        return api.loginOut("/v1/account/loginOut/", merge.getParams())
                .compose(RxSchedulers.<ApiResult<String>>apply_io_main());
    }

}
