/*
 * An immutable event that MQ posts to observers. code tells whether message holds a received
 * payload string or the Throwable that ended the connection, so readers check code before casting
 * message.
 */
package com.valdeno.mqtt.bean;

/**
 * MQTT 事件：收到的消息（主题和内容，code 为 MQConst.ConnStatus.CONNECTED），
 * 或连接断开（code 为 MQConst.ConnStatus.DISCONNECT，message 为原因）
 */
public class MQBean {
    private final String topic;
    private final Object message;
    private final int code;

    public MQBean(String topic, Object message, int code) {
        this.topic = topic;
        this.message = message;
        this.code = code;
    }

    public String getTopic() {
        return topic;
    }

    public Object getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "MQBean{topic=" + topic + ", code=" + code + ", message=" + message + '}';
    }
}
