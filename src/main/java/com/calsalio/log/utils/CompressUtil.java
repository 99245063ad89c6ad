/*
 * Builds a zip archive of a directory tree, walking it recursively and streaming each file's bytes
 * into its own entry. The method returns false if any IOException occurs, and the stream is closed
 * in either case.
 */
package com.calsalio.log.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * zip 压缩
 */
public class CompressUtil {

    /**
     * 把目录 srcDir 下的文件（含子目录，条目名为相对路径）压缩为 zipPath。
     * @return 成功为 true
     */
    public static boolean zipFileAtPath(String srcDir, String zipPath) {
        File src = new File(srcDir);
        try {
            ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipPath));
            try {
                // The empty prefix means entry names start below srcDir itself, so the archive has
                // no top-level folder.
                zip(out, src, "");
            } finally {
                out.close();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static void zip(ZipOutputStream out, File dir, String prefix) throws IOException {
        File[] files = dir.listFiles();
        // A path that is missing or is not a directory lists as null and adds no entries, so an
        // empty zip is still written and true is returned.
        if (files == null) {
            return;
        }
        byte[] buffer = new byte[8192];
        for (File file : files) {
            if (file.isDirectory()) {
                // Example: srcDir/sub/a.txt becomes entry "sub/a.txt". An empty subfolder adds no
                // entry at all.
                zip(out, file, prefix + file.getName() + "/");
                continue;
            }
            out.putNextEntry(new ZipEntry(prefix + file.getName()));
            FileInputStream in = new FileInputStream(file);
            try {
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
            }
            out.closeEntry();
        }
    }
}
