/*
 * Handles the on-disk side of H5 packages: locating the h5 root directory, checking a downloaded
 * zip by MD5, extracting it under that root, and measuring or deleting directory trees.
 * unzipAndGetRootName drives extraction, calling getFileMd5, then extractEntry and createEntryFile
 * for each entry, while isInsideDir confines output paths to the root. getSizeOfPath, getDirSize
 * and getFileSize produce the sizes that H5CacheUtil compares with stored values. Failures are
 * mostly logged and reported as null, false, -1 or 0.
 */
package com.calsalio.h5.sdk.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.calsalio.h5.sdk.biz.H5SdkManager;
import com.calsalio.log.Logc;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class H5FileUtil {

    /**
     * Marks the page directory inside an extracted package; H5CacheUtil strips it from a stored
     * URL to reach the package directory.
     */
    public static final String PAGE_SUFFIX = "/page";
    public static final String LOG_TAG = H5SdkManager.tagPrefix + H5FileUtil.class.getName();

    /**
     * 判断sdcard是否mounted
     *
     * @return
     */
    public static boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        if (state.equals(android.os.Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    /**
     * 获取h5根目录地址
     *
     * @return 根目录地址
     */
    public static String getH5RootDir(Context context) {
        // Both choices end in "/h5/", so callers can append an entry name directly, as the unzip
        // code does.
        String h5path;
        if (isExternalStorageMounted()) {
            h5path = context.getExternalFilesDir(null) + "/h5/";
        } else {
            h5path = context.getFilesDir().getAbsolutePath() + "/h5/";
        }
        return h5path;
    }

    /**
     * 获取app的cache路径
     *
     * @param context 上下文
     * @return cache路径
     */
    public static String getCacheDirPath(Context context) {
        File cacheDir = context.getDir("cache", Context.MODE_PRIVATE);
        String cachePath = cacheDir.getPath();
        return cachePath;
    }

    /**
     * 获取文件夹大小
     *
     * @param path 文件夹目录
     * @return 文件夹大小
     */
    public static Long getSizeOfPath(Context context, String path) {
        // -1 means an empty path or an exception during the walk; a missing directory gives 0 from
        // getDirSize.
        long size = -1;
        if (!TextUtils.isEmpty(path)) {
            try {
                File targetFile = new File(path);
                size = getDirSize(targetFile);
            } catch (Exception e) {
                Logc.e(LOG_TAG, e.toString());
            }
        }
        return size;
    }

    /**
     * 判断文件是否存在
     *
     * @param path 文件目录
     */
    public static boolean fileExists(String path) {
        File file = new File(path);
        return file.exists();
    }

    /**
     * 解压文件并获取目标文件的根路径 返回null为失败
     *
     * @param context 上下文
     * @param path    文件路径
     * @param md5     文件md5
     * @return 文件根目录
     */
    public synchronized static String unzipAndGetRootName(Context context, String path, String md5) throws IOException {
        // As a static synchronized method it holds the class lock, so only one extraction into the
        // shared root runs at a time.
        String resultName = null;
        File zipFile = null;
        ZipFile zfile = null;
        ZipEntry entry = null;
        if (!TextUtils.isEmpty(path) && context != null) {
            String targetPath = getH5RootDir(context);
            zipFile = new File(path);
            // A null or non-matching expected md5 takes the else branch, which deletes the
            // download and returns null without opening it.
            if (getFileMd5(zipFile).equals(md5)) {
                try {
                    zfile = new ZipFile(zipFile);
                    Enumeration<? extends ZipEntry> zList = zfile.entries();
                    File targetDir = new File(targetPath);
                    if (!targetDir.exists()) {
                        targetDir.mkdir();
                    }
                    while (zList.hasMoreElements()) {
                        entry = zList.nextElement();
                        if (entry.isDirectory()) {
                            File f = new File(targetPath + entry.getName());
                            if (!isInsideDir(targetDir, f)) {
                                // Returning here still runs the finally block, which closes and
                                // deletes the zip.
                                return null;
                            }
                            // Any existing tree at a directory entry's path is removed first, so
                            // files from an earlier package in the same directory do not survive.
                            deleteRecursively(f);
                            f.mkdir();
                        } else {
                            if (!extractEntry(targetPath, entry, zfile)) {
                                return null;
                            }
                        }
                    }
                } catch (FileNotFoundException e) {
                    Logc.e(LOG_TAG, e.toString());
                    return null;
                } catch (IOException e) {
                    // IOExceptions go on to the caller (declared above), so callers see a throw
                    // rather than null.
                    throw sneakyThrow(e);
                } finally {
                    if (zfile != null) {
                        try {
                            zfile.close();
                        } catch (IOException e) {
                            throw sneakyThrow(e);
                        }
                    }
                    if (zipFile != null) {
                        // The zip is deleted on every exit from the try, success or failure, so a
                        // retry needs a new download.
                        zipFile.delete();
                    }
                }

            } else {
                // md5不匹配，删除下载的文件
                zipFile.delete();
                return null;
            }
            // entry still holds the last entry iterated, and its first path segment is taken as
            // the package root: abc/page/index.html gives abc. An empty archive leaves entry null
            // and the result null.
            if (entry != null) {
                String nameString = entry.getName();
                if (!TextUtils.isEmpty(nameString)) {
                    String[] names = nameString.split("/");
                    resultName = names[0];
                }
            }
        }
        return resultName;
    }

    /**
     * @param targetPath 目标文件目录
     * @param entry      文件实例
     * @param zfipFile   zip文件
     * @return 解压成功返回true，反之false
     */
    public static boolean extractEntry(String targetPath, ZipEntry entry, ZipFile zfipFile) {
        InputStream is = null;
        BufferedInputStream bis = null;
        OutputStream os = null;
        BufferedOutputStream bos = null;
        int len;
        if (targetPath == null || entry == null || zfipFile == null) {
            return false;
        }
        boolean isDone = false;
        byte[] buf = new byte[1024];
        try {
            // createEntryFile returns null for a name that escapes the target or has no slash,
            // which fails this entry and therefore the whole unzip.
            File outFile = createEntryFile(targetPath, entry.getName());
            if (outFile == null) {
                return false;
            }
            os = new FileOutputStream(outFile);
            if (os == null) {
                return false;
            }
            bos = new BufferedOutputStream(os);
            is = zfipFile.getInputStream(entry);
            bis = new BufferedInputStream(is);
            // Copies in 1024-byte chunks; read returns -1 only when the entry's data is exhausted.
            while ((len = bis.read(buf, 0, 1024)) != -1) {
                bos.write(buf, 0, len);
            }
            isDone = true;
        } catch (FileNotFoundException e) {
            Logc.e(LOG_TAG, e.toString());
        } catch (IOException e) {
            Logc.e(LOG_TAG, e.toString());
        } finally {
            try {
                if (bis != null) {
                    bis.close();
                }
                if (bos != null) {
                    bos.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                Logc.e(LOG_TAG, e.toString());
                // A failed close, which may include the final flush of buffered output, turns a
                // finished copy into a failure.
                isDone = false;
            }
        }
        return isDone;
    }

    /**
     * 递归删除文件夹
     *
     * @param f 文件夹路径
     */
    public static void deleteRecursively(File f) {
        // Children are deleted before their directory, since a non-empty directory cannot be
        // deleted. A path that is neither a file nor a directory, such as a missing one, is left
        // alone.
        if (f.isFile()) {
            f.delete();
        } else if (f.isDirectory()) {
            File[] files = f.listFiles();
            // listFiles gives null when the directory cannot be read; then only the directory
            // itself is tried.
            if (files == null || files.length == 0) {
                f.delete();
                return;
            }
            for (File file : files) {
                deleteRecursively(file);
            }
            f.delete();
        }

    }

    /**
     * 创建文件夹和文件
     *
     * @param targetPath 目标目录
     * @param filePath   文件路径
     * @return 生成的文件实例
     */
    public static File createEntryFile(String targetPath, String filePath) {
        if (targetPath == null || filePath == null) {
            return null;
        }
        File outFile = null;
        File f = null;
        try {
            // Given target .../h5/ and name abc/page/index.html, the segments abc and page build
            // .../h5/abc/page, which is created, and the file is index.html inside it. A
            // one-segment name leaves outFile null.
            String[] files = filePath.split("/");
            f = new File(targetPath);

            int count = files.length;
            if (count > 1) {
                for (int i = 0; i < count - 1; i++) {
                    f = new File(f, files[i]);
                }
                // The check covers the full file path, so a name such as ../x/y that escapes the
                // target yields null before any directory is made.
                if (!isInsideDir(new File(targetPath), new File(f, files[count - 1]))) {
                    return null;
                }
                if (!f.exists()) {
                    f.mkdirs();
                }
                filePath = files[files.length - 1];
                outFile = new File(f, filePath);
            }
        } catch (Exception e) {
            Logc.e(LOG_TAG, e.toString());
        }
        return outFile;
    }

    /**
     * 获取文件夹大小
     *
     * @param targetFile 文件夹实例
     * @return 大小
     */
    public static long getDirSize(File targetFile) {
        long size = 0;

        // Sums file sizes over the whole tree; a null or missing path gives 0.
        if (targetFile != null && targetFile.exists()) {
            File flist[] = targetFile.listFiles();
            for (File f : flist) {
                if (f.isDirectory()) {
                    size = size + getDirSize(f);
                } else {
                    size = size + getFileSize(f);
                }
            }
        }
        return size;
    }

    /**
     * 获取文件大小
     *
     * @param f 文件实例
     * @return 文件大小
     */
    public static long getFileSize(File f) {
        long size = 0;
        FileInputStream fis = null;
        if (f != null && f.exists()) {
            try {
                fis = new FileInputStream(f);
                // For a newly opened local file, available reports the bytes left to read, as an
                // int, which serves as its length.
                size = fis.available();
            } catch (Exception e) {
                Logc.e(LOG_TAG, e.toString());
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        } else {
            // A missing file is created empty and counted as 0.
            try {
                f.createNewFile();
            } catch (IOException e) {
                Logc.e(LOG_TAG, e.toString());
            }
        }
        return size;
    }

    /**
     * 得到文件的md5
     *
     * @param inputFile
     * @return
     */
    public static String getFileMd5(File inputFile) {
        String resultString = "";
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(inputFile);
            // The whole file is memory-mapped read-only and digested in a single update.
            MappedByteBuffer byteBuffer = fis.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, inputFile.length());
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(byteBuffer);
            byte[] bytes = md5.digest();
            for (byte b : bytes) {
                // Masking with 0xff turns negative bytes into 0 to 255, and one-digit values are
                // zero-padded (byte 10 gives 0a), so the digest becomes 32 lowercase hex
                // characters.
                String temp = Integer.toHexString(b & 0xff);
                if (temp.length() == 1) {
                    temp = "0" + temp;
                }
                resultString = resultString + temp;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null)
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }

        // Any exception is printed and leaves the result empty.
        return resultString;
    }

    /**
     * 判断文件是否位于指定目录之内
     */
    private static boolean isInsideDir(File baseDir, File file) {
        try {
            String basePath = baseDir.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            // Canonical paths resolve .. and symbolic links first, and appending the separator
            // stops a sibling such as /data/h5x from passing as inside /data/h5. An IOException
            // counts as outside.
            return filePath.equals(basePath) || filePath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            Logc.e(LOG_TAG, e.toString());
            return false;
        }
    }

    /**
     * 不声明地重新抛出受检异常
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so the original checked exception is thrown unchanged
        // without callers declaring it. Returning RuntimeException lets a call site write throw
        // sneakyThrow(e), which the compiler treats as ending the branch.
        throw (T) thrown;
    }
}
