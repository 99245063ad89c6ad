/*
 * When the device is on Wi-Fi, gathers log files from the enabled subfolders of the HetLog root
 * into one list, copies each into an upload folder and deletes the original, zips that folder into
 * a single archive and posts it through Api. Once the request returns, the zip folder is deleted
 * and, if the log tree is over a size threshold, files whose name dates are older than eight days
 * are removed. The Debug and Info folders are gathered at most once per calendar day, tracked by
 * date strings kept in ACache. The upload folder is cleared only on a result code of 0, so its
 * copies wait for a later run otherwise.
 */
package com.calsalio.hetlogmanagersdk.upload;

import android.app.IntentService;
import android.content.Intent;

import com.calsalio.basic.data.http.okhttp.listener.UploadProgressListener;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.ACache;
import com.calsalio.basic.utils.NetworkUtil;
import com.calsalio.hetlogmanagersdk.logConfig.Api;
import com.calsalio.log.HetLogRecord;
import com.calsalio.log.Logc;
import com.calsalio.log.io.ReadWriteUtils;
import com.calsalio.log.save.LogConstant;
import com.calsalio.log.utils.CompressUtil;
import com.calsalio.log.utils.HetLogFileUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import rx.functions.Action1;

/**
 * <pre>
 *     desc   : HetLogSDK 日志上传服务
 * </pre>
 */
public class LogUploadService extends IntentService {

    /**
     * Cache keys holding the last yyyy-MM-dd date on which the Debug or Info folder was gathered.
     */
    private static final String ACACHE_DEBUG_UPLOAD_TIME="acache_debug_upload_time";
    private static final String ACACHE_INFO_UPLOAD_TIME="acache_info_upload_time";

    /**
     * Day-level format; its output is compared with the cached dates, so a new day makes the
     * stored string differ.
     */
    public static final SimpleDateFormat yyyy_mm_dd = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    /**
     * Used to parse the date suffix of log file names when pruning old files.
     */
    public static final SimpleDateFormat yyyy_MM_dd_HH_mm_ss = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    //需要上传的日志文件复制后存放的位置（每个服务实例取当时的日志根目录）
    private final String UPLOAD_FOLDER = HetLogRecord.getInstance().getLogROOTPath()+"/HetLog/Upload";
    //需要上传的文件压缩成zip文件之后存放的位置
    private final String UPLOAD_ZIP_FOLDER = HetLogRecord.getInstance().getLogROOTPath()+"/HetLog/UploadZip";

