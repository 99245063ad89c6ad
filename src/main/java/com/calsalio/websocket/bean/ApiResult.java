/*
 * Generic envelope for log-service messages: an int command type plus a payload of type T.
 */
package com.calsalio.websocket.bean;

/**
 * 日志服务收发的消息 {"type":指令,"data":内容}
 */
public class ApiResult<T> {
    private int type;
    private T data;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
