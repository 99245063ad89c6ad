/*
 * Holds the process-wide log root path and the static switches that Logc and HetLogWriterImpl
 * check before writing to the HetLog folders. Call init before any folder writes are expected;
 * setLogDir may come before or after it.
 */
package com.calsalio.log;

import android.content.Context;

import com.calsalio.log.utils.HetLogFileUtil;

/**
 * 日志保存配置：日志根目录（其下 HetLog/&lt;目录&gt;）与各类日志的开关。
 * Debug、Info、业务异常、错误日志的开关由服务端下发（Hetlogmanager），默认关闭；页面与事件统计默认开启。
 */
public class HetLogRecord {

    /**
     * Only init sets this. While it is false, HetLogWriterImpl writes nothing, so calling
     * setLogDir alone does not enable folder logging.
     */
    public static boolean initSuccess = false;
    public static boolean isDebugLogAvailable = false;
    public static boolean isInfoLogAvailable = false;
    public static boolean isLogcExceptionAvailable = false;
    public static boolean isErrorLogAvailable = false;
    public static boolean isPageLogAvailable = true;
    public static boolean isEventLogAvailable = true;

    private static HetLogRecord instance;
    private Context applicationContext;
    private String logRootPath;
    private String customLogDir;

    public static synchronized HetLogRecord getInstance() {
        if (instance == null) {
            instance = new HetLogRecord();
        }
        return instance;
    }

    /**
     * 没有用 setLogDir 指定目录时，日志放在应用的外部文件目录（没有时用内部文件目录）。
     */
    public void init(Context context) {
        applicationContext = context.getApplicationContext();
        // A directory given to setLogDir before init wins over the default. If setLogDir is called
        // after init, it replaces logRootPath directly.
        logRootPath = customLogDir != null ? customLogDir : HetLogFileUtil.appFilesDir(context).getAbsolutePath();
        initSuccess = true;
    }

    public void setLogDir(Context context, String logDir) {
        applicationContext = context.getApplicationContext();
        customLogDir = logDir;
        logRootPath = logDir;
    }

    public String getLogROOTPath() {
        return logRootPath;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }
}
