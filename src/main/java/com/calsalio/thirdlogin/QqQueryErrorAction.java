package com.calsalio.thirdlogin;

import rx.functions.Action1;

/**
 * Action1 that passes an error to login's handleQueryError. The item must be a Throwable, or the
 * cast throws.
 */
final class QqQueryErrorAction implements Action1 {
    private final QQLogin login;

    private QqQueryErrorAction(QQLogin qqLogin) {
        this.login = qqLogin;
    }

    public static Action1 create(QQLogin qqLogin) {
        return new QqQueryErrorAction(qqLogin);
    }

    @Override
    public void call(Object error) {
        this.login.handleQueryError((Throwable) error);
    }
}
