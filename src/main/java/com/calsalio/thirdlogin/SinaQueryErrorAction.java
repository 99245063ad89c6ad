package com.calsalio.thirdlogin;

import rx.functions.Action1;

/**
 * Action1 that passes an error to SinaWeiboLogin's handleQueryError. The item must be a Throwable,
 * or the cast throws.
 */
final class SinaQueryErrorAction implements Action1 {
    private final SinaWeiboLogin login;

    private SinaQueryErrorAction(SinaWeiboLogin sinaWeiboLogin) {
        this.login = sinaWeiboLogin;
    }

    public static Action1 create(SinaWeiboLogin sinaWeiboLogin) {
        return new SinaQueryErrorAction(sinaWeiboLogin);
    }

    @Override
    public void call(Object error) {
        this.login.handleQueryError((Throwable) error);
    }
}
