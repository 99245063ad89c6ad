/*
 * Signed open-platform call that looks up the device or product behind a scanned QR code, sending
 * the code as the single qrcode field and returning the string payload.
 */
package com.calsalio.open.lib.api.service;

import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.model.ApiResult;

import rx.Observable;

/**
 * 二维码接口
 */
public class QrCodeApi extends BaseOpenApi {
    private static QrCodeApi instance = null;

    public static QrCodeApi getInstance() {
        if (instance == null) {
            synchronized (QrCodeApi.class) {
                if (instance == null) {
                    instance = new QrCodeApi();
                }
            }
        }
        // The service is rebuilt through createapi each time before the shared instance is handed
        // out.
        instance.createapi();
        return instance;
    }

    /**
     * 查询二维码对应的设备(产品)信息
     */
    public Observable<ApiResult<String>> queryQrCode(String qrcode) {
        String path = "/v1/device/qrcode/query";
        return api.postString(path, sign(path, params("qrcode", qrcode))).compose(RxSchedulers.<ApiResult<String>>io_main());
    }
}
