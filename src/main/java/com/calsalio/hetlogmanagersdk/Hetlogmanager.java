/*
 * Hetlogmanager is a single shared entry point for the logging SDK. init starts a remote request
 * for log switches keyed by the app's package name, then initialises HetLogRecord and
 * StatisticManager with the same Context. When the request answers or fails, the switches are
 * copied into HetLogRecord's static flags and LogUploadService is started. The page and event
 * methods pass straight through to StatisticManager. setLogDir only acts while
 * HetLogRecord.initSuccess is false.
 */
package com.calsalio.hetlogmanagersdk;

import android.content.Context;
import android.content.Intent;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.StringUtils;
import com.calsalio.basic.utils.SystemInfoUtils;
import com.calsalio.hetlogmanagersdk.logConfig.HetLogApi;
import com.calsalio.hetlogmanagersdk.logConfig.ParamValueBean;
import com.calsalio.hetlogmanagersdk.upload.LogUploadService;
import com.calsalio.log.HetLogRecord;
import com.calsalio.log.Logc;
import com.calsalio.log.StatisticManager;

import org.json.JSONObject;

import rx.functions.Action1;

public class Hetlogmanager {
    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static Hetlogmanager mDelegate;


    private Hetlogmanager(){

    }
    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from each creating an instance.
     */
    public static Hetlogmanager getInstance() {

        if (mDelegate == null) {
            synchronized (Hetlogmanager.class) {
                if (mDelegate == null) {
                    mDelegate = new Hetlogmanager();
                }
            }
        }
        return mDelegate;
    }


    /**
     * A null context only logs an error, so no config request, log record setup or statistics
     * setup happens. The config request is subscribed before HetLogRecord and StatisticManager are
     * initialised.
     */
    public void init(Context context) {
        if (context == null) {
            Logc.e("Hetlogmanagersdk  init fail ,Please check  Context is null !", false);
        } else {
            getLogConfig(context);
            HetLogRecord.getInstance().init(context);       // 日志保存配置
            StatisticManager.init(context);         // 统计初始化
        }
    }

    public void setSessionContinueSecond(long interval) {
        StatisticManager.setSessionContinueSecond(interval);
    }

    public void onResume(String pageName) {
        StatisticManager.onResume(pageName);
    }

    public void onPause(String pageName) {
        StatisticManager.onPause(pageName);
    }

    public void onPause() {
        StatisticManager.onPause();
    }

    public void onEvent(String eventId) {
        StatisticManager.onEvent(eventId);
    }

    public void onEventStart(String eventId) {
        StatisticManager.onEventStart(eventId);
    }

    public void onEventStop(String eventId) {
        StatisticManager.onEventStop(eventId);
    }

    public void onEvent(String eventId, long duration) {
        StatisticManager.onEvent(eventId, duration);
    }

    /**
     * Once HetLogRecord.initSuccess is true the call is silently ignored, so the directory must be
     * set while that flag is still false.
     */
    public void setLogDir(Context context, String logDir) {
        if (!HetLogRecord.initSuccess) {
            HetLogRecord.getInstance().setLogDir(context, logDir);
        }
    }

    /**
     * 获取日志控制开关
     */
    private void getLogConfig(final Context context){
        // The package name is the "name" parameter of the config request, so each app reads its
        // own switch set.
        String pkgName = SystemInfoUtils.getPackageName(context);

        HetLogApi logApi = new HetLogApi();
        logApi.getParamValue(pkgName).subscribe(new Action1<ApiResult<ParamValueBean>>() {
            @Override
            public void call(ApiResult<ParamValueBean> result) {
                // With a non-zero code or a blank value, no flag is touched, but the upload
                // service below is still started.
                if (result.getCode() == 0) {
                    ParamValueBean bean = result.getData();
                    if (bean != null && !StringUtils.isBlank(bean.getValue())) {
                        try {
                            JSONObject jsonObject = new JSONObject(bean.getValue());

                            // optInt gives 0 for a missing or non-numeric key, and only exactly 1
                            // turns a flag on. For example,
                            // {"isDebugLogAvailable":1,"isInfoLogAvailable":2} sets debug to true
                            // and the other three to false.
                            int isDebugLogAvailable = jsonObject.optInt("isDebugLogAvailable");
                            int isInfoLogAvailable = jsonObject.optInt("isInfoLogAvailable");
                            int isLogcExceptionAvailable = jsonObject.optInt("isLogcExceptionAvailable");
                            int isErrorLogAvailable = jsonObject.optInt("isErrorLogAvailable");

                            HetLogRecord.isDebugLogAvailable = isDebugLogAvailable == 1 ? true : false;
                            HetLogRecord.isInfoLogAvailable = isInfoLogAvailable == 1 ? true : false;
                            HetLogRecord.isLogcExceptionAvailable = isLogcExceptionAvailable == 1 ? true : false;
                            HetLogRecord.isErrorLogAvailable = isErrorLogAvailable == 1 ? true : false;

                            Logc.d("hetlogsdk", "isDebugLogAvailable = " + (isDebugLogAvailable == 1 ? "true" : "false") +
                                    ", isInfoLogAotevailable = " + (isInfoLogAvailable == 1 ? "true" : "false") +
                                    ", isLogcExceptionAvailable = " + (isLogcExceptionAvailable == 1 ? "true" : "false") +
                                    ", isErrorLogAvailable = " + (isErrorLogAvailable == 1 ? "true" : "false"));
                        } catch (Exception e) {
                            // This is reached when the value is not valid JSON. No flag is
                            // assigned then, because optInt itself does not throw, so the earlier
                            // values stay.
                            e.printStackTrace();

                            Logc.e("hetlogsdk", e.getMessage());
                        }
                    }
                }
                // 开关确定后上传日志（仅 Wi-Fi 下）
                context.startService(new Intent(context, LogUploadService.class));
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Logc.e("hetlogsdk", throwable.getMessage());
                // On a request error the flags keep whatever values they had, and the upload is
                // still started so logs are not held back by a failed config fetch.
                context.startService(new Intent(context, LogUploadService.class));
            }
        });
    }
}
