/*
 * Serializable holder for three String settings read from or passed to a web page: a login mode, a
 * navigation bar background colour and a navigation title colour. The fields have no defaults and
 * no checks, so each one stays null until its setter is called.
 */
package com.calsalio.open.lib.model;

import java.io.Serializable;

public class WebStyleModel implements Serializable {
    /**
     * 登录模式
     */
    private String loginType;

    /**
     * 背景颜色
     */
    private String navBackgroundColor;

    /**
     * 标题颜色
     */
    private String navTitleColor;

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public String getNavBackgroundColor() {
        return navBackgroundColor;
    }

    public void setNavBackgroundColor(String navBackgroundColor) {
        this.navBackgroundColor = navBackgroundColor;
    }

    public String getNavTitleColor() {
        return navTitleColor;
    }

    public void setNavTitleColor(String navTitleColor) {
        this.navTitleColor = navTitleColor;
    }
}
