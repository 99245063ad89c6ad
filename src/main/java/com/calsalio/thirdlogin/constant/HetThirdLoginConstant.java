/*
 * Holds the string keys, hosts and paths shared by the third-party login code: request and
 * response field names, profile fields, the WeChat and Weibo API hosts, and nested groups of
 * endpoint paths and login-type codes. Every value is a literal, but the RequestURL paths are
 * non-final static fields, so code can reassign them at runtime.
 */
package com.calsalio.thirdlogin.constant;

/**
 * @className :HetThirdLoginConstant
 */

public final class HetThirdLoginConstant {
    /**
     * Keys for the token, account, third-party id and error fields exchanged with the server.
     */
    public static final String GRANT_TYPE = "grant_type";
    public static final String REFRESH_TOKEN = "refresh_token";
    public static final String USERNAME = "userName";
    public static final String ACCESSTOKEN = "access_token";
    public static final String PASSWORD = "password";
    public static final String ERROR_CODE = "errorCode";
    public static final String ERROR_MSG = "errorMsg";
    public static final String UUID = "uid";
    public static final String TYPE = "type";
    public static final String THIRD_ID = "thirdId";
    public static final String SYNC = "sync";
    public static final String ACCOUNT = "account";

    /**
     * Keys for user profile fields.
     */
    public static final String BIRTHDAY = "birthday";
    public static final String HEIGHT = "height";
    public static final String AVATAR = "avatar";
    public static final String NICKNAME = "nickname";
    public static final String SEX = "sex";
    public static final String CITY = "city";
    public static final String WEIGHT = "weight";
    /**
     * Base hosts; the relative paths in the nested WeiXin and Sina groups are appended to these.
     */
    public static final String WX_SERVER = "https://api.weixin.qq.com";
    public static final String SINA_SERVER = "https://api.weibo.com";

    /**
     * Parameter names for the WeChat OAuth code exchange, with WX_GRANT_TYPE as the value sent
     * under grant_type.
     */
    public static final String APPID = "appid";
    public static final String SECRET = "secret";
    public static final String CODE = "code";
    public static final String WX_GRANT_TYPE = "authorization_code";
    public static final String OPENID = "openid";
    public static final String AUTHMODEL = "authmodel";


    /**
     * Relative paths for querying, unbinding, binding and relating a third-party account.
     */
    public static class RequestURL {
        public static String QUERY = "/v1/user/third/query";
        public static String UNBIND = "/v1/user/third/unbind";
        public static String BIND = "/v1/user/third/bind";
        public static String RELATE = "/v1/user/third/relate";
    }

    public static class WeiXin {
        public static final String AUTH = "/sns/auth";
        public static final String REFRESH_TOKEN = "/sns/oauth2/refresh_token";
        public static final String USERINFO = "/sns/userinfo";
        public static final String ACCESS_TOKEN = "/sns/oauth2/access_token";

    }

    public static class Sina {
        public static final String USER_INFO = "/2/users/show.json";
    }

    /**
     * Login types are strings, not ints: WeiXin is "1", Sina "2" and qq "3", stored under the
     * loginType key.
     */
    public static class LoginType {
        public static final String loginType = "loginType";
        public static final String WeiXin = "1";
        public static final String Sina = "2";
        public static final String qq = "3";
    }
}
