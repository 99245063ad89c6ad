/*
 * Constant values for the MQTT connection of the remote log service.
 */
package com.calsalio.websocket.util;

/**
 * 远程日志服务的常量
 */
public class WSConst {

    public static class MQTT {
        /** MQTT 服务器；系统属性 het.mqtt（如 tcp://127.0.0.1:1883）设置时用它 */
        public static final String HOST = System.getProperty("het.mqtt", "tcp://mqtt.vendor.example:1883");
        /** 用户名、密码为空时匿名连接 */
        public static final String USERNAME = "";
        public static final String PASSWORD = "";
        /**
         * QoS 1 means at-least-once delivery, so a message can arrive twice.
         */
        public static final int QOS = 1;
        public static final boolean RETAIN = false;
    }
}
