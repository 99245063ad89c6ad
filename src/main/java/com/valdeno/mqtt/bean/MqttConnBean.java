/*
 * Mutable holder of the settings that MQ.start and MQ.publish read. The broker URL and client id
 * build the client, and the user name and password go into the connect options only when the user
 * name is non-empty. qos, retain and topic apply to every publish.
 */
package com.valdeno.mqtt.bean;

/**
 * MQTT 连接参数；topic 是 publish 发往的主题
 */
public class MqttConnBean {
    private String brokerUrl;
    private String clientId;
    private String userName;
    private String password;
    /**
     * 0 until it is set; MQTT allows 0, 1 or 2.
     */
    private int qos;
    private boolean retain;
    private String topic;

    public String getBrokerUrl() {
        return brokerUrl;
    }

    public void setBrokerUrl(String brokerUrl) {
        this.brokerUrl = brokerUrl;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getQos() {
        return qos;
    }

    public void setQos(int qos) {
        this.qos = qos;
    }

    public boolean isRetain() {
        return retain;
    }

    public void setRetain(boolean retain) {
        this.retain = retain;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }
}
