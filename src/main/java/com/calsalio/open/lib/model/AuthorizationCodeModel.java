/*
 * Holds a single authorization code string, with no accessors.
 */
package com.calsalio.open.lib.model;

/**
 * 平台向第三方发起授权得到的授权码
 */
public class AuthorizationCodeModel {
    private String authorizationCode;
}
