/*
 * Typed result callback: success carries data of type T and a code, and failure carries two ints
 * and a message.
 */
package com.calsalio.open.lib.callback;

/**
 * 带数据类型的结果回调
 */
public interface ICallback<T> {
    void onSuccess(T msg, int code);

    void onFailure(int i, String msg, int code);
}
