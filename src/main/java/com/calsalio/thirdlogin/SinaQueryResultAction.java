package com.calsalio.thirdlogin;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.thirdlogin.model.HetThirdLoginInfo;

import rx.functions.Action1;

/**
 * Action1 that passes a result to SinaWeiboLogin's handleQueryResult, together with the info
 * captured when it was created.
 */
final class SinaQueryResultAction implements Action1 {
    private final SinaWeiboLogin login;
    private final HetThirdLoginInfo info;

    private SinaQueryResultAction(SinaWeiboLogin sinaWeiboLogin, HetThirdLoginInfo info) {
        this.login = sinaWeiboLogin;
        this.info = info;
    }

    public static Action1 create(SinaWeiboLogin sinaWeiboLogin, HetThirdLoginInfo info) {
        return new SinaQueryResultAction(sinaWeiboLogin, info);
    }

    @Override
    public void call(Object result) {
        // Throws ClassCastException if the item is not an ApiResult.
        this.login.handleQueryResult(this.info, (ApiResult) result);
    }
}
