/*
 * Downloads and unpacks one H5 plugin package described by an intent extra, and reports each stage
 * by local broadcast. A single status object is updated and re-sent at each stage. The stages are
 * START, then PROGESS with a percentage, then LOCAL_PATH with the page folder, and finally FINISH
 * posted 50 ms later. Any failure sends GET_ERROR with an error id and message instead. On
 * success, the size, version and page path are saved in preferences under keys suffixed with the
 * product id.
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
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.h5.sdk.bean.H5DevicePlugBean;
import com.calsalio.h5.sdk.bean.H5GetPlugBean;
import com.calsalio.h5.sdk.biz.H5SdkManager;
import com.calsalio.h5.sdk.utils.H5FileUtil;
import com.calsalio.h5.sdk.utils.H5VersionUtil;
import com.calsalio.log.Logc;

import java.io.IOException;

/**
 * 1 联网下载插件包并解压
 * 2 将状态封装成model类，通过本地广播发送出去
 * 3 activity注册广播，在onreceive中进行后续的UI处理
 */
public class H5NewPlugIntentService extends IntentService {
    private final String logTag = H5SdkManager.tagPrefix + H5NewPlugIntentService.class.getSimpleName();

    /**
     * Set from the intent on each delivery and passed on to downloadPlug.
     */
    private H5DevicePlugBean devicePlugBean;
    /**
     * Receivers must register with LocalBroadcastManager for this action to get the status
     * messages.
     */
    public String broadcastAction = "com.calsalio.h5.new.plug.receiver";
    /**
     * One object is reused for every broadcast, so fields set earlier, such as progress or path,
     * still appear in later messages.
     */
    private H5GetPlugBean plugState = new H5GetPlugBean();


    public H5NewPlugIntentService() {
        super("H5PlugIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // The extra must be present, because downloadPlug reads its URL straight away.
        devicePlugBean = (H5DevicePlugBean) intent.getSerializableExtra("H5_DEVICE_PLUG_BEAN");
        if (plugState != null) {
            // START goes out before the download begins, so receivers see it first.
            plugState.setStatus(H5VersionUtil.H5_PLUG_STASUS_START);
            broadcastStatus();
        }
        downloadPlug(devicePlugBean);
    }

    private void broadcastStatus() {
        if (plugState != null) {
            Intent intent = new Intent(broadcastAction);
            intent.putExtra("H5_PLUG_SERVICE_MSG_STATUES_DATA", plugState);
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
        }
    }


    private void downloadPlug(final H5DevicePlugBean h5DevicePlugBean) {
        String cacheDir = getApplication().getCacheDir().toString();
        String url = h5DevicePlugBean.getUrl();
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(cacheDir)) {
            Api.getInstance().download(url, cacheDir, new DownloadProgressListener() {

                @Override
                public void onStart() {
                    Logc.d(logTag + "download h5 plug", "onStart");
                }

                @Override
                public void update(long bytesRead, long contentLength, boolean done) {
                    if (!done) {
                        // Percent of bytes read, computed in float: 512 of 2048 gives 25. If
                        // contentLength is 0, the result is infinity (cast to Integer.MAX_VALUE,
                        // then clamped to 100) or NaN for 0 bytes (cast to 0). The done update is
                        // skipped, so completion status comes only from onComplete.
                        int result = (int) ((float) bytesRead * 100 / contentLength);
                        if (result > 100) {
                            result = 100;
                        }
                        if (plugState != null) {
                            plugState.setStatus(H5VersionUtil.H5_PLUG_STASUS_PROGESS);
                            plugState.setProgess(result);
                            broadcastStatus();
                        }
                    }
                }

                @Override
                public void onFailed(Throwable throwable) {
                    Logc.e(logTag + "download h5 plug " + throwable.toString());
                    if (plugState != null) {
                        plugState.setStatus(H5VersionUtil.H5_PLUG_STASUS_GET_ERROR);
                        // A download failure and an empty URL both report the download-failure id.
                        // Unpack failures later use the path-handling id.
                        plugState.setErrId(H5VersionUtil.H5_PLUG_DOWNLOAD_FAILE);
                        plugState.setErrMsg("get h5 path failed ");
                        broadcastStatus();
                    }
                }

                @Override
                public void onComplete(String filepath) {
                    handleDownloadedPlug(filepath, h5DevicePlugBean);
                }
            });

        } else {
            // An empty URL or cache dir skips the download and reports the same error as a failed
            // download.
            if (plugState != null) {
                plugState.setStatus(H5VersionUtil.H5_PLUG_STASUS_GET_ERROR);
                plugState.setErrId(H5VersionUtil.H5_PLUG_DOWNLOAD_FAILE);
                plugState.setErrMsg("get h5 path failed ");
                broadcastStatus();
            }
        }
    }

