/*
 * Converts between unsigned big-endian byte arrays and ints.
 */
package com.calsalio.bluetoothbase.utils;

/**
 * 整数与字节数组的转换（高位在前）
 */
public class ConvertUtil {

    /** 无符号，高位在前，如 {0x01, 0x02} 为 258 */
    public static int bytesToIntHigh(byte[] bytes) {
        int value = 0;
        for (byte b : bytes) {
            // Each step shifts in the next byte; with more than four bytes the oldest drop out,
            // e.g. {1,2,3,4,5} gives 0x02030405.
            value = (value << 8) | (b & 0xFF);
        }
        return value;
    }

    /** value 的低 len 个字节，高位在前 */
    public static byte[] intToBytesHigh(int value, int len) {
        byte[] bytes = new byte[len];
        for (int i = len - 1; i >= 0; i--) {
            // Fills from the end; e.g. 258 with len 3 gives {0x00, 0x01, 0x02}, and -1 fills every
            // byte with 0xFF.
            bytes[i] = (byte) value;
            value >>= 8;
        }
        return bytes;
    }
}
