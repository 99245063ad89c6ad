/*
 * Sums the bytes as unsigned values and keeps the low 8 bits, e.g. {0xFF, 0x02} gives 0x01.
 */
package com.calsalio.bluetoothoperate.codec;

/**
 * 包校验和：所给字节（包头之后、校验和之前）的累加和取低 8 位
 */
public class PacketChecksum {

    public static byte calculate(byte[] bytes) {
        int sum = 0;
        for (byte b : bytes) {
            sum += b & 0xFF;
        }
        return (byte) sum;
    }
}
