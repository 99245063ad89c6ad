/*
 * Drives a PCB firmware upgrade through three server calls: a confirm request, a progress poll
 * once per second on its own thread, and a success confirmation once progress reaches 100. The
 * shared running flag ties these together: confirmUpdate sets it to true, and the poll loop stops
 * when a reply reports completion or failure, when a request errors, or when release clears it.
 * Results reach the caller only through the IDeviceUpgrade callbacks: upgradeProgress for each
 * progress reply, then upgradeSuccess or upgradeFailed to end the run.
 */
package com.quatelix.jack.airconditioning.wifiupgrade;

import com.calsalio.basic.model.ApiResult;
import com.quatelix.jack.airconditioning.api.DetailApi;
import com.quatelix.jack.airconditioning.mode.IDeviceUpgrade;

import rx.functions.Action1;

/**
 * 升级类：- PCB固件升级
 */
public class PCBUpgradeStrategy extends AbstractFirmwareBase implements IStrategy {

    public PCBUpgradeStrategy(IDeviceUpgrade deviceUpgrade) {
        super(deviceUpgrade);
    }

    @Override
    public void confirmUpdate(String deviceId, String deviceVersionType, String deviceVersionId) {
        // The flag is reset before the request so that an instance reused after release or after a
        // finished run can poll again; polling itself starts only after the server accepts.
        running = true;
        DetailApi.getApi().confirmUpdate(deviceId, deviceVersionType, deviceVersionId)
                .subscribe(new Action1<ApiResult>() {
                    @Override
                    public void call(ApiResult result) {
                        if (result != null) {
                            // Code 0 means the server accepted the upgrade; any other code passes
                            // the server's message to upgradeFailed, and no polling starts.
                            if (result.getCode() == 0) {
                                // 开始获取进度
                                getProgress(deviceId, deviceVersionId);
                            } else {
                                deviceUpgrade.upgradeFailed(new Exception(result.getMsg()));

                            }
                        } else {
                            deviceUpgrade.upgradeFailed(new Exception("result error"));

                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        // Errors are wrapped so that the callback always receives an Exception.
                        deviceUpgrade.upgradeFailed(new Exception(e));
                    }
                });
    }

    /**
     * 获取外机升级进度.
     */
    public void getProgress(String deviceId, String deviceVersionId) {
        // The reference is kept so that release can interrupt this thread.
        progressThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The flag is read once per pass, so clearing it from a reply callback or from
                    // release ends the loop after the current sleep, or sooner if an interrupt
                    // cuts the sleep short.
                    while (running) {
                        DetailApi.getApi().firewareUpdateProgress(deviceId, deviceVersionId)
                                .subscribe(progressBean -> {
                                    if (progressBean != null) {
                                        if (deviceUpgrade != null) {
                                            // 通知进度
                                            deviceUpgrade.upgradeProgress(progressBean.getProgress());
                                        }
                                        if (progressBean != null) {
                                            int progress = progressBean.getProgress(); //进度
                                            // A reply that reports neither 100 nor status 3
                                            // changes nothing, and the next pass asks again.
                                            int upgradeStatus = progressBean.getUpgradeStatus(); //状态

                                            // The first 100 ends the polling, so one confirm
                                            // request goes out; a later reply that still reports
                                            // 100 sends none.
                                            if (progress == 100) {  //100%-升级成功
                                                if (running) {
                                                    running = false;
                                                    checkStatus(deviceId, deviceVersionId);//进度100的时候请求确认升级成功接口，
                                                }
                                                //升级完成回调，退出轮询

                                            } else if (upgradeStatus == 3) { //3-升级失败
                                                // running is cleared only inside this check, so with
                                                // a null callback the loop keeps polling after a
                                                // failure status.
                                                if (deviceUpgrade != null) {
                                                    running = false;
                                                    deviceUpgrade.upgradeFailed(new Exception(""));
                                                }
                                            }
                                        }
                                    }
                                }, new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable e) {
                                        if (deviceUpgrade != null) {
                                            running = false;
                                            deviceUpgrade.upgradeFailed(e);
                                        }
                                    }
                                });
                        // This sets the poll interval, one progress request per second.
                        Thread.sleep(1000);
                    }

                } catch (InterruptedException e) {
                    // An interrupt from release lands here and ends the thread without calling any
                    // callback.
                    e.printStackTrace();
                }
            }
        }, "getProgress");

        progressThread.start();
    }

    /**
     * 成功后检查状态.
     */
    private void checkStatus(String deviceId, String deviceVersionId) {
        // This is reached from the poll when progress hits 100. A code 0 reports success; any
        // other code or a null result is reported as a timeout failure.
        DetailApi.getApi().firewareConfirmSuccess(deviceId, deviceVersionId)
                .subscribe(new Action1<ApiResult<String>>() {
                    @Override
                    public void call(ApiResult<String> result) {
                        if (result != null && result.getCode() == 0) {
                            running = false;
                            if (deviceUpgrade != null) {
                                deviceUpgrade.upgradeSuccess();//成功回调
                            }
                        } else {
                            if (deviceUpgrade != null) {
                                running = false;
                                deviceUpgrade.upgradeFailed(new Exception("firmware upgrade timeout"));
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        if (deviceUpgrade != null) {
                            running = false;
                            deviceUpgrade.upgradeFailed(e);
                        }
                    }
                });
    }

    @Override
    public void release() {
        // Adds nothing beyond the base release: polling stops and the thread reference is dropped.
        super.release();
    }
}
