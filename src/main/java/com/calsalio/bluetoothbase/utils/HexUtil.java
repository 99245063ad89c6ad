/*
 * Turns bytes into a lowercase hex string with no separators.
 */
package com.calsalio.bluetoothbase.utils;

/**
 * 十六进制字符串
 */
public class HexUtil {

    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    /** 小写、不分隔，如 {0x3A, 0x00} 为 "3a00" */
    public static String encodeHexStr(byte[] data) {
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            // High nibble first; masking with 0x0F handles negative bytes, e.g. (byte) 0xFF gives
            // ff.
            out[2 * i] = DIGITS[(data[i] >> 4) & 0x0F];
            out[2 * i + 1] = DIGITS[data[i] & 0x0F];
        }
        return new String(out);
    }
}
