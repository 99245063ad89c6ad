/*
 * Started service that opens one log file in onCreate, receives lines by registering with
 * LogManager, and closes the file in onDestroy. notify and the close share the service lock, so no
 * line is written while the file is closing.
 */
package com.calsalio.websocket.log;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.calsalio.log.utils.HetLogFileUtil;
import com.calsalio.websocket.ob.LogManager;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 缓存日志：运行期间把实时日志的每一行写入应用外部文件目录下 SmartLog/log_yyyyMMdd_HHmmss.txt，
 * 停止时写完并关闭文件。由 LogcatService 的指令 4 启动、5 停止。
 */
public class SmartLogService extends Service implements LogTool.ILogNotify {

    private BufferedWriter writer;

    @Override
    public void onCreate() {
        super.onCreate();
        File dir = new File(HetLogFileUtil.appFilesDir(this), "SmartLog");
        dir.mkdirs();
        String name = "log_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date()) + ".txt";
        try {
            // Append mode. Registration happens only after the writer opens, so a failed open
            // leaves the service unregistered.
            writer = new BufferedWriter(new FileWriter(new File(dir, name), true));
            LogManager.getInstance().register(this);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public synchronized void notify(String line) {
        try {
            writer.write(line);
            // Lines are buffered and reach the file when the buffer fills or when the writer is
            // closed.
            writer.newLine();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering first stops new lines from arriving before the writer is closed.
        LogManager.getInstance().unregister(this);
        synchronized (this) {
            try {
                if (writer != null) {
                    writer.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
