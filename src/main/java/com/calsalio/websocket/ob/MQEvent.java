/*
 * Lazily created singleton that passes each MQTT message and its command type to every registered
 * observer. Delivery is in registration order on the caller's thread, and observers are never
 * removed here.
 */
package com.calsalio.websocket.ob;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 把 MQTT "update" 主题收到的消息转给登记的 IMQEvent 观察者
 */
public class MQEvent {

    private static MQEvent instance;
    private final List<IMQEvent<String>> observers = new CopyOnWriteArrayList<>();

    public static synchronized MQEvent getInstance() {
        if (instance == null) {
            instance = new MQEvent();
        }
        return instance;
    }

    public void registerObserver(IMQEvent<String> observer) {
        observers.add(observer);
    }

    public void notify(int cmdType, String msg) {
        for (IMQEvent<String> o : observers) {
            o.onNotify(cmdType, msg);
        }
    }
}
