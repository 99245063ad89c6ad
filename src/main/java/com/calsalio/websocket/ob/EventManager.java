/*
 * Lazily created dispatcher. The connection gets it as its IWebSocketCallback, and each event
 * method repeats the call on every registered observer, in registration order and on the caller's
 * thread.
 */
package com.calsalio.websocket.ob;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Response;
import okhttp3.WebSocket;

/**
 * WebSocket 事件的分发者：交给连接作回调，再转给每个登记的观察者。
 */
public class EventManager implements IWebSocketCallback {

    private static EventManager instance;
    /**
     * Copy-on-write list: each loop iterates a snapshot, so an observer added during a dispatch
     * first receives the next event.
     */
    private final List<IWebSocketCallback> observers = new CopyOnWriteArrayList<>();

    /**
     * synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized EventManager getInstance() {
        if (instance == null) {
            instance = new EventManager();
        }
        return instance;
    }

    public void registerObserver(IWebSocketCallback observer) {
        // This class has no removal method, and adding the same observer twice makes it receive
        // each event twice.
        observers.add(observer);
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        for (IWebSocketCallback o : observers) {
            o.onOpen(webSocket, response);
        }
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        for (IWebSocketCallback o : observers) {
            o.onMessage(webSocket, text);
        }
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        for (IWebSocketCallback o : observers) {
            o.onClosing(webSocket, code, reason);
        }
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        for (IWebSocketCallback o : observers) {
            o.onClosed(webSocket, code, reason);
        }
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        for (IWebSocketCallback o : observers) {
            o.onFailure(webSocket, t, response);
        }
    }
}
