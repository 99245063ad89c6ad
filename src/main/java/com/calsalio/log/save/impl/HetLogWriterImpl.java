/*
 * Appends log text to one current file per HetLog folder, and moves a folder's content into its
 * complete folder when a session ends. Both public methods are synchronized on the singleton, so
 * concurrent Logc calls never interleave partial writes. Every write depends on HetLogRecord:
 * folder returns null until init has set initSuccess, which silently drops the write.
 */
package com.calsalio.log.save.impl;

import com.calsalio.log.HetLogRecord;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 把日志写入 &lt;日志根目录&gt;/HetLog/&lt;目录&gt;/ 下的文件。每个目录有一个当前文件
 * "&lt;目录&gt;_yyyy-MM-dd HH:mm:ss.txt"（创建时间，LogUploadService 按它清理过期文件），
 * 上传或会话结束时被移走后再新建。HetLogRecord 未初始化时不写。
 */
public class HetLogWriterImpl {

    private static HetLogWriterImpl instance;
    /**
     * Only used inside synchronized methods, which keeps this non-thread-safe formatter from being
     * shared across threads at once.
     */
    private final SimpleDateFormat fileTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    public static synchronized HetLogWriterImpl getInstance() {
        if (instance == null) {
            instance = new HetLogWriterImpl();
        }
        return instance;
    }

    /** 追加到目录的当前文件 */
    public synchronized void writePageLog(String content, String folder) {
        File dir = folder(folder);
        if (dir == null) {
            return;
        }
        // The first listed file is treated as the current one. If the folder is empty, a new
        // timestamped file is created by the first append.
        File file = currentFile(dir);
        append(file != null ? file : newFile(dir, folder), content);
    }

    /**
     * 会话结束：srcFolder 当前文件的内容加上会话头 head 与尾 tail，写成 completeFolder 下的新文件，
     * 然后删除原文件。原目录没有内容时不写。
     */
    public synchronized void writePageCompleteLog(String head, String tail, String srcFolder, String completeFolder) {
        File src = folder(srcFolder);
        File dst = folder(completeFolder);
        File file = src == null ? null : currentFile(src);
        // A missing, uninitialized or empty source returns early, so no empty complete file is
        // created.
        if (file == null || file.length() == 0) {
            return;
        }
        try {
            // The whole file is read into memory. Its length is cast to int to size the array, and
            // the loop continues until the array is full.
            byte[] body = new byte[(int) file.length()];
            FileInputStream in = new FileInputStream(file);
            try {
                int read = 0;
                while (read < body.length) {
                    read += in.read(body, read, body.length - read);
                }
            } finally {
                in.close();
            }
            // If src was non-null, logging was initialized, so dst is also non-null here.
            append(newFile(dst, completeFolder), head + new String(body, "UTF-8") + tail);
            // Deleting the source means the next writePageLog call starts a new file in this
            // folder.
            file.delete();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private File folder(String name) {
        if (!HetLogRecord.initSuccess) {
            return null;
        }
        File dir = new File(HetLogRecord.getInstance().getLogROOTPath() + "/HetLog/" + name);
        // mkdirs runs on every call, so a folder that was deleted between writes is recreated.
        dir.mkdirs();
        return dir;
    }

    private File currentFile(File dir) {
        File[] files = dir.listFiles();
        return files == null || files.length == 0 ? null : files[0];
    }

    private File newFile(File dir, String folder) {
        // Example: a folder named Info gets a file named "Info_" followed by the second-resolution
        // time and ".txt". Two files created within the same second would get the same name.
        return new File(dir, folder + "_" + fileTime.format(new Date()) + ".txt");
    }

    private void append(File file, String content) {
        try {
            FileWriter writer = new FileWriter(file, true);
            try {
                writer.write(content);
            } finally {
                writer.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
