/*
 * Runs the model's login. On success it stores the returned tokens through TokenManager, which
 * also persists them, broadcasts loginSucess, tells the view and caches the credentials. On
 * failure it passes the error message to the view.
 */
package com.calsalio.basic.data.api.login;

import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.log.Logc;

import rx.functions.Action1;

public class LoginPresenter extends LoginContract.Presenter {

    @Override
    public void login(final String account, final String password) {
        mRxManage.add(mModel.login(account, password).subscribe(new Action1<AuthModel>() {
                    @Override
                    public void call(AuthModel result) {
                        // Stored before the event and the view callback, so anything those run in
                        // turn reads the new token from TokenManager.
                        TokenManager.getInstance().setAuthModel(result);
                        mRxManage.post("loginSucess",result);
                        mView.loginSuccess();
                        //登录成功 更新本地登录数据
                        LoginCache.getInstance().save(account,password);

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (throwable != null) throwable.printStackTrace();
                        //登录失败
                        mView.loginFailed(throwable.getMessage());
                        Logc.e(throwable.getMessage());
                    }
                })

        );
    }

}
