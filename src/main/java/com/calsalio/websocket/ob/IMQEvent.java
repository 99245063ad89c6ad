/*
 * Observer notified with a numeric command type and a payload of type T.
 */
package com.calsalio.websocket.ob;

public interface IMQEvent<T> {
    void onNotify(int cmdType, T originData);
}
