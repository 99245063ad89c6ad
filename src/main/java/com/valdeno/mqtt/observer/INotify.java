/*
 * Generic callback that hands a notification payload of type T.
 */
package com.valdeno.mqtt.observer;

public interface INotify<T> {
    public void onNotify(T data);
}
