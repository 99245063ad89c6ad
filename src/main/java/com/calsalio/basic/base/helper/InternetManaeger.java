/*
 * Checks network reachability on a background thread that the constructor starts. Each probe opens
 * a connection to the host named by the het.host system property, with 3-second timeouts. Only a
 * change of state is reported: an RxBus event plus notifyObservers(1) when the network comes back,
 * or notifyObservers(2) when it goes offline. After each probe the thread waits on lock, so
 * nothing happens until another thread calls notifyAll on it. The helper threads started by
 * wakeup() and loop() send those notifications, once per request or every loopTime milliseconds,
 * and release() clears working so the waiting threads leave their loops.
 */
package com.calsalio.basic.base.helper;

import com.calsalio.basic.base.RxBus;
import com.calsalio.basic.base.helper.ob.InternetObservable;

import java.net.URL;
import java.net.URLConnection;

/**
 * <pre>
 *  该类用于监听网络是否连通
 * </pre>
 */
public class InternetManaeger extends InternetObservable implements Runnable {

    /**
     * Set by getInstnce; the constructor is public, so every other new call starts one more probe
     * thread.
     */
    public static InternetManaeger instance = null;

    /**
     * Holds the last reported state and starts true, so a first successful probe reports nothing
     * and a first failure reports offline.
     */
    private boolean bHasInternet = true;

    private Thread inetThread = null;

    private Thread wake;
    private Thread looper;

    private int loopTime = 1000;
    private boolean working = true;
    /**
     * False only while a probe is running; the looper thread notifies only when it is true.
     */
    private boolean onceOver = true;

    private byte[] lock = new byte[0];

    /**
     * 单利构造函数
     */
    public InternetManaeger() {
        if (inetThread == null) {
            inetThread = new Thread(this, "interstatusthread");
            inetThread.start();
        }
    }

    public static InternetManaeger getInstnce() {
        if (instance == null) {
            synchronized (InternetManaeger.class) {
                if (instance == null) {
                    instance = new InternetManaeger();
                }
            }
        }
        return instance;
    }

    @Override
    public void run() {
        URL netUrl = null;
        URLConnection netConn = null;
        // The lock is held for the whole loop and let go only inside lock.wait(), which is where
        // the helper threads can take it and notify.
        synchronized (lock) {
            while (working) {
                try {
                    netUrl = new java.net.URL(System.getProperty("het.host", "http://www.baidu.com"));
                    /*
                     * 以 URL 的创建一个 URLConnection 链接。如果此协议不支持 URL 连接，或者无法连接到该 URL 指向的资源，则抛出
                     * IOException。该方法很少在方法声明之外调用。通常的调用程序是建立 HttpURLConnections、
                     * JarURLConnections 等对象的 URL 子类
                     */
                    netConn = netUrl.openConnection();
                    // 设置超时为3秒
                    netConn.setReadTimeout(3000);
                    netConn.setConnectTimeout(3000);
                    onceOver = false;
                    // 链接
                    netConn.connect();
                    // 读取响应的日期头
                    netConn.getDate();

                    if (!bHasInternet) {
                        bHasInternet = true;
                        RxBus.getInstance().post("internet", "internet is ok");
                        notifyObservers(1);
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                    if (bHasInternet) {
                        bHasInternet = false;
                        RxBus.getInstance().post("nointernet", "no internet");
                        notifyObservers(2);
                    }
                } finally {
                    onceOver = true;
                }
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 唤醒
     */
    public void wakeup() {
        if (wake != null) {
            // The wakeup thread already exists and is parked in lock.wait(); interrupting it makes
            // wait throw, its loop goes round and calls notifyAll again, so each later call
            // triggers one more probe.
            wake.interrupt();
        } else {
            wake = new Thread(new Runnable() {
                @Override
                public void run() {
                    synchronized (lock) {
                        for (; ; ) {
                            lock.notifyAll();
                            if (!working) {
                                break;
                            }
                            try {
                                lock.wait();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }, "wakeup");
            wake.start();
        }
    }

    /**
     * 轮询间隔时间
     *
     * @param $time 间隔毫秒数，小于3000时不生效
     */
    public InternetManaeger loop(int $time) {
        // Intervals under 3000 ms leave loopTime as it is, e.g. loop(2000) keeps the default 1000
        // while loop(5000) sets 5000.
        if ($time >= 3000) {
            loopTime = $time;
        }
        if (looper != null) {
            // Interrupting the running looper ends its timed wait early, so the new interval
            // applies from now and a probe is triggered at once when none is running.
            looper.interrupt();
        } else {
            looper = new Thread(new Runnable() {
                @Override
                public void run() {
                    synchronized (lock) {
                        for (; ; ) {
                            if (onceOver) {
                                lock.notifyAll();
                            }
                            if (!working) {
                                break;
                            }
                            try {
                                lock.wait(loopTime);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }, "looper");
            looper.start();
        }
        return this;
    }

    public void release() {
        working = false;
        wakeup();// 释放掉lock
    }

}
