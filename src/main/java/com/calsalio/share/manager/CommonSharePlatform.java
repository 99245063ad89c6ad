/*
 * WeiXin.send picks the Moments scene only for WeixinFriendCircle.
 */
package com.calsalio.share.manager;

/**
 * 分享平台
 */
public enum CommonSharePlatform {
    SinaWeibo, WeixinFriend, WeixinFriendCircle, QQ_Friend, QQ_Weibo, QQ_Zone
}
