// Stand-in for the Sina Weibo SDK's com.sina.weibo.sdk.exception.WeiboException (an SDK failure).
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
}
