package com.calsalio.thirdlogin;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.thirdlogin.model.HetThirdLoginInfo;

import rx.functions.Action1;

/**
 * Action1 that passes a result to login's handleQueryResult, together with the info captured when it
 * was created.
 */
final class QqQueryResultAction implements Action1 {
    private final QQLogin login;
    private final HetThirdLoginInfo info;

    private QqQueryResultAction(QQLogin qqLogin, HetThirdLoginInfo info) {
        this.login = qqLogin;
        this.info = info;
    }

    public static Action1 create(QQLogin qqLogin, HetThirdLoginInfo info) {
        return new QqQueryResultAction(qqLogin, info);
    }

    @Override
    public void call(Object result) {
        // Throws ClassCastException if the item is not an ApiResult.
        this.login.handleQueryResult(this.info, (ApiResult) result);
    }
}
