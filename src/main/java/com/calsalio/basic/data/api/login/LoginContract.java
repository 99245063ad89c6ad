/*
 * The model returns tokens as an Observable, the view hears success or a failure message, and the
 * presenter holds both plus the shared RxManage.
 */
package com.calsalio.basic.data.api.login;

import com.calsalio.basic.base.BaseModel;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.data.api.token.model.AuthModel;

import rx.Observable;

/**
 * 登录 MVP 约定
 */
public interface LoginContract {

    interface Model extends BaseModel {
        Observable<AuthModel> login(String account, String password);
    }

    interface View {
        void loginSuccess();

        void loginFailed(String msg);
    }

    abstract class Presenter {
        protected RxManage mRxManage = RxManage.getInstance();
        protected Model mModel;
        protected View mView;

        /**
         * mView and mModel stay null until setVM is called.
         */
        public void setVM(View view, Model model) {
            this.mView = view;
            this.mModel = model;
        }

        public abstract void login(String account, String password);
    }
}
