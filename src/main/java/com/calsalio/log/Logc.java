/*
 * Sends each log call to logcat first, then through write, which can append one formatted line to
 * the ILogx writer, to a HetLogWriterImpl folder, or to both. Each level has two independent
 * gates. A Logc.isWrite* flag (or isWriteAll) controls the ILogx file, and a
 * HetLogRecord.is*Available flag controls the folder. Before init and after onTerminate, only the
 * folder side can write.
 */
package com.calsalio.log;

import android.content.Context;
import android.util.Log;

import com.calsalio.log.save.LogConstant;
import com.calsalio.log.save.impl.HetLogWriterImpl;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * SDK 日志：每条日志先交给 android.util.Log，再按开关写入文件。
 * 文件有两处：init 传入的 ILogx（由 isWrite* 开关控制，GwLog 设置这些开关），
 * 以及 HetLogRecord 的日志目录（由服务端下发的 HetLogRecord.is*Available 开关控制，LogUploadService 上传）。
 */
public class Logc {

    private static final String TAG = "Logc";
    /**
     * SimpleDateFormat is not thread-safe, so every format call below takes a lock on this shared
     * instance.
     */
    private static final SimpleDateFormat TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());

    public static boolean isWriteAll;
    public static boolean isWriteInfo;
    public static boolean isWriteError;
    public static boolean isWriteDebug;
    public static boolean isWriteVerbose;
    public static boolean isWriteWarm;

    private static ILogx logx;

    /** 日志文件的写入者 */
    public interface ILogx {
        void init(Context context);

        void write(String line);
    }

    /** 作为 i(tag, msg) 的 tag 时，日志归入对应的错误日志目录 */
    public static class HetLogRecordTag {
        public static final String DEVICE_BIND_ERROR = "DEVICE_BIND_ERROR";
    }

    public static void init(Context context, ILogx writer) {
        logx = writer;
        // writer must be non-null, because init is called on it at once.
        logx.init(context);
    }

    /** 停止写 ILogx 的文件 */
    public static void onTerminate() {
        logx = null;
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        // String.valueOf turns a null msg into the text "null" before it reaches Log.
        Log.d(tag, String.valueOf(msg));
        write("D", tag, msg, isWriteDebug, HetLogRecord.isDebugLogAvailable, "Debug");
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    /**
     * tag 为 HetLogRecordTag.DEVICE_BIND_ERROR 时写入配网错误目录（isErrorLogAvailable），否则写入 Info 目录。
     */
    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
        if (HetLogRecordTag.DEVICE_BIND_ERROR.equals(tag)) {
            write("I", tag, msg, isWriteInfo, HetLogRecord.isErrorLogAvailable, LogConstant.WIFI_EX_LOG);
        } else {
            write("I", tag, msg, isWriteInfo, HetLogRecord.isInfoLogAvailable, "Info");
        }
    }

    public static void e(String msg) {
        e(TAG, msg, true);
    }

    /**
     * @param save false 时只输出到 logcat，不写文件
     */
    public static void e(String msg, boolean save) {
        e(TAG, msg, save);
    }

    public static void e(String tag, String msg) {
        e(tag, msg, true);
    }

    public static void e(String tag, String msg, boolean save) {
        Log.e(tag, String.valueOf(msg));
        if (save) {
            write("E", tag, msg, isWriteError, HetLogRecord.isLogcExceptionAvailable, LogConstant.EXCEPTION_LOG);
        }
    }

    private static void write(String level, String tag, String msg, boolean toLogx, boolean toRecord, String folder) {
        // Example: with isWriteAll false, isWriteDebug true and isDebugLogAvailable false, a d
        // call reaches only ILogx. With both flags false, write returns before it formats
        // anything.
        ILogx out = logx != null && (isWriteAll || toLogx) ? logx : null;
        if (out == null && !toRecord) {
            return;
        }
        String line;
        synchronized (TIME) {
            // The line has the form "<time> D/<tag>: <msg>" and ends with a newline, so appended
            // lines stay one per row.
            line = TIME.format(new Date()) + " " + level + "/" + tag + ": " + msg + "\n";
        }
        if (out != null) {
            out.write(line);
        }
        if (toRecord) {
            // folder names a subfolder under HetLog. For example, a DEVICE_BIND_ERROR info line
            // lands in WifiEx.
            HetLogWriterImpl.getInstance().writePageLog(line, folder);
        }
    }
}
