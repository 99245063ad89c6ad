/*
 * Names the subfolders under HetLog that Logc and HetLogWriterImpl write into. Each *_COMPLETE
 * name is the destination that writePageCompleteLog uses for a finished session of the matching
 * folder.
 */
package com.calsalio.log.save;

/**
 * 日志目录名（位于 &lt;日志根目录&gt;/HetLog/ 下）
 */
public class LogConstant {
    public static final String CRASH_LOG = "Crash";
    public static final String BLOCK_LOG = "Block";
    public static final String EXCEPTION_LOG = "Exception";
    public static final String BLUETOOTH_EX_LOG = "BluetoothEx";
    public static final String HTTP_ERROR_LOG = "HttpError";
    public static final String WIFI_EX_LOG = "WifiEx";
    public static final String PAGE_INFO = "PageInfo";
    public static final String PAGE_INFO_COMPLETE = "PageInfoComplete";
    public static final String EVENT_INFO = "EventInfo";
    public static final String EVENT_INFO_COMPLETE = "EventInfoComplete";
}
