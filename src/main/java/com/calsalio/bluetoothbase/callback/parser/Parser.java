/*
 * Protocol codec: encode builds the bytes for a command, and parse returns a command, or null
 * while the packet is still incomplete.
 */
package com.calsalio.bluetoothbase.callback.parser;

/**
 * 协议的封包与解包
 */
public interface Parser<T> {
    byte[] encode(T cmd);

    /** 收到的一段数据；包不完整时返回 null */
    T parse(byte[] bytes);
}
