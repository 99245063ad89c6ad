/*
 * Keeps a device's H5 plug-in pages current: for each intent it makes sure the shared common H5
 * package is installed, then compares the product plug version stored in shared preferences with
 * the one the server reports, downloads and unzips a newer or not yet installed package, and
 * records its size, version and page path. Progress reaches the UI as local broadcasts of one
 * mutable status bean, plugStatusBean, which the steps update before calling sendPlugStatus.
 * Control runs from processPlugIntent either straight to checkProductVersion or through
 * requestCommonApp, whose successful common install chains into checkProductVersion; product
 * updates then pass through downloadProductPlug and installProductPlug, and postCompleteStatus
 * sends the closing FINISH.
 */
package com.calsalio.h5.sdk.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.calsalio.basic.data.api.utils.Api;
import com.calsalio.basic.data.http.okhttp.listener.DownloadProgressListener;
import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.h5.sdk.api.impl.DeviceSdkRepository;
import com.calsalio.h5.sdk.api.impl.PlugRepository;
import com.calsalio.h5.sdk.bean.H5DevicePlugBean;
import com.calsalio.h5.sdk.bean.H5DeviceSdkBean;
import com.calsalio.h5.sdk.bean.H5GetPlugBean;
import com.calsalio.h5.sdk.bean.H5PlugIntentBean;
import com.calsalio.h5.sdk.biz.H5PlugUpdateController;
import com.calsalio.h5.sdk.biz.H5SdkManager;
import com.calsalio.h5.sdk.utils.H5CacheUtil;
import com.calsalio.h5.sdk.utils.H5FileUtil;
import com.calsalio.h5.sdk.utils.H5VersionUtil;
import com.calsalio.log.Logc;

import java.io.IOException;

import rx.functions.Action1;

/**
 * 升级的类
 */
public class H5PlugIntentService extends IntentService {

    /**
     * Device request read from the intent extra; when it is null, processPlugIntent stops after
     * the START broadcast.
     */
    private H5PlugIntentBean intentBean;

    /**
     * Common package version read from preferences in requestCommonApp; empty means no common
     * package is recorded, which makes onCommonResult download it and makes onCommonError report
     * other API errors.
     */
    private String commonVersion = null;
    private String pendingVersion = null;
    /**
     * Page path taken from the product cache by checkProductVersion; while it is non-empty, a
     * non-API failure of the version check is not broadcast, because a usable local path was
     * already sent.
     */
    private String plugPath;

    private DeviceBean deviceBean;
    private H5DevicePlugBean devicePlugBean;

    /**
     * Status object that each step mutates and sendPlugStatus broadcasts; a new instance is
     * created at the start of every intent.
     */
    private H5GetPlugBean plugStatusBean;

    private final String logTag = H5SdkManager.tagPrefix + H5PlugIntentService.class.getSimpleName();

    /**
     * Action string of the local broadcasts; receivers have to register for exactly this value to
     * get status updates.
     */
    public String broadcastAction = "com.calsalio.h5.plug.receiver";

