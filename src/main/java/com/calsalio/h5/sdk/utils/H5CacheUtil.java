/*
 * Checks and resets the H5 package data kept in shared preferences, under keys built by appending
 * a product id or a version key to the prefixes in H5VersionUtil. isProductCacheValid compares the
 * size recorded for a product with the size now on disk, measured through H5FileUtil. On any
 * mismatch it wipes that product's entries with clearProductCache, so the next check fails as
 * well. clearCommonCacheIfChanged applies the same size test to the shared common directory and
 * resets its stored version and size.
 */
package com.calsalio.h5.sdk.utils;

import android.content.Context;
import android.text.TextUtils;

import com.calsalio.basic.utils.SharePreferencesUtil;

import java.io.File;

/**
 * 缓存相关工具类
 */
public class H5CacheUtil {
    /**
     * 判断在具体productid中更新产品的h5是否有效
     *
     * @param context   当前上下文
     * @param productid 产品id或者virtualid
     * @return 返回是否有效
     */
    public static boolean isProductCacheValid(Context context, String productid) {
        // The result is true only when every check passes: a stored URL exists, that path exists,
        // the URL contains PAGE_SUFFIX, and the size on disk equals the stored positive size. Each
        // failing branch clears this product's entries.
        boolean isValid = false;
        String url = SharePreferencesUtil.getString(context, H5VersionUtil.H5_PRODUCTID_URL + productid);
        if (!TextUtils.isEmpty(url)) {
            if (H5FileUtil.fileExists(url)) {
                if (url.contains(H5FileUtil.PAGE_SUFFIX)) {
                    // Removing the suffix turns a page path such as .../h5/abc/page into its
                    // package directory .../h5/abc, whose whole tree is measured. A size of -1 or
                    // 0 from H5FileUtil fails the positive check below.
                    long localSize = H5FileUtil.getSizeOfPath(context, url.replace(H5FileUtil.PAGE_SUFFIX, ""));
                    long remoteSize = SharePreferencesUtil.getLong(context, H5VersionUtil.H5_PRODUCTID_SIZE + productid);
                    if (remoteSize > 0 && localSize > 0 && localSize == remoteSize) {
                        isValid = true;
                    } else {
                        clearProductCache(context, productid);
                    }
                } else {
                    clearProductCache(context, productid);
                }
            } else {
                clearProductCache(context, productid);
            }
        } else {
            clearProductCache(context, productid);
        }
        return isValid;
    }

    /**
     * 获取公用文件目录
     *
     * @param context
     * @return
     */
    public static String getCommonDirPath(Context context) {
        String path = null;
        String rootPath = H5FileUtil.getH5RootDir(context);
        if (!TextUtils.isEmpty(rootPath)) {
            String commonPath = rootPath + "/common/";
            File commonFile = new File(commonPath);
            if (commonFile.exists()) {
                path = commonPath;
            }
        }
        // Null when the root path is empty or the common directory does not exist.
        return path;
    }

    /**
     * 如果公共文件改变则清除缓存
     *
     * @param context 当前上下文
     */
    public static void clearCommonCacheIfChanged(Context context, String version) {

        // The argument is itself the preferences key that holds the stored common version. The
        // entries survive only when that version is present, the common directory exists, and both
        // sizes are positive and equal. Every other path nulls the version and zeroes the stored
        // size.
        String localVersion = SharePreferencesUtil.getString(context, version);
        if (!TextUtils.isEmpty(localVersion)) {
            String commonPath = getCommonDirPath(context);
            if (!TextUtils.isEmpty(commonPath)) {
                long localSize = H5FileUtil.getSizeOfPath(context, commonPath);
                long remoteSize = SharePreferencesUtil.getLong(context, H5VersionUtil.H5_COMMON_SIZE + version);
                if (localSize > 0 && remoteSize > 0) {
                    if (localSize != remoteSize) {
                        // 需要重新下载
                        SharePreferencesUtil.putString(context, version, null);
                        SharePreferencesUtil.putLong(context, H5VersionUtil.H5_COMMON_SIZE + version, 0);
                    }
                } else {
                    // 需要重新下载
                    SharePreferencesUtil.putString(context, version, null);
                    SharePreferencesUtil.putLong(context, H5VersionUtil.H5_COMMON_SIZE + version, 0);
                }
            } else {
                // 需要重新下载
                SharePreferencesUtil.putString(context, version, null);
                SharePreferencesUtil.putLong(context, H5VersionUtil.H5_COMMON_SIZE + version, 0);
            }
        } else {
            // 需要重新下载
            SharePreferencesUtil.putString(context, version, null);
            SharePreferencesUtil.putLong(context, H5VersionUtil.H5_COMMON_SIZE + version, 0);
        }
    }

    /**
     * 清除productid下的数据缓存
     *
     * @param context
     * @param productid
     */
    public static void clearProductCache(Context context, String productid) {
        // Resetting all three keys leaves the stored URL empty, so isProductCacheValid returns
        // false for this id until new values are written.
        SharePreferencesUtil.putLong(context, H5VersionUtil.H5_PRODUCTID_SIZE + productid, 0);
        SharePreferencesUtil.putString(context, H5VersionUtil.H5_PRODUCTID_URL + productid, null);
        SharePreferencesUtil.putString(context, H5VersionUtil.H5_PRODUCTID_VERSION + productid, null);
    }
}
