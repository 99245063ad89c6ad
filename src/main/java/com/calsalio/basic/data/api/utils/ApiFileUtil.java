/*
 * Static helpers around uploads and downloads: guessing a MIME type from a file name, reading a
 * file into a byte array or opening it as a stream, and copying an OkHttp ResponseBody to a file.
 * The two writeResponseBodyToDisk overloads differ only in where the file lands, either a given
 * directory path or a subdirectory of the app's external files area. Both stream in 4 KB chunks
 * and return the absolute path on success. On an IOException they tell the listener and return
 * null instead of throwing.
 */
package com.calsalio.basic.data.api.utils;

import android.content.Context;

import com.calsalio.basic.data.http.okhttp.listener.DownloadProgressListener;
import com.calsalio.log.Logc;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.FileNameMap;
import java.net.URLConnection;

import okhttp3.ResponseBody;

public class ApiFileUtil {

    /**
     * 获取mimetype
     *
     * @param fileName 文件名
     * @return 返回匹配的
     */
    public static String guessMimeType(String fileName) {
        FileNameMap fileNameMap = URLConnection.getFileNameMap();
        // The JDK's file name map looks up by extension, and a name whose extension it does not
        // know gets application/octet-stream.
        String contentType = fileNameMap.getContentTypeFor(fileName);
        if (null == contentType) {
            contentType = "application/octet-stream";
        }
        return contentType;
    }

    /**
     * 文件转化为字节数组
     *
     * @param file 文件
     * @return 字节数组
     */
    public static byte[] getFileBytes(File file) {
        // Returns null if reading fails. The 10 * 1024 * 1024 = 10485760-byte buffer is allocated
        // on every call whatever the file size, and each read copies up to that much into bos.
        byte[] buffer = null;
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            InputStream is = new FileInputStream(file);
            byte[] b = new byte[1024 * 1024 * 10];// 10M
            int n;
            while ((n = is.read(b)) != -1) {
                bos.write(b, 0, n);
            }
            buffer = bos.toByteArray();
            System.err.println("uuok:"+buffer.length);
            bos.flush();
            bos.close();
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return buffer;
    }

    /**
     * 文件转化为字节流
     *
     * @param file 文件
     * @return 字节流
     */
    public static InputStream getFileInputStream(File file) {
        // Returns null when the file cannot be opened; on success the caller owns the stream and
        // must close it.
        InputStream is = null;
        try {
            is = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return is;
    }

    /**
     * Response下载保存流到磁盘
     * @param destDir 保存目录
     * @param fileName 文件名
     * @param body 响应体
     * @param listener 失败回调
     */
    public static String writeResponseBodyToDisk(String destDir ,String fileName, ResponseBody body,DownloadProgressListener listener) {
        try {
            // The path is destDir + separator + fileName, so "/data/dl" and "a.bin" give
            // "/data/dl/a.bin". A missing directory makes FileOutputStream throw, which ends in
            // onFailed and null, and an existing file is overwritten.
            File destFile = new File(destDir +
                    File.separator + fileName);
            InputStream inputStream = null;
            OutputStream outputStream = null;

            try {
                byte[] fileReader = new byte[4096];
                // -1 when the length is unknown; used only in the progress log.
                long fileSize = body.contentLength();
                long fileSizeDownloaded = 0;
                inputStream = body.byteStream();
                outputStream = new FileOutputStream(destFile);
                while (true) {
                    int read = inputStream.read(fileReader);
                    if (read == -1) {
                        break;
                    }
                    outputStream.write(fileReader, 0, read);
                    fileSizeDownloaded += read;
                    Logc.d("uuokwriteResponseBodyToDisk", "file download: " + fileSizeDownloaded + " of " + fileSize);
                }
                outputStream.flush();
                return destFile.getAbsolutePath();
            } catch (IOException e) {
                if(listener!=null)
                listener.onFailed(e);
                return null;
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            if(listener!=null)
                listener.onFailed(e);
            return null;
        }
    }

    public static  String writeResponseBodyToDisk( Context mContext,String destDir ,String fileName, ResponseBody body, DownloadProgressListener listener) {
        try {
            // destDir names a subdirectory under getExternalFilesDir rather than a full path.
            File destFile = new File(mContext.getExternalFilesDir(destDir) +
                    File.separator + fileName);

            InputStream is = null;
            byte[] buf = new byte[1024*4];
            long fileSize = body.contentLength();
            long fileSizeDownloaded = 0;
            int len = 0;
            FileOutputStream fos = null;
            try {
                is = body.byteStream();
                fos = new FileOutputStream(destFile);
                while ((len = is.read(buf)) != -1) {
                    fos.write(buf, 0, len);
                    fileSizeDownloaded += len;
                    Logc.d("uuokwriteResponseBodyToDisk", "file download: " + fileSizeDownloaded + " of " + fileSize);
                }
                fos.flush();
                return destFile.getAbsolutePath();
            } catch (IOException e) {
                if(listener!=null)
                    listener.onFailed(e);
                return null;
            } finally {
                if (is != null) {
                    is.close();
                }
                if (fos != null) {
                    fos.close();
                }
            }
        } catch (IOException e) {
            if(listener!=null)
                listener.onFailed(e);
            return null;
        }
    }

}
