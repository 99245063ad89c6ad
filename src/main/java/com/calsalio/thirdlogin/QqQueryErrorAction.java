package com.calsalio.thirdlogin;

import rx.functions.Action1;

/**
 * Action1 that passes an error to login's handleQueryError. The item must be a Throwable, or the
 * cast throws.
 */
final /* synthetic */ class QqQueryErrorAction implements Action1 {
    private final QQLogin login;

    private QqQueryErrorAction(QQLogin qQLogin) {
        this.login = qQLogin;
    }

    public static Action1 create(QQLogin qQLogin) {
        return new QqQueryErrorAction(qQLogin);
    }

    @Override
    public void call(Object obj) {
        this.login.handleQueryError((Throwable) obj);
    }
}
