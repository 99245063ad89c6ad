/*
 * Logc.ILogx backend that appends each line to a file for the current day under
 * GwLog.logSaveDirPath. init sets a default directory only when the path is still null and creates
 * it. write opens that day's file in append mode on every call and closes it right after.
 */
package com.calsalio.gwlog;

import android.content.Context;

import com.calsalio.log.Logc;
import com.calsalio.log.utils.HetLogFileUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * GwLog 的日志文件：按天写入 GwLog.logSaveDirPath 下的 yyyy-MM-dd.log
 * （默认是应用外部文件目录下的 gwlog，没有外部存储时用内部文件目录）。
 */
public class LogxImpl implements Logc.ILogx {

    /**
     * SimpleDateFormat is not thread-safe; write is synchronized, so only one thread uses it at a
     * time.
     */
    private final SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    @Override
    public void init(Context context) {
        if (GwLog.logSaveDirPath == null) {
            GwLog.logSaveDirPath = new File(HetLogFileUtil.appFilesDir(context), "gwlog").getAbsolutePath();
        }
        // Creates the directory and any missing parents; a directory that already exists is fine.
        new File(GwLog.logSaveDirPath).mkdirs();
    }

    @Override
    public synchronized void write(String line) {
        try {
            // Nothing is added to the line, so each line has to carry its own line break.
            FileWriter writer = new FileWriter(new File(GwLog.logSaveDirPath, day.format(new Date()) + ".log"), true);
            try {
                writer.write(line);
            } finally {
                writer.close();
            }
        } catch (IOException e) {
            // Write errors are only printed, and the caller is not told.
            e.printStackTrace();
        }
    }
}
