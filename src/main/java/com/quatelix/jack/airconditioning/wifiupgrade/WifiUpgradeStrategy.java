/*
 * Runs a Wi-Fi module upgrade. After the server accepts the confirm request, a background thread
 * counts a simulated progress upward one step per second and reports each value to
 * upgradeProgress. Every fifth step it asks the server whether the upgrade has finished: a code 0
 * reply reports success and stops the loop, while a non-zero reply to the check at step 100
 * reports a timeout. If progress passes 100, the thread reports a timeout and calls release.
 */
package com.quatelix.jack.airconditioning.wifiupgrade;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.log.Logc;
import com.quatelix.jack.airconditioning.api.DetailApi;
import com.quatelix.jack.airconditioning.mode.IDeviceUpgrade;

import rx.functions.Action1;

/**
 * wifi 升级策略模式实现类
 */
public class WifiUpgradeStrategy extends AbstractFirmwareBase implements IStrategy {
    /**
     * Simulated progress that advances one step per second. confirmUpdate sets it back to 0, so a
     * retry on the same instance counts from the start.
     */
    private int progress = 0;

    public WifiUpgradeStrategy(IDeviceUpgrade deviceUpgrade) {
        super(deviceUpgrade);
    }

    @Override
    public void confirmUpdate(String deviceId, String deviceVersionType, String deviceVersionId) {
        running = true;
        progress = 0;
        DetailApi.getApi().confirmWIFIUpdate(deviceId, deviceVersionType, deviceVersionId)
                .subscribe(result -> {
                    if (result != null) {
                        // A non-zero code passes the server's message to upgradeFailed; a null
                        // result and request errors also fail, and no counting thread starts in
                        // any of these cases.
                        if (result.getCode() == 0) {
                            // 开始获取进度
                            getProgress(deviceId, deviceVersionId);
                        } else {
                            deviceUpgrade.upgradeFailed(new Exception(result.getMsg()));
                        }
                    } else {
                        deviceUpgrade.upgradeFailed(new Exception("result error"));
                    }
                }, e -> deviceUpgrade.upgradeFailed(new Exception(e)));
    }

    @Override
    public void getProgress(String deviceId, String deviceVersionId) {
        progressThread = new Thread(() -> {
            try {
                while (running) {

                    // progress advances only when a callback exists, yet the modulo check below
                    // runs on every pass. With a null callback, progress stays 0, and 0 % 5 is 0,
                    // so checkStatus is called every second.
                    if (deviceUpgrade != null) {
                        // 通知进度

                        progress++;
                        // Step 101 is reached only when no reply has stopped the loop by then.
                        // release clears running and interrupts this thread, so the sleep below
                        // throws and the thread exits.
                        if (progress > 100) {
                            deviceUpgrade.upgradeFailed(new Exception("firmware upgrade timeout"));
                            release();
                        } else {
                            deviceUpgrade.upgradeProgress(progress);
                        }
                    }
                    // Checks go out at steps 5, 10, and so on up to 100. The reply to the step-100
                    // check decides between success and timeout, because the next pass exceeds
                    // 100.
                    if (progress % 5 == 0) {
                        checkStatus(deviceId, deviceVersionId, progress);
                    }

                    Thread.sleep(1000);
                }

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }, "getProgress");

        progressThread.start();
    }

    /**
     * 检查wifi是否升级成功
     */
    private void checkStatus(String deviceId, String deviceVersionId, final int progress) {
        // Once polling has stopped, no further request is sent.
        if (running) {
            DetailApi.getApi().firewareWIFIConfirmSuccess(deviceId, deviceVersionId)
                    .subscribe(new Action1<ApiResult<String>>() {
                        @Override
                        public void call(ApiResult<String> result) {
                            // A null result is ignored, and the loop keeps counting.
                            if (result != null) {
                                if (result.getCode() == 0) {
                                    running = false;
                                    if (deviceUpgrade != null) {
                                        // 通知进度,升级成功
                                        deviceUpgrade.upgradeSuccess();
                                    }
                                } else {
                                    Logc.e("firmware upgrade not complete");
                                    // Before step 100, a non-zero code is only logged and the next
                                    // check comes five steps later. The captured progress value,
                                    // not the field, decides whether this reply ends the run.
                                    if (progress == 100) {

                                        //通知升级失败
                                        running = false;
                                        deviceUpgrade.upgradeFailed(new Exception("firmware upgrade timeout"));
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
        }
    }

    @Override
    public void release() {
        super.release();
    }
}
