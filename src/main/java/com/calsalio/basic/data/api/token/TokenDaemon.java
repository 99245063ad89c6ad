/*
 * Keeps a single background thread that repeatedly calls Api.get() and, when the result code is
 * 100021006, posts the server message on the RxManage "othersLogin" event. start(interval) stores
 * the pause length, creates and starts the thread only if none exists yet, and fires one extra
 * request right away. stop() clears running and wakes the thread through the shared lock so it
 * leaves its loop. Because thread is never reset, a start after stop only changes interval and
 * sends the one-off request. The token field is plain storage, while isLogin asks TokenManager.
 */
package com.calsalio.basic.data.api.token;

import android.text.TextUtils;

import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.data.api.utils.Api;
import com.calsalio.basic.model.ApiResult;

import rx.functions.Action0;
import rx.functions.Action1;

public class TokenDaemon {
    private static TokenDaemon instance = null;
    private String token = null;
    /**
     * Zero-length array used only as the monitor for wait and notifyAll between the loop thread
     * and stop().
     */
    private byte[] lock = new byte[0];
    private Thread thread = null;
    private boolean running = true;
    /**
     * Pause in milliseconds, default 10 * 60 * 1000 = 600000. The loop rereads it before every
     * wait, so a later start call changes the next pause. A value of 0 makes wait block until
     * stop() notifies, and a negative value makes wait throw IllegalArgumentException, which ends
     * the thread.
     */
    private int interval = 10 * 60 * 1000;

    public static TokenDaemon getInstance() {
        if (instance == null) {
            synchronized (TokenDaemon.class) {
                instance = new TokenDaemon();
            }
        }
        return instance;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return this.token;
    }

    public boolean isLogin() {
        return TokenManager.getInstance().isLogin();
    }

    public void start(int interval) {

        this.interval = interval;
        if (thread == null) {
            thread = new Thread(new Runnable() {   //启动新的线程
                @Override
                public void run() {
                    // The loop holds lock throughout and releases it only inside wait, which is
                    // when stop()'s notifier can get in.
                    synchronized (lock) {
                        while (running) {//直到 stop() 被调用才退出
                            // With no access token yet, it waits one interval first and then sends
                            // the request anyway, unless stop() woke it.
                            if (TokenManager.getInstance().getAuthModel() == null || TextUtils.isEmpty(TokenManager.getInstance().getAuthModel().getAccessToken())) {
                              try {
                                    lock.wait(TokenDaemon.this.interval);//等待一个刷新间隔，默认10分钟
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                if (!running) {
                                    break;
                                }
                            }

                            // subscribe returns without waiting for the response, so the following
                            // wait paces requests by interval, not by reply time.
                            Api.getInstance().get()
                                    .subscribe(new Action1() {
                                        @Override
                                        public void call(Object o) {
                                            onResult((ApiResult) o);
                                        }

                                        public  void onResult(ApiResult result) {
                                            if (result != null && 100021006 == result.getCode()) {
                                                // 通知账号已在其他地方登录
                                                RxManage.getInstance().post("othersLogin",result.getMsg());
                                            }
                                        };
                                    }, new Action1() {
                                        @Override
                                        public void call(Object o) {
                                            onError ((Throwable) o) ;
                                        }

                                        // Request errors are dropped, and the loop goes on to its
                                        // next wait.
                                        public void onError(Throwable e) { };
                                    });

                            try {
                                lock.wait(TokenDaemon.this.interval);//等待一个刷新间隔，默认10分钟
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });

            thread.setName("deamonThread");   //设置线程名
            thread.start(); //开启线程

            // One request sent at start-up, separate from the loop; its result, error and
            // completion are all ignored.
            Api.getInstance().get()
                    .subscribe(new Action1() {
                                   @Override
                                   public void call(Object o) {
                                       onResult((ApiResult) o);
                                   }

                                   public  void onResult(ApiResult result) { };
                               }, new Action1() {
                                   @Override
                                   public void call(Object o) {
                                       onError ((Throwable) o) ;
                                   }

                                   public void onError(Throwable e) { };
                               },
                            new Action0() {

                                @Override
                                public void call() { }
                            });
        }
    }

    public void stop() {
        // Set before the notify so that a woken thread, or one between waits, sees false at its
        // next check and exits.
        running = false;
        if (thread != null) {
            // Notifying from a separate thread keeps the caller from blocking on lock while the
            // loop thread holds it outside wait.
            new Thread(new Runnable() {//启动线程
                @Override
                public void run() {
                    synchronized (lock) {
                        lock.notifyAll();//唤醒等待中的守护线程
                    }
                }
            }, "onTerminate").start();
        }
    }
}
