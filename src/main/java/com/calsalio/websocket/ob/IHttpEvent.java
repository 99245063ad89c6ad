/*
 * Callback that takes a command type and raw data and returns a result.
 */
package com.calsalio.websocket.ob;

public interface IHttpEvent {
    Object onData(int cmdType, Object originData);
}
