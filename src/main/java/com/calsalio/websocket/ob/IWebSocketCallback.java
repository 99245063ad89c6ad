/*
 * Mirrors the lifecycle events of an OkHttp WebSocket for observers registered with EventManager;
 * LogcatService acts only on onOpen and onMessage.
 */
package com.calsalio.websocket.ob;

import okhttp3.Response;
import okhttp3.WebSocket;

public interface IWebSocketCallback {
    void onOpen(WebSocket webSocket, Response response);

    void onMessage(WebSocket webSocket, String text);

    void onClosing(WebSocket webSocket, int code, String reason);

    void onClosed(WebSocket webSocket, int code, String reason);

    void onFailure(WebSocket webSocket, Throwable t, Response response);

}
