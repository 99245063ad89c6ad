/*
 * Encryption hook for packets: decode changes the given array in place, and encrypt returns its
 * result.
 */
package com.calsalio.bluetoothbase.callback.parser;

/**
 * 数据包的加解密
 */
public interface Crypt {
    /** 就地解密 */
    void decode(byte[] val);

    byte[] encrypt(byte[] val);
}
