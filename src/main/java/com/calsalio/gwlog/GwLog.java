/*
 * Ties the Logc logger to a saved set of per-level write switches kept in an ACache named
 * "getway_app". init must run first: it hands Logc a LogxImpl, opens the cache, loads the saved
 * LogBean and copies its flags into Logc's static fields. setLogBean later saves a new set and
 * applies it at once.
 */
package com.calsalio.gwlog;

import android.content.Context;

import com.calsalio.gwlog.bean.LogBean;
import com.calsalio.basic.utils.ACache;
import com.calsalio.log.Logc;

public class GwLog {

    public static LogBean gLogArgs;
    static ACache cache;
    /** log文件保存的路径*/
    public static String logSaveDirPath;

    public GwLog() {
    }

    public static void init(Context context) {
        Logc.init(context, new LogxImpl());
        cache = ACache.get(context, "getway_app");
        gLogArgs = getLogBean();
        resetLogArgs(gLogArgs);
    }

    public static LogBean getLogBean() {
        // Before init the cache is null, so a fresh LogBean with every flag false is returned and
        // gLogArgs is left unchanged.
        if(cache != null) {
            Object stored = cache.getAsObject("LogBean");
            if(stored != null && stored instanceof LogBean) {
                LogBean logBean = (LogBean)stored;
                gLogArgs = logBean;
                return logBean;
            }
        }

        return new LogBean();
    }

    public static void setLogBean(LogBean logBean) {
        // Before init, or for a null bean, nothing is saved or applied.
        if(cache != null && logBean != null) {
            cache.put("LogBean", logBean);
            gLogArgs = logBean;
            resetLogArgs(logBean);
        }
    }

    public static void onTerminate() {
        Logc.onTerminate();
    }

    public static void resetLogArgs(LogBean logBean) {
        if(logBean != null) {
            Logc.isWriteInfo = logBean.isWriteInfo();
            Logc.isWriteWarm = logBean.isWriteWarm();
            Logc.isWriteVerbose = logBean.isWriteVerbose();
            Logc.isWriteError = logBean.isWriteError();
            Logc.isWriteDebug = logBean.isWriteDebug();
            Logc.isWriteAll = logBean.isWriteAll();
        }

    }
}
