/*
 * Lazily created singleton that fans out log lines: post calls each registered listener in order,
 * on the posting thread.
 */
package com.calsalio.websocket.ob;

import com.calsalio.websocket.log.LogTool;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 把实时日志的每一行转给登记的监听者（如 SmartLogService）
 */
public class LogManager {

    private static LogManager instance;
    /**
     * Because post iterates a snapshot, a listener unregistered during a post may still receive
     * that line.
     */
    private final List<LogTool.ILogNotify> listeners = new CopyOnWriteArrayList<>();

    public static synchronized LogManager getInstance() {
        if (instance == null) {
            instance = new LogManager();
        }
        return instance;
    }

    public void register(LogTool.ILogNotify listener) {
        listeners.add(listener);
    }

    public void unregister(LogTool.ILogNotify listener) {
        // Removes one matching registration; a listener that was never registered is ignored.
        listeners.remove(listener);
    }

    public void post(String line) {
        for (LogTool.ILogNotify l : listeners) {
            l.notify(line);
        }
    }
}
