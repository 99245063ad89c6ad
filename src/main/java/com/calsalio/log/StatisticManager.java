/*
 * Keeps static page, session and event timing state and writes tab-separated lines to log files
 * through HetLogWriterImpl. onResume and onPause bracket each page view. onPause(String) writes
 * the page line and starts a countdown, so a session record is written unless an onResume cancels
 * it within mDuration; onPause() ends the session at once. A session record merges the page and
 * event logs into their complete files, framed by a header and trailer. init must run first,
 * because onResume and onPause(String) use mSessionTimer, and the Context set by init(Context) is
 * needed by getSessionEnd.
 */
package com.calsalio.log;

import android.content.Context;
import android.os.CountDownTimer;

import com.calsalio.log.save.LogConstant;
import com.calsalio.log.save.impl.HetLogWriterImpl;
import com.calsalio.log.utils.HetLogAndroidDeviceUtil;

import java.util.HashMap;

public class StatisticManager {

    /**
     * Wall-clock times in milliseconds.
     */
    private static long mSessionStartTime;
    private static long mPageResumeTime;
    private static long mPagePauseTime;

    private static CountDownTimer mSessionTimer;
    /**
     * Countdown length in ms; the default of 30000 ends a session 30 s after the last page pause.
     */
    private static long mDuration= 30000;

    /**
     * True means the next onResume starts a new session; it is false while a session end is
     * pending.
     */
    private static boolean mSessionIsRecord =true;
    /**
     * Pending event start times keyed by event id; a repeated onEventStart replaces the entry, and
     * onEventStop reads it without removing it.
     */
    private static HashMap<String,EventTempBean> mHashMap=new HashMap<>();

    private static String mEndTag ="\t";
    private static String mLineEndTag ="\n";
    private static Context mContext;

    private static String mPageName;

    public static  void  init(Context context) {
         mContext=context;

        init();
    }

    /**
     * Builds the timer without starting it; the 1000 ms ticks do nothing.
     */
    public static  void  init() {

        mSessionTimer = new CountDownTimer(mDuration, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // Expiry closes the session and marks the next resume as a new session.
                mSessionIsRecord = true;
                recordSession();
            }
        };
    }

    //设置会话结束前的等待时间，单位s
    public static void setSessionContinueSecond(long second){
        // Converts seconds to ms, e.g. 60 → 60000; the timer is rebuilt because a CountDownTimer's
        // length is fixed when it is built.
        mDuration=second*1000;
        if(mSessionTimer!=null) {
            mSessionTimer.cancel();
            mSessionTimer=null;
        }
        init();

    }

    //页面恢复时记录页面名称和开始时间，需要时开始新的会话
    public static void onResume(String pageName) {

        mPageName=pageName;
        // Cancelling here means a return within the timeout continues the same session.
        mSessionTimer.cancel();
        mPageResumeTime = System.currentTimeMillis();

        // While the flag is false the old start time is kept, so one session can span several
        // pages.
        if (mSessionIsRecord) {

            mSessionStartTime = System.currentTimeMillis();

        }
    }

    //记录页面并立即结束会话
    public static void onPause(){
        // Set before recording, so the next onResume starts a new session.
        mSessionIsRecord = true;
        mPagePauseTime = System.currentTimeMillis();
        recordPage();
        recordSession();
    }

   public static void onPause(String pageName) {
       mPageName=pageName;
        mSessionIsRecord = false;
        mSessionTimer.start();
        mPagePauseTime = System.currentTimeMillis();
        recordPage();
    }

    //会话开始时间
    public static long getOneshots(){

        return mSessionStartTime;
    }

    //会话持续时间，即[会话开始时间，页面暂停时间]
    public static  long getLaunchDuration(){

        // E.g. a start of 10,000 and a pause of 25,000 give 15,000 ms.
        return mPagePauseTime-mSessionStartTime;
    }

    //会话开始时间戳
    public static  long getTimestamp(){

        return mSessionStartTime;
    }

    //页面名称
    public static  String getPageName(){

        return mPageName;
    }

    //app页面的停留时间，单位s
    public static long getPageSeconds(){

        // Integer division truncates, e.g. 2,500 ms → 2.
        return (mPagePauseTime-mPageResumeTime)/1000;
    }


   private static String getSessionStart() {

        StringBuilder pre=new StringBuilder();
                // Three tab-ended fields; the first and third are both the session start time.
                pre.append(getOneshots()+mEndTag).append(getLaunchDuration()+mEndTag)
               .append(getTimestamp()+mEndTag);
        return pre.toString();
    }

    private static String getSessionEnd() {

        StringBuilder last=new StringBuilder();
        // Platform, MAC address and version name, ending the record with a newline.
        last.append("Android"+mEndTag).
                append(HetLogAndroidDeviceUtil.getFormatMacAddress(mContext)+mEndTag)
                .append(HetLogAndroidDeviceUtil.getVersionName(mContext)+mLineEndTag);
        return last.toString();
    }

    private static void  recordPage() {

        StringBuilder content=new StringBuilder();
                // Name and seconds, each tab-ended, then a newline, so the line has a trailing
                // tab.
                content.append(getPageName()+mEndTag).
                append(getPageSeconds()+mEndTag+mLineEndTag);
        HetLogWriterImpl.getInstance().writePageLog(content.toString(), LogConstant.PAGE_INFO);
    }

    private static void  recordSession() {
        //存储上传需要的参数
        HetLogWriterImpl.getInstance().writePageCompleteLog(getSessionStart(),getSessionEnd(), LogConstant.PAGE_INFO, LogConstant.PAGE_INFO_COMPLETE);
        // The event log is closed with the same header and trailer as the page log.
        HetLogWriterImpl.getInstance().writePageCompleteLog(getSessionStart(),getSessionEnd(), LogConstant.EVENT_INFO, LogConstant.EVENT_INFO_COMPLETE);

    }


   public static   void onEvent(String eventId){

        StringBuilder content=new StringBuilder();
                // Instant events record a duration of 0.
                content.append(eventId+mEndTag)
                .append(System.currentTimeMillis()+mEndTag+"0"+mEndTag+mLineEndTag);
        HetLogWriterImpl.getInstance().writePageLog(content.toString(), LogConstant.EVENT_INFO);

    }

    public static void onEventStart(String eventId){
        long eventStartTime = System.currentTimeMillis();
        EventTempBean eventTempBean =new EventTempBean();
        eventTempBean.setEventId(eventId);
        eventTempBean.setEventStartTime(eventStartTime);
        mHashMap.put(eventId,eventTempBean);
    }


    public static void onEventStop(String eventId) {

        // An id with no matching onEventStart writes nothing.
        EventTempBean eventTempBean = mHashMap.get(eventId);

        if(eventTempBean!=null) {

            StringBuilder content=new StringBuilder();
                    // The duration is in whole seconds, truncated.
                    content.append(eventTempBean.getEventId()+mEndTag)
                    .append(eventTempBean.getEventStartTime()+mEndTag)
                    .append((System.currentTimeMillis()-eventTempBean.getEventStartTime())/1000+mEndTag+mLineEndTag);
            HetLogWriterImpl.getInstance().writePageLog(content.toString(), LogConstant.EVENT_INFO);

        }

    }

    public static   void onEvent(String eventId,long duration){

        StringBuilder content=new StringBuilder();
                // The caller's duration is written as given, with no unit conversion.
                content.append(eventId+mEndTag)
                .append(System.currentTimeMillis()+mEndTag+duration+mEndTag+mLineEndTag);
        HetLogWriterImpl.getInstance().writePageLog(content.toString(), LogConstant.EVENT_INFO);

    }


}
