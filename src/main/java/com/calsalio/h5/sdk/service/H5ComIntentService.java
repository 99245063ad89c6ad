/*
 * Checks the server for a newer common H5 package for the app sign stored in preferences, and
 * installs it if needed. requestCommonUpdate reads the sign and the cached version first, then
 * subscribes to the repository call. onCommonResult compares that cached version with the server's
 * version. A newer or first-time package is downloaded, unzipped after an MD5-backed check, and
 * its size and version are recorded in preferences. The stored version is keyed by the sign
 * itself.
 */
package com.calsalio.h5.sdk.service;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.calsalio.basic.data.api.utils.Api;
import com.calsalio.basic.data.http.okhttp.listener.DownloadProgressListener;
import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.h5.sdk.api.impl.DeviceSdkRepository;
import com.calsalio.h5.sdk.bean.H5DeviceSdkBean;
import com.calsalio.h5.sdk.biz.H5SdkManager;
import com.calsalio.h5.sdk.utils.H5CacheUtil;
import com.calsalio.h5.sdk.utils.H5FileUtil;
import com.calsalio.log.Logc;

import java.io.IOException;

public class H5ComIntentService extends IntentService {
    private final String logTag = H5SdkManager.tagPrefix + H5ComIntentService.class.getSimpleName();
    /**
     * Set by requestCommonUpdate before the request and read later by onCommonResult, so the two
     * must run in that order.
     */
    private String cachedVersion = null;
    private String appSign = null;

    public H5ComIntentService() {
        super("H5PlugIntentService");
    }

    /**
     * The intent's contents are ignored; every delivery starts a fresh update check.
     */
    @Override
    protected void onHandleIntent(Intent intent) {

        fetchCommon();
    }


    public void fetchCommon() {

        //从preference获取缓存的版本号
        requestCommonUpdate();
    }

    @SuppressWarnings("unchecked")
    public void requestCommonUpdate() {
        // The sign is stored under CURRENT_APP_SIGN and then used as the key for its own version.
        // clearCommonCacheIfChanged runs before the version is read, so the read sees preferences
        // after that call.
        appSign = SharePreferencesUtil.getString(getApplicationContext(), "CURRENT_APP_SIGN");
        H5CacheUtil.clearCommonCacheIfChanged(getApplicationContext(), appSign);
        cachedVersion = SharePreferencesUtil.getString(getApplicationContext(), appSign);
        DeviceSdkRepository deviceSdkRepository = new DeviceSdkRepository();
        deviceSdkRepository.fetchDeviceSdk(appSign)
                .subscribe(this::onCommonResult, this::onCommonError);

    }

    @SuppressWarnings("unchecked")
    void onCommonResult(ApiResult result) {
        // A non-zero code counts as failure and stops here without downloading.
        if (result.getCode() != 0) {
            Logc.e(logTag, "get h5 common error");
            return;
        }
        H5DeviceSdkBean h5DeviceSdkBean = (H5DeviceSdkBean) result.getData();
        if (h5DeviceSdkBean != null) {
            // An empty cached version means nothing is installed, so any returned package is
            // downloaded. Otherwise both versions are compared as integers: cached 3 with server 5
            // downloads, 5 with 5 does not. A non-numeric version throws NumberFormatException.
            if (TextUtils.isEmpty(cachedVersion)) {
                downloadCommon(h5DeviceSdkBean);
            } else {
                int newVer = Integer.parseInt(h5DeviceSdkBean.getMainVersion());
                int oldVer = Integer.parseInt(cachedVersion);
                if (newVer > oldVer) {
                    downloadCommon(h5DeviceSdkBean);
                }
            }
        }
    }

    void onCommonError(Throwable error) {
        // ApiException codes other than the one below are dropped without logging. Every other
        // error type is logged at error level.
        if (error instanceof ApiException) {
            ApiException apiException = (ApiException) error;
            //此错误码表示已是最新版本
            if (apiException.getCode() == 100022707) {
                Logc.d(logTag, apiException.toString());
                Logc.d(logTag, "h5 commmon is new version");
            }
        } else {
            Logc.e(logTag + "get h5 plug error", error.toString());
        }

    }


    private void downloadCommon(final H5DeviceSdkBean h5DeviceSdkBean) {
        // The zip goes into the app cache dir. An empty URL skips the download and leaves
        // preferences untouched.
        String cacheDir = getApplication().getCacheDir().toString();
        String url = h5DeviceSdkBean.getUrl();
        if (!TextUtils.isEmpty(url)) {
            Api.getInstance().download(url, cacheDir, new DownloadProgressListener() {
                @Override
                public void onStart() {
                    Logc.d(logTag, "on start download common zip");
                }

                @Override
                public void update(long bytesRead, long contentLength, boolean done) {

                }

                @Override
                public void onFailed(Throwable throwable) {
                    Logc.e("return url is " + throwable.toString());
                }

                @Override
                public void onComplete(String filepath) {
                    Logc.d(logTag, "on finish download common zip");
                    try {
                        String md5 = h5DeviceSdkBean.getFileMd5();
                        // Keys here come from the response's app sign. The version is written only
                        // after unzip returns a folder, with the size stored under H5_COMMON_SIZE
                        // plus the sign. An empty folder, file path or MD5 resets the version to
                        // null, so the next check downloads again. An IOException leaves the
                        // stored version unchanged.
                        if (!TextUtils.isEmpty(filepath) && !TextUtils.isEmpty(md5)) {
                            String folderName = H5FileUtil.unzipAndGetRootName(getApplicationContext(), filepath, md5);
                            if (!TextUtils.isEmpty(folderName)) {
                                String path = H5FileUtil.getH5RootDir(getApplicationContext()) + folderName;

                                //记录 原始大小
                                long size = H5FileUtil.getSizeOfPath(getApplicationContext(), path);
                                SharePreferencesUtil.putLong(getApplicationContext(), "H5_COMMON_SIZE" + h5DeviceSdkBean.getAppSign(), size);
                            } else {
                                SharePreferencesUtil.putString(getApplicationContext(), h5DeviceSdkBean.getAppSign(), null);
                                return;
                            }
                            SharePreferencesUtil.putString(getApplicationContext(), h5DeviceSdkBean.getAppSign(), h5DeviceSdkBean.getMainVersion());
                        } else {
                            SharePreferencesUtil.putString(getApplicationContext(), h5DeviceSdkBean.getAppSign(), null);
                        }
                    } catch (IOException e) {
                        Logc.e(logTag, e.toString());
                    }
                }
            });

        }
    }


}
