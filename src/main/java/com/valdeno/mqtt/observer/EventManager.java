/*
 * A process-wide dispatcher: post queues each MQBean on the main looper. When the event runs,
 * every registered observer is called with it in registration order on the main thread, whichever
 * thread posted it.
 */
package com.valdeno.mqtt.observer;

import android.os.Handler;
import android.os.Looper;

import com.valdeno.mqtt.bean.MQBean;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 把 MQ 的事件在主线程上转给登记的观察者
 */
public class EventManager {

    private static EventManager instance;
    /**
     * A copy-on-write list lets observers be registered from any thread while a dispatch is
     * iterating, without a ConcurrentModificationException.
     */
    private final List<INotify<MQBean>> observers = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized EventManager getInstance() {
        if (instance == null) {
            instance = new EventManager();
        }
        return instance;
    }

    /** 同一观察者只登记一次 */
    public void registerObserver(INotify<MQBean> observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void post(final MQBean bean) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (INotify<MQBean> o : observers) {
                    o.onNotify(bean);
                }
            }
        });
    }
}
