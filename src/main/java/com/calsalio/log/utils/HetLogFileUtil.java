/*
 * File helpers for the log folders. They pick the storage root, create, list and delete trees,
 * measure sizes and strip extensions. Recursive methods treat a null listFiles result as "not a
 * directory".
 */
package com.calsalio.log.utils;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 日志文件操作
 */
public class HetLogFileUtil {

    /** 应用在外部存储上的文件目录，没有外部存储时为内部的 files 目录 */
    public static File appFilesDir(Context context) {
        File external = context.getExternalFilesDir(null);
        return external != null ? external : context.getFilesDir();
    }

    public static void createFolder(String path) {
        new File(path).mkdirs();
    }

    /**
     * 把目录 dir 下（含子目录）的文件加入 out。
     * @return 找到了文件为 true
     */
    public static boolean findFiles(String dir, ArrayList<File> out) {
        File[] files = new File(dir).listFiles();
        boolean found = false;
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    // The |= keeps found true once any subtree yields a file. A tree that holds
                    // only empty folders returns false. Files are appended to out, which is never
                    // cleared.
                    found |= findFiles(file.getAbsolutePath(), out);
                } else {
                    out.add(file);
                    found = true;
                }
            }
        }
        return found;
    }

    public static void deleteFile(File file) {
        file.delete();
    }

    /** 建好文件 path 的上级目录和空文件本身 */
    public static void createDipPath(String path) {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** 删除文件，或连同内容删除目录 */
    public static void deleteDir(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                deleteDir(file);
            }
        }
        dir.delete();
    }

    /**
     * 文件或目录（含内容）的大小
     * @param unit 1 B，2 KB，3 MB，4 GB
     */
    public static double getFileOrFilesSize(String path, int unit) {
        double size = size(new File(path));
        // Divides by 1024 once per step above 1. Example: 2097152 bytes with unit 3 gives 2.0. A
        // unit of 1 or less returns bytes.
        for (int i = 1; i < unit; i++) {
            size /= 1024;
        }
        return size;
    }

    private static long size(File file) {
        File[] files = file.listFiles();
        // A regular file, or an unreadable directory, lists as null, so its own length is used.
        if (files == null) {
            return file.length();
        }
        long total = 0;
        for (File f : files) {
            total += size(f);
        }
        return total;
    }

    /** 路径中的文件名，去掉扩展名 */
    public static String getFileName(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        // Example: "a.tar.gz" gives "a.tar". A name like ".hidden" has its dot at index 0, so it
        // is returned whole.
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
