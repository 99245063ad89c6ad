/*
 * Router SSID and password, fixed at construction, which ModuleManager hands to the module and
 * compares with the phone's SSID after the reply.
 */
package com.calsalio.bind.logic.bean;

/**
 * 路由器的 ssid 和密码
 */
public class SSidInfoBean {
    private String ssid;
    private String pass;

    public SSidInfoBean(String ssid, String pass) {
        this.ssid = ssid;
        this.pass = pass;
    }

    public String getSsid() {
        return ssid;
    }

    public String getPass() {
        return pass;
    }
}
