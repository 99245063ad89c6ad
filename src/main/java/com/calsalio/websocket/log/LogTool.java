/*
 * Streams logcat on a background thread named LiveLog. startLiveLogThread and stopLiveLogThread
 * share thread and process under the instance lock. readLogcat publishes its process under the
 * same lock so that stop can destroy it. Each matching line reaches ILogNotify on the reading
 * thread.
 */
package com.calsalio.websocket.log;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 实时日志：在线程里读取 logcat 输出，把含 TAG 的行（TAG 为空时是每一行）交给 ILogNotify。
 */
public class LogTool {

    /** 过滤词，由 WebSocket 消息设置 */
    public static String TAG = "";

    private final ILogNotify notify;
    private Thread thread;
    private Process process;

    public interface ILogNotify {
        void notify(String line);
    }

    public LogTool(ILogNotify notify) {
        this.notify = notify;
    }

    /** 已在读取时不再启动第二个线程 */
    public synchronized void startLiveLogThread() {
        if (thread != null && thread.isAlive()) {
            return;
        }
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                readLogcat();
            }
        }, "LiveLog");
        thread.start();
    }

    public synchronized void stopLiveLogThread() {
        if (process != null) {
            // Destroying the process closes its output, which unblocks readLine; an interrupt
            // alone would not end a blocked read.
            process.destroy();
            process = null;
        }
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    private void readLogcat() {
        try {
            Process p = Runtime.getRuntime().exec(new String[]{"logcat", "-v", "time"});
            synchronized (this) {
                process = p;
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
            try {
                String line;
                // The interrupt check ends the loop between lines, and null from readLine ends it
                // when logcat exits.
                while (!Thread.currentThread().isInterrupted() && (line = reader.readLine()) != null) {
                    // TAG is read again for every line, so a new filter applies from the next line
                    // on.
                    if (TextUtils.isEmpty(TAG) || line.contains(TAG)) {
                        notify.notify(line);
                    }
                }
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            Log.e("LogTool", "logcat unavailable", e);
        }
    }
}
