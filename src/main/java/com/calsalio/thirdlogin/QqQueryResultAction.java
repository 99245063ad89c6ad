package com.calsalio.thirdlogin;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.thirdlogin.model.HetThirdLoginInfo;

import rx.functions.Action1;

/**
 * Action1 that passes a result to login's handleQueryResult, together with the info captured when it
 * was created.
 */
final /* synthetic */ class QqQueryResultAction implements Action1 {
    private final QQLogin login;
    private final HetThirdLoginInfo info;

    private QqQueryResultAction(QQLogin qQLogin, HetThirdLoginInfo info) {
        this.login = qQLogin;
        this.info = info;
    }

    public static Action1 create(QQLogin qQLogin, HetThirdLoginInfo info) {
        return new QqQueryResultAction(qQLogin, info);
    }

    @Override
    public void call(Object obj) {
        // Throws ClassCastException if the item is not an ApiResult.
        this.login.handleQueryResult(this.info, (ApiResult) obj);
    }
}