    public H5PlugIntentService() {
        super("H5PlugIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The extra key has to match the one used by whoever starts the service; an absent extra
        // leaves intentBean null.
        intentBean = (H5PlugIntentBean) intent.getSerializableExtra("H5_PLUG_INTENT_BEAN");
        processPlugIntent();
    }

    public void processPlugIntent() {
        // A fresh status bean and no cached path per intent, so fields set during an earlier run
        // (path, error id, progress) are not carried into this run's broadcasts or error checks.
        plugStatusBean = new H5GetPlugBean();
        plugPath = null;
        if (null != plugStatusBean) {
            plugStatusBean.setStatus(H5VersionUtil.H5_PLUG_STASUS_START);
            sendPlugStatus();
        }

        // Without a request bean, only the START status goes out for this intent.
        if (null != intentBean) {
            deviceBean = intentBean.getDeviceBean();
            // When a common package already exists, the product check runs at once; otherwise the
            // common package is fetched first and the product check follows from downloadCommon.
            if (hasCommonPath()) {
                checkProductVersion();
            } else {
                requestCommonApp();

            }

        }
    }

    /**
     * 检查产品的版本
     */
    private void checkProductVersion() {
        final String productId = String.valueOf(deviceBean.getProductId());
        String deviceId = String.valueOf(deviceBean.getDeviceId());
        // A valid product cache lets the stored page path be broadcast immediately, so receivers
        // have a path while the server is still asked below for a newer version.
        boolean isValid = H5CacheUtil.isProductCacheValid(getApplicationContext(), productId);
        if (isValid) {
            plugPath = SharePreferencesUtil.getString(getApplication(),
                    "H5_PRODUCTID_URL" + productId);
            if (plugStatusBean != null) {
                plugStatusBean.setStatus(H5VersionUtil.H5_PLUG_STASUS_LOCAL_PATH);
                plugStatusBean.setH5PlugPath(plugPath);
                Logc.d(logTag,plugPath);
                sendPlugStatus();
            }
        }

        PlugRepository plugRepository = new PlugRepository();
        // An empty stored version is sent to the server as "0"; onProductVersionResult re-reads
        // the raw preference so it can still tell a first install apart.
        String currentVersion = SharePreferencesUtil.getString(getApplicationContext(), "H5_PRODUCTID_VERSION" + productId);
        if (TextUtils.isEmpty(currentVersion)) {
            currentVersion = "0";
        }
        // productId is final so the result callback can capture it; errors are routed to
        // onProductVersionError.
        plugRepository.fetchDevicePlug(productId, deviceId, currentVersion).subscribe(new Action1<Object>() {
            @Override
            public void call(Object result) {
                onProductVersionResult(productId,(ApiResult) result);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                onProductVersionError(throwable);
            }
        });
    }

    /**
     * Chooses between first install, immediate update, announced update or nothing. Example:
     * stored "3", server "5" and status "2" downloads at once; the same versions with any other
     * status broadcast HAS_NEW_VERSION with the plug bean and then FINISH; a server version of "3"
     * or lower broadcasts nothing here.
     */
    private void onProductVersionResult(String productId,ApiResult result){
        H5DevicePlugBean plugBean = (H5DevicePlugBean) result.getData();
        String version = plugBean.getMainVersion();
        String currentVersion = SharePreferencesUtil.getString(getApplicationContext(), "H5_PRODUCTID_VERSION" + productId);
        if (TextUtils.isEmpty(currentVersion)) {
            //没有缓存就要下载product 的插件
            downloadProductPlug(plugBean);
        } else {
            // Both versions have to be decimal integer strings; Integer.parseInt throws
            // NumberFormatException otherwise.
            int newVersion = Integer.parseInt(version);
            int oldVersion = Integer.parseInt(currentVersion);
            if (newVersion > oldVersion) {
                int status = Integer.parseInt(plugBean.getStatus());
                // Only a status of 2 downloads here; any other value just hands the plug bean to
                // receivers with HAS_NEW_VERSION.
                if (status == 2) {
                    downloadProductPlug(plugBean);
                } else {
                    if (null != plugStatusBean) {
                        plugStatusBean.setStatus(H5VersionUtil.H5_PLUG_STASUS_HAS_NEW_VERSION);
                        plugStatusBean.setH5DevicePlugBean(plugBean);
                        sendPlugStatus();
                    }
                    postCompleteStatus();
                }
            }
        }
    }

    /**
     * API error code 100022707 ends the run with FINISH instead of an error; other API errors
     * always broadcast GET_ERROR, while network or other failures broadcast it only when no cached
     * page path was sent earlier in this run.
     */
    final void onProductVersionError(Throwable throwable){
        if (throwable instanceof ApiException) {
            ApiException apiException = ((ApiException) throwable);
            if(apiException.getCode() == 100022707) {
                Logc.d(logTag,apiException.toString());
                if (plugStatusBean != null) {
                    plugStatusBean.setStatus(H5VersionUtil.H5_PLUG_STASUS_FINISH);
                    sendPlugStatus();
                }
            }else{
                if (plugStatusBean != null) {
                    plugStatusBean.setStatus(H5VersionUtil.H5_PLUG_STASUS_GET_ERROR);
                    plugStatusBean.setErrId(H5VersionUtil.H5_PLUG_PATH_DEAL_FAILE);
                    plugStatusBean.setErrMsg("get h5 path failed ");
                    sendPlugStatus();
                }
            }
        } else {
            Logc.d(logTag + "get h5 plug error", throwable.toString());
            if (TextUtils.isEmpty(plugPath)) {
                if (plugStatusBean != null) {
                    plugStatusBean.setStatus(H5VersionUtil.H5_PLUG_STASUS_GET_ERROR);
                    plugStatusBean.setErrId(H5VersionUtil.H5_PLUG_PATH_DEAL_FAILE);
                    plugStatusBean.setErrMsg("get h5 path failed ");
                    sendPlugStatus();
                }
            }
        }
    }

    /**
     * @name 检查公共插件是否存在，存在时启动公共插件的检查服务
     */
    private boolean hasCommonPath() {
        // Returns true exactly when a common directory path is recorded; in that case it may also
        // start the common update service as a side effect.
        boolean hasPath = true;
        //查看是否已经存在公共应用
        String cmmPath = H5CacheUtil.getCommonDirPath(getApplicationContext());
        if (TextUtils.isEmpty(cmmPath)) {
            hasPath = false;
        } else {
            //如果isloading正在下载就不请求下载了
            boolean isLoading = H5PlugUpdateController.getInstance().getLoading();
            // The controller's loading flag keeps later intents from starting H5ComIntentService
            // again; it is set right after the start and is not cleared in this class.
            if (!isLoading) {
                Logc.d(logTag,"check h5 com ");
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), H5ComIntentService.class);
                getApplication().startService(intent);
                H5PlugUpdateController.getInstance().setLoading(true);
            }
        }
        return hasPath;
    }

    /**
     * @name 请求家居通用应用
     */
    public void requestCommonApp() {
        String appSign = SharePreferencesUtil.getString(getApplicationContext(), "CURRENT_APP_SIGN");
        // The common cache is reconciled with the current app sign before commonVersion is read,
        // so that read sees the reconciled state.
        H5CacheUtil.clearCommonCacheIfChanged(getApplicationContext(), appSign);
        // The app sign itself is the preference key for the common version; downloadCommon writes
        // the new version, or null on failure, under the same key.
        commonVersion = SharePreferencesUtil.getString(getApplicationContext(), appSign);
        new DeviceSdkRepository().fetchDeviceSdk(appSign).subscribe(new Action1<Object>() {
            @Override
            public void call(Object result) {
                onCommonResult((ApiResult) result);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                onCommonError(throwable);
            }
        });
    }

    private void onCommonResult(ApiResult result){
        // A non-zero result code is only logged: no status is broadcast and no product check runs.
        if (result.getCode() != 0) {
            Logc.e(logTag, "get h5 common error");
        } else {
            H5DeviceSdkBean sdkBean = (H5DeviceSdkBean) result.getData();
            if (sdkBean != null) {
                // Example: no stored version downloads; stored "4" with server "6" downloads;
                // stored "6" with server "6" ends the run here without a product check or further
                // broadcast.
                if (TextUtils.isEmpty(commonVersion)) {
                    //缓存不存在则下载
                    downloadCommon(sdkBean);
                } else {
                    int newVersion = Integer.parseInt(sdkBean.getMainVersion());
                    int oldVersion = Integer.parseInt(commonVersion);
                    if (newVersion > oldVersion) {
                        downloadCommon(sdkBean);
                    }
                }
            }
        }
    }

    /**
     * Follows onProductVersionError, except that other API errors are reported only when no common
     * version is stored, and every non-API failure is reported.
     */
    private void onCommonError(Throwable throwable){
        if (throwable instanceof ApiException) {
            ApiException apiException = ((ApiException) throwable);
            if(apiException.getCode() == 100022707) {
                Logc.d(logTag,apiException.toString());
                if (plugStatusBean != null) {
                    plugStatusBean.setStatus(H5VersionUtil.H5_PLUG_STASUS_FINISH);
                    sendPlugStatus();
                }
            }else{
                if (TextUtils.isEmpty(commonVersion)) {
                    if (plugStatusBean != null) {
                        plugStatusBean.setStatus(H5VersionUtil.H5_PLUG_STASUS_GET_ERROR);
                        plugStatusBean.setErrId(H5VersionUtil.H5_PLUG_PATH_DEAL_FAILE);
                        plugStatusBean.setErrMsg("get h5 path failed ");
                        sendPlugStatus();
                    }
                }
            }
        } else {
            Logc.e(logTag + "get h5 plug error", throwable.toString());
            if (plugStatusBean != null) {
                plugStatusBean.setStatus(H5VersionUtil.H5_PLUG_STASUS_GET_ERROR);
                plugStatusBean.setErrId(H5VersionUtil.H5_PLUG_PATH_DEAL_FAILE);
                plugStatusBean.setErrMsg("get h5 path failed ");
                sendPlugStatus();
            }
        }
    }

    /**
     * @name 下载解压公共插件
     * 保存新的commonversion
     */
    private void downloadCommon(final H5DeviceSdkBean sdkBean) {
        // The archive is saved in the app cache directory; an empty URL skips the download and
        // broadcasts nothing.
        String cacheDir = getApplication().getCacheDir().toString();
        String returnUrl = sdkBean.getUrl();
        if (!TextUtils.isEmpty(returnUrl)) {
            Api.getInstance().download(returnUrl, cacheDir, new DownloadProgressListener() {
                // Common downloads send no progress to receivers.
                @Override
                public void update(long bytesRead, long contentLength, boolean done) {

                }

                @Override
                public void onStart() {
                    Logc.d(logTag,"on start download common zip");
                }

                @Override
                public void onComplete(String path) {
                    Logc.d(logTag,"on finish download common zip");
                    try {
                        String md5 = sdkBean.getFileMd5();
                        // An empty download path or MD5 counts as a failure, and the stored
                        // version is set to null so the next run treats the common package as
                        // absent and downloads it again.
                        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(md5)) {
                            //下载路径或者md5为空
                            SharePreferencesUtil.putString(getApplicationContext(), sdkBean.getAppSign(), null);
                            if (plugStatusBean != null) {
                                plugStatusBean.setStatus(H5VersionUtil.H5_PLUG_STASUS_GET_ERROR);
                                plugStatusBean.setErrId(H5VersionUtil.H5_PLUG_PATH_DEAL_FAILE);
                                plugStatusBean.setErrMsg("get h5 path failed ");
                                sendPlugStatus();
                            }
                        } else {
                            //解压并获得rootDir
                            String rootPath = H5FileUtil.unzipAndGetRootName(getApplicationContext(), path, md5);
                            // An empty root name from unzipping is handled the same way, clearing
                            // the stored version.
                            if (TextUtils.isEmpty(rootPath)) {
                                SharePreferencesUtil.putString(getApplicationContext(), sdkBean.getAppSign(), null);
                                if (plugStatusBean != null) {
                                    plugStatusBean.setStatus(H5VersionUtil.H5_PLUG_STASUS_GET_ERROR);
                                    plugStatusBean.setErrId(H5VersionUtil.H5_PLUG_PATH_DEAL_FAILE);
                                    plugStatusBean.setErrMsg("get h5 path failed ");
                                    sendPlugStatus();
                                }
                            } else {
                                // The size is stored under "H5_COMMON_SIZE" plus the app sign and
                                // the version after it; only then does the chained product check
                                // run, using the deviceBean set by processPlugIntent.
                                String newPath = H5FileUtil.getH5RootDir(getApplicationContext()) + rootPath;
                                long size = H5FileUtil.getSizeOfPath(getApplicationContext(), newPath);
                                SharePreferencesUtil.putLong(getApplicationContext(),
                                        "H5_COMMON_SIZE" + sdkBean.getAppSign(),size);
                                SharePreferencesUtil.putString(getApplicationContext(), sdkBean.getAppSign(), sdkBean.getMainVersion());
                                //检测下方更新后是否有产品包更新
                                checkProductVersion();
                            }
                        }
                    } catch (IOException e) {
                        //下载解压失败
                        Logc.e(logTag, e.toString());
                        // An IOException from unzipping or sizing ends in GET_ERROR; unlike the
                        // empty-value cases, the stored version is left as it was.
                        if (plugStatusBean != null) {
                            plugStatusBean.setStatus(H5VersionUtil.H5_PLUG_STASUS_GET_ERROR);
                            plugStatusBean.setErrId(H5VersionUtil.H5_PLUG_PATH_DEAL_FAILE);
                            plugStatusBean.setErrMsg("get h5 path failed ");
                            sendPlugStatus();
                        }
                    }
                }

                @Override
                public void onFailed(Throwable throwable) {
                    Logc.e("return url is " + throwable.toString());
                    // A failed common download reports PATH_DEAL_FAILE and leaves the stored
                    // version untouched.
                    if (plugStatusBean != null) {
                        plugStatusBean.setStatus(H5VersionUtil.H5_PLUG_STASUS_GET_ERROR);
                        plugStatusBean.setErrId(H5VersionUtil.H5_PLUG_PATH_DEAL_FAILE);
                        plugStatusBean.setErrMsg("get h5 path failed ");
                        sendPlugStatus();
                    }
                }
            });
        }
    }

    /**
     * Sends the current state of plugStatusBean through LocalBroadcastManager, so only receivers
     * inside this app that are registered for broadcastAction get it, under the extra key
     * "H5_PLUG_SERVICE_MSG_STATUES_DATA".
     */
    private void sendPlugStatus() {
        //发广播给页面进度条
        if (!(null == plugStatusBean)) {
            Intent resultIntent = new Intent(broadcastAction);
            resultIntent.putExtra("H5_PLUG_SERVICE_MSG_STATUES_DATA", plugStatusBean);
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(resultIntent);
        }
    }

    /**
     * @name 下载产品插件
     */
    private void downloadProductPlug(final H5DevicePlugBean plugBean) {
        String cacheDir = getApplication().getCacheDir().toString();
        String returnUrl = plugBean.getUrl();
        // Unlike downloadCommon, an empty URL here is reported as GET_ERROR with DOWNLOAD_FAILE.
        if (!TextUtils.isEmpty(returnUrl)) {
            Api.getInstance().download(returnUrl, cacheDir, new DownloadProgressListener() {
                // Progress is broadcast only while done is false; the finished state comes from
                // installProductPlug via onComplete.
                @Override
                public void update(long bytesRead, long contentLength, boolean done) {
                    //不是最后一条 返回进度
                    if (!done) {
                        // Percent of bytes read: 512 of 2048 gives 512*100/2048 = 25. With float
                        // math, a contentLength of 0 gives infinity, which the cast turns into
                        // Integer.MAX_VALUE and the next line clamps to 100; 0 of 0 gives NaN,
                        // which casts to 0.
                        final int progress = (int) (((float) bytesRead) * 100 / (float) contentLength);
                        int value = progress > 100 ? 100 : progress;
                        if (plugStatusBean != null) {
                            plugStatusBean.setStatus(H5VersionUtil.H5_PLUG_STASUS_PROGESS);
                            plugStatusBean.setProgess(value);
                            sendPlugStatus();
                        }
                    }
                }

                @Override
                public void onStart() {
                    Logc.d(logTag + "download h5 plug", "onStart");
                }

                @Override
                public void onComplete(String path) {
                    // The package is installed inside the download's completion callback.
                    installProductPlug(path, plugBean);
                }

                @Override
                public void onFailed(Throwable throwable) {
                    Logc.e(logTag + "download h5 plug " + throwable.toString());
                    if (plugStatusBean != null) {
                        plugStatusBean.setStatus(H5VersionUtil.H5_PLUG_STASUS_GET_ERROR);
                        // Download failures carry DOWNLOAD_FAILE and install failures
                        // PATH_DEAL_FAILE, so receivers can tell them apart.
                        plugStatusBean.setErrId(H5VersionUtil.H5_PLUG_DOWNLOAD_FAILE);
                        plugStatusBean.setErrMsg("get h5 path failed ");
                        sendPlugStatus();
                    }
                }
            });
        } else {
            //未获取到下载路径
            if (plugStatusBean != null) {
                plugStatusBean.setStatus(H5VersionUtil.H5_PLUG_STASUS_GET_ERROR);
                plugStatusBean.setErrId(H5VersionUtil.H5_PLUG_DOWNLOAD_FAILE);
                plugStatusBean.setErrMsg("get h5 path failed ");
                sendPlugStatus();
            }
        }
    }

    /**
     * @param zipPath     下载的zip路径
     * @param plugBean H5DevicePlugBean
     * @name 将zip路径解压，安装插件
     */
    private void installProductPlug(String zipPath, H5DevicePlugBean plugBean) {
        // On success it writes the three product-id-keyed preference entries that later runs read:
        // size, version and page URL.
        try {
            String md5 = plugBean.getFileMd5();
            // An empty zip path or MD5 fails without unzipping and, unlike the common package,
            // leaves stored product data unchanged.
            if (TextUtils.isEmpty(zipPath) || TextUtils.isEmpty(md5)) {
                //下载路径或者md5为空
                if (plugStatusBean != null) {
                    plugStatusBean.setStatus(H5VersionUtil.H5_PLUG_STASUS_GET_ERROR);
                    plugStatusBean.setErrId(H5VersionUtil.H5_PLUG_PATH_DEAL_FAILE);
                    plugStatusBean.setErrMsg("get h5 path failed ");
                    sendPlugStatus();
                }
            } else {
                //解压并获得rootDir
                String rootPath = H5FileUtil.unzipAndGetRootName(getApplicationContext(), zipPath, md5);
                if (TextUtils.isEmpty(rootPath)) {
                    if (plugStatusBean != null) {
                        plugStatusBean.setStatus(H5VersionUtil.H5_PLUG_STASUS_GET_ERROR);
                        plugStatusBean.setErrId(H5VersionUtil.H5_PLUG_PATH_DEAL_FAILE);
                        plugStatusBean.setErrMsg("get h5 path failed ");
                        sendPlugStatus();
                    }
                } else {
                    String newPath = H5FileUtil.getH5RootDir(getApplicationContext()) + rootPath;
                    //计算路径占用磁盘大小。
                    long size = H5FileUtil.getSizeOfPath(getApplicationContext(), newPath);
                    //保存插件大小到本地
                    SharePreferencesUtil.putLong(getApplicationContext(),
                            "H5_PRODUCTID_SIZE" + plugBean.getProductId(),size);
                    // Example: an H5 root of "/h5/" and an archive root of "p1" give the stored
                    // URL "/h5/p1/page".
                    String rootDir = newPath + "/page";
                    // The version and URL keys use the same product id suffix that
                    // checkProductVersion and onProductVersionResult read.
                    SharePreferencesUtil.putString(getApplicationContext(),
                            "H5_PRODUCTID_VERSION" + plugBean.getProductId(), plugBean.getMainVersion());
                    SharePreferencesUtil.putString(getApplicationContext(),
                            "H5_PRODUCTID_URL" + plugBean.getProductId(), rootDir);
                    if (plugStatusBean != null) {
                        plugStatusBean.setStatus(H5VersionUtil.H5_PLUG_STASUS_LOCAL_PATH);
                        plugStatusBean.setH5PlugPath(rootDir);
                        sendPlugStatus();
                    }
                    // FINISH follows the LOCAL_PATH broadcast after a short delay.
                    postCompleteStatus();
                }
            }
        } catch (IOException e) {
            //下载解压失败
            Logc.e(logTag, e.toString());
            // Unzip or sizing I/O failures leave the previous version and URL in place.
            if (plugStatusBean != null) {
                plugStatusBean.setStatus(H5VersionUtil.H5_PLUG_STASUS_GET_ERROR);
                plugStatusBean.setErrId(H5VersionUtil.H5_PLUG_PATH_DEAL_FAILE);
                plugStatusBean.setErrMsg("get h5 path failed ");
                sendPlugStatus();
            }
        }
    }

    /**
     * Posts FINISH to the main looper 50 ms later; the runnable reads plugStatusBean when it runs,
     * so it sends whatever bean that field holds at that moment, which may be one created by a
     * later intent.
     */
    private void postCompleteStatus() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (null != plugStatusBean) {
                    plugStatusBean.setStatus(H5VersionUtil.H5_PLUG_STASUS_FINISH);
                    sendPlugStatus();
                }
            }
        }, 50);
    }

}