    /**
     * Runs in the download callback. On success it stores size, version and the page folder (root
     * dir + folder + /page) under H5_PRODUCTID_* keys plus the product id, then broadcasts
     * LOCAL_PATH with that folder.
     */
    private void handleDownloadedPlug(String filepath, H5DevicePlugBean h5DevicePlugBean) {
        try {
            String md5 = h5DevicePlugBean.getFileMd5();

            if (!TextUtils.isEmpty(filepath) && !TextUtils.isEmpty(md5)) {
                String folderName = H5FileUtil.unzipAndGetRootName(getApplicationContext(), filepath, md5);

                if (!TextUtils.isEmpty(folderName)) {
                    String path = H5FileUtil.getH5RootDir(getApplicationContext()) + folderName;
                    //记录 原始大小
                    long size = H5FileUtil.getSizeOfPath(getApplicationContext(), path);

                    SharePreferencesUtil.putLong(getApplicationContext(), "H5_PRODUCTID_SIZE" + h5DevicePlugBean.getProductId(), size);
                    //记录 H5解压后插件路径
                    String path_page_folder = path + "/page";

                    SharePreferencesUtil.putString(getApplicationContext(), "H5_PRODUCTID_VERSION" + h5DevicePlugBean.getProductId(), h5DevicePlugBean.getMainVersion());
                    SharePreferencesUtil.putString(getApplicationContext(), "H5_PRODUCTID_URL" + h5DevicePlugBean.getProductId(), path_page_folder);

                    if (plugState != null) {
                        plugState.setStatus(H5VersionUtil.H5_PLUG_STASUS_LOCAL_PATH);
                        plugState.setH5PlugPath(path_page_folder);
                        broadcastStatus();
                    }
                    //50毫秒后再做一次广播，确保最终状态一定被注册广播的业务收到
                    postStatusDelayed();

                } else {
                    if (plugState != null) {
                        // Three failures send GET_ERROR with the path-handling id and store
                        // nothing: unzip returns no folder, the file path or MD5 is empty, or an
                        // IOException is thrown.
                        plugState.setStatus(H5VersionUtil.H5_PLUG_STASUS_GET_ERROR);
                        plugState.setErrId(H5VersionUtil.H5_PLUG_PATH_DEAL_FAILE);
                        plugState.setErrMsg("get h5 path failed ");
                        broadcastStatus();
                    }
                }
            } else {
                if (plugState != null) {
                    plugState.setStatus(H5VersionUtil.H5_PLUG_STASUS_GET_ERROR);
                    plugState.setErrId(H5VersionUtil.H5_PLUG_PATH_DEAL_FAILE);
                    plugState.setErrMsg("get h5 path failed ");
                    broadcastStatus();
                }
            }

        } catch (IOException e) {
            Logc.e(logTag, e.toString());
            if (plugState != null) {
                plugState.setStatus(H5VersionUtil.H5_PLUG_STASUS_GET_ERROR);
                plugState.setErrId(H5VersionUtil.H5_PLUG_PATH_DEAL_FAILE);
                plugState.setErrMsg("get h5 path failed ");
                broadcastStatus();
            }
        }

    }

    private void postStatusDelayed() {
        // Posted to the main looper, so it runs on the main thread apart from the worker. Because
        // plugState is shared, the FINISH message still carries the page path set just before.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (plugState != null) {
                    plugState.setStatus(H5VersionUtil.H5_PLUG_STASUS_FINISH);
                    broadcastStatus();
                }
            }
        }, 50);

    }

}
