package com.calsalio.open.lib.model;

import com.calsalio.basic.data.api.token.model.AuthModel;

/**
 * 授权登录得到的令牌(/oauth2/accessToken 的返回数据)，即 TokenManager 保存的 AuthModel
 */
public class AuthLoginModel extends AuthModel {
    private static final long serialVersionUID = 1L;
}