    /**
     * The string names the IntentService worker thread.
     */
    public LogUploadService() {
        super("hetlogsdk");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Runs on the worker thread, one queued intent at a time; the intent's contents are not
        // read.
        copyFiletoUpload();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    //把需要上传的文件都复制到需要上传的文件夹中
    private void copyFiletoUpload() {

        // Any exception ends this run with only its message logged; files copied before the
        // failure stay in the upload folder.
        try {
            //判断是否开启WIFI，开启则上传日志
            if (NetworkUtil.isWifi(this)) {

                // Kept and checked again after the copy loop to decide whether to zip.
                File uploadfolder = new File(UPLOAD_FOLDER);
                if (!uploadfolder.exists()) {
                    HetLogFileUtil.createFolder(UPLOAD_FOLDER);
                }
                ACache aCache = ACache.get(HetLogRecord.getInstance().getApplicationContext());
                // Today's date string, compared with the cached keys for the once-a-day folders.
                String nowDateTime = yyyy_mm_dd.format(new Date(System.currentTimeMillis()));
                //查找需要上传的crash，blocl日志文件
                ArrayList<File> uploadFileList = new ArrayList<File>();
                // findFiles appends to the shared list; crash and block logs are gathered on every
                // Wi-Fi run, whatever the flags.
                HetLogFileUtil.findFiles(HetLogRecord.getInstance().getLogROOTPath()+"/HetLog/" + LogConstant.CRASH_LOG, uploadFileList);
                HetLogFileUtil.findFiles(HetLogRecord.getInstance().getLogROOTPath()+"/HetLog/" + LogConstant.BLOCK_LOG, uploadFileList);


                //没开启logc，则不上传业务异常日志
                if (HetLogRecord.isLogcExceptionAvailable) {
                    HetLogFileUtil.findFiles(HetLogRecord.getInstance().getLogROOTPath()+"/HetLog/" + LogConstant.EXCEPTION_LOG, uploadFileList);
                }

                if (HetLogRecord.isErrorLogAvailable) {
                    String bluetoothExPath = HetLogRecord.getInstance().getLogROOTPath()+"/HetLog/" + LogConstant.BLUETOOTH_EX_LOG;
                    String httpErrorPath = HetLogRecord.getInstance().getLogROOTPath()+"/HetLog/" + LogConstant.HTTP_ERROR_LOG;
                    String wifiExPath = HetLogRecord.getInstance().getLogROOTPath()+"/HetLog/" + LogConstant.WIFI_EX_LOG;
                    HetLogFileUtil.findFiles(bluetoothExPath, uploadFileList);
                    HetLogFileUtil.findFiles(httpErrorPath, uploadFileList);
                    HetLogFileUtil.findFiles(wifiExPath, uploadFileList);
                }

                //没有打开Debug日志保存功能不上传
                if (HetLogRecord.isDebugLogAvailable) {
                    //debug日志每天第一次启动程序时上传
                    if(aCache.getAsString(ACACHE_DEBUG_UPLOAD_TIME)==null||!aCache.getAsString(ACACHE_DEBUG_UPLOAD_TIME).equals(nowDateTime)){
                        // The date is stored only when findFiles returns true; if it returns
                        // false, the folder is tried again on the next run that same day.
                        if(HetLogFileUtil.findFiles(HetLogRecord.getInstance().getLogROOTPath()+"/HetLog/Debug", uploadFileList)){
                            aCache.put(ACACHE_DEBUG_UPLOAD_TIME,yyyy_mm_dd.format(new Date(System.currentTimeMillis())));
                        }
                    }
                }
                //没有打开Info日志保存功能不上传
                if (HetLogRecord.isInfoLogAvailable) {
                    //info日志每天第一次启动程序时上传
                    if(aCache.getAsString(ACACHE_INFO_UPLOAD_TIME)==null||!aCache.getAsString(ACACHE_INFO_UPLOAD_TIME).equals(nowDateTime)){
                        // Same once-per-day rule as Debug, using its own cache key, so the two
                        // folders are tracked separately.
                        if(HetLogFileUtil.findFiles(HetLogRecord.getInstance().getLogROOTPath()+"/HetLog/Info", uploadFileList)){
                            aCache.put(ACACHE_INFO_UPLOAD_TIME,yyyy_mm_dd.format(new Date(System.currentTimeMillis())));
                        }
                    }
                }

                //页面日志
                if (HetLogRecord.isPageLogAvailable) {
                    HetLogFileUtil.findFiles(HetLogRecord.getInstance().getLogROOTPath()+"/HetLog/" + LogConstant.PAGE_INFO_COMPLETE, uploadFileList);
                }

                //事件日志
                if (HetLogRecord.isEventLogAvailable) {
                    HetLogFileUtil.findFiles(HetLogRecord.getInstance().getLogROOTPath()+"/HetLog/" + LogConstant.EVENT_INFO_COMPLETE, uploadFileList);
                }


                //把文件复制到上传文件夹，并删除原文件
                for (File file : uploadFileList) {
                    // Each copy keeps only the file name, so files with the same name from
                    // different folders map to the same target path.
                    ReadWriteUtils.readFileByBybeBuffer(file.getAbsolutePath(), UPLOAD_FOLDER + "/" + file.getName());
                    // The original is deleted after copying, so the next run does not gather it
                    // again.
                    HetLogFileUtil.deleteFile(file);
                }
                // Counts everything in the folder, including copies left by an earlier failed
                // upload, so a run with no new files still retries them.
                if (uploadfolder.exists() && uploadfolder.listFiles().length != 0) {
                    zipUploadFile();
                }
            }
        } catch (Exception e) {
            Logc.e("hetlogsdk", e.getMessage());

        }
    }


    //文件夹压缩
    private void zipUploadFile() {
        // Both are final, so the result callbacks below can delete them.
        File uploadfolder = new File(UPLOAD_FOLDER);
        final File uploadZipfolder = new File(UPLOAD_ZIP_FOLDER);

        yyyy_MM_dd_HH_mm_ss.format(Calendar.getInstance().getTime());
        // A fixed archive name; folders for it are prepared only when the archive is absent.
        File zipfile = new File(UPLOAD_ZIP_FOLDER + "/Upload.zip");
        if (!zipfile.exists()) {
            HetLogFileUtil.createDipPath(zipfile.getPath());
        }

        // Uploads only if zipping reports success; otherwise both folders stay as they are.
        if (CompressUtil.zipFileAtPath(uploadfolder.getAbsolutePath(), zipfile.getAbsolutePath())) {
            String path="/v1/app/cms/app/upgrade/upload";
            // The progress listener is a no-op, so upload progress is not reported.
            Api.getInstance().uploadTextFiles(4, path, "log", new UploadProgressListener() {
                @Override
                public void onRequestProgress(long bytesWrite, long contentLength) {

                }
            }, zipfile).subscribe(new Action1<ApiResult<String>>() {
                @Override
                public void call(ApiResult<String> result) {
                    // Any code other than 0 keeps the upload folder for the next attempt.
                    if(result.getCode()==0){
                        Logc.e("hetlogsdk","upload success , "+result.toString(),false);
                        //把上传的日志文件及文件夹删除 Upload
                        HetLogFileUtil.deleteDir(uploadfolder);
                    }
                    // Removed on both paths, so the next upload builds the archive afresh.
                    HetLogFileUtil.deleteDir(uploadZipfolder);
                    checkLogLimitedSize();
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable e) {
                    // On failure the upload folder is left untouched and only the archive is
                    // discarded.
                    HetLogFileUtil.deleteDir(uploadZipfolder);
                    checkLogLimitedSize();
                    Logc.e("hetlogsdk", "upload fail ,exception : " + e.getMessage());
                }
            });
        }


    }


    /**
     * 检测是否超过了存储空间上限值
     */
    private void checkLogLimitedSize() {
        // Measures the whole HetLog tree, Upload and UploadZip included, against 50.0 in the unit
        // chosen by the second argument.
        if (HetLogFileUtil.getFileOrFilesSize(HetLogRecord.getInstance().getLogROOTPath()+"/HetLog/", 3) > 50.0) {
            try {
                ArrayList<File> fileList = new ArrayList<File>();
                // Gathers every file under the tree, not just one log type.
                HetLogFileUtil.findFiles(HetLogRecord.getInstance().getLogROOTPath()+"/HetLog/", fileList);
                for (File file : fileList) {
                    String filename = HetLogFileUtil.getFileName(file.getAbsolutePath());
                    // The date is the text after the last underscore; if it does not parse as
                    // yyyy-MM-dd HH:mm:ss, the exception ends the scan for all remaining files.
                    int start = filename.lastIndexOf("_");
                    if (start != -1) {
                        String fileDate = filename.substring(start + 1, filename.length());
                        // The limit 691200000 ms is 8 days × 86,400,000 ms per day.
                        long date = yyyy_MM_dd_HH_mm_ss.parse(fileDate).getTime();
                        long now = System.currentTimeMillis();
                        //超过8天的日志文件删除
                        if (now - date > 691200000L) {
                            HetLogFileUtil.deleteDir(file);
                        }
                    }
                }
            }catch(Exception e){
                Logc.e("hetlogsdk",e.getMessage());
            }

        }

    }
}
