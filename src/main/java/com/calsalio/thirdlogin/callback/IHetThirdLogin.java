package com.calsalio.thirdlogin.callback;

import com.calsalio.thirdlogin.model.HetThirdLoginInfo;

/**
 * Result of a third-party login: the account query says first login (no HET account bound yet)
 * or not; in bind mode only the third-party id and its type ("1" WeChat, "2" Weibo, "3" QQ) come
 * back. Every failure and cancel arrives in queryError.
 */
public interface IHetThirdLogin {
    void isFirstLogin(HetThirdLoginInfo info);

    void notFirstLogin(HetThirdLoginInfo info);

    void queryError(int code, String msg);

    void getThirdIdSuccess(String id, String type);
}
