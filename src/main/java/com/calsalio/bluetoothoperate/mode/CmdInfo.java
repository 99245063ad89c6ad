/*
 * Base command holder whose send parameter is typed Object, so callers cast it to the type their
 * protocol uses.
 */
package com.calsalio.bluetoothoperate.mode;

/**
 * 一条蓝牙指令：要发送的数据（开放平台协议里是整包 byte[]）
 */
public class CmdInfo {
    private Object sendParameter;

    public Object getSendParameter() {
        return sendParameter;
    }

    public void setSendParameter(Object sendParameter) {
        this.sendParameter = sendParameter;
    }
}
