package com.calsalio.basic.utils;

public class FileUtils {

    /**
     * Last path segment of a URL without its query, e.g. "https://h/a/b.apk?x=1" gives "b.apk".
     */
    public static String getFileName(String url) {
        String path = url.contains("?") ? url.substring(0, url.indexOf('?')) : url;
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
