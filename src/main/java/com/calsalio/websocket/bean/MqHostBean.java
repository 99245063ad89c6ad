package com.calsalio.websocket.bean;

/**
 * 切换 MQTT 服务器指令（type 3）带的新服务器地址
 */
public class MqHostBean {
    private String host;
}
