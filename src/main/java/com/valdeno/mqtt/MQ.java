/*
 * Wraps one Paho asynchronous MQTT client. start creates the client on first use, with in-memory
 * persistence, and connects with a clean session, reporting the outcome to the caller's listener.
 * subscribe and publish act on that client, and stop disconnects it. As the client's callback, the
 * class turns a lost connection or an arriving message into an MQBean event and posts it through
 * EventManager, which delivers it on the main thread.
 */
package com.valdeno.mqtt;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.valdeno.mqtt.bean.MQBean;
import com.valdeno.mqtt.bean.MqttConnBean;
import com.valdeno.mqtt.observer.EventManager;
import com.valdeno.mqtt.util.MQConst;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

/**
 * MQTT 客户端（Paho）。连接结果交给 start 传入的 IMqttActionListener；收到的消息和断开
 * 以 MQBean 经 observer.EventManager 发给观察者。
 */
public class MQ implements MqttCallback {

    private static final String TAG = "MQ";
    private MqttAsyncClient client;
    private MqttConnBean connBean;

    public void start(Context context, MqttConnBean connBean, IMqttActionListener listener) {
        this.connBean = connBean;
        try {
            // The client is built only once, so a later start reuses the first broker URL and
            // client id; only the connect options, the listener and the stored parameters are new.
            if (client == null) {
                client = new MqttAsyncClient(connBean.getBrokerUrl(), connBean.getClientId(), new MemoryPersistence());
                client.setCallback(this);
            }
            MqttConnectOptions options = new MqttConnectOptions();
            options.setCleanSession(true);
            // When a user name is present a password must also be set, because it is converted
            // with toCharArray.
            if (!TextUtils.isEmpty(connBean.getUserName())) {
                options.setUserName(connBean.getUserName());
                options.setPassword(connBean.getPassword().toCharArray());
            }
            client.connect(options, null, listener);
        } catch (MqttException e) {
            // Errors thrown while creating or starting the connection go to the same listener as
            // asynchronous failures, with a null token.
            listener.onFailure(null, e);
        }
    }

    public void stop() {
        try {
            if (client != null && client.isConnected()) {
                client.disconnect();
            }
        } catch (MqttException e) {
            Log.e(TAG, "disconnect", e);
        }
    }

    public void subscribe(String topic, int qos) {
        try {
            client.subscribe(topic, qos);
        } catch (MqttException e) {
            Log.e(TAG, "subscribe " + topic, e);
        }
    }

    /** 发往连接参数的主题（qos、retain 也取自连接参数）；未连接时丢弃 */
    public void publish(byte[] payload) {
        try {
            if (client != null && client.isConnected()) {
                client.publish(connBean.getTopic(), payload, connBean.getQos(), connBean.isRetain());
            }
        } catch (MqttException e) {
            Log.e(TAG, "publish", e);
        }
    }

    @Override
    public void connectionLost(Throwable cause) {
        EventManager.getInstance().post(new MQBean(null, cause, MQConst.ConnStatus.DISCONNECT));
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) {
        // The payload bytes are decoded with the platform default charset, and the event is marked
        // with the connected status.
        EventManager.getInstance().post(new MQBean(topic, new String(message.getPayload()), MQConst.ConnStatus.CONNECTED));
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
    }
}
