// Stand-in for the Sina Weibo SDK's com.sina.weibo.sdk.api.share.BaseResponse (Weibo's share
// answer: errCode 0 success, 1 cancel, 2 failure).
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
    public int errCode;
}
