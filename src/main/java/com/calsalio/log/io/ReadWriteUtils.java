/*
 * Copies one file to another through NIO channels in fixed 8 KB chunks, so memory use stays the
 * same whatever the file size.
 */
package com.calsalio.log.io;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * 文件读写
 */
public class ReadWriteUtils {

    /** 用 ByteBuffer 把文件 src 复制到 dst（覆盖已有文件） */
    public static void readFileByBybeBuffer(String src, String dst) throws IOException {
        FileChannel in = new FileInputStream(src).getChannel();
        FileChannel out = new FileOutputStream(dst).getChannel();
        try {
            ByteBuffer buffer = ByteBuffer.allocate(8192);
            // flip switches the buffer from filling to draining. The inner loop runs because one
            // channel write may not drain the whole buffer, and clear readies it for the next
            // read.
            while (in.read(buffer) != -1) {
                buffer.flip();
                while (buffer.hasRemaining()) {
                    out.write(buffer);
                }
                buffer.clear();
            }
        } finally {
            // Both channels are closed even if a read or write throws, and the exception still
            // reaches the caller.
            in.close();
            out.close();
        }
    }
}
