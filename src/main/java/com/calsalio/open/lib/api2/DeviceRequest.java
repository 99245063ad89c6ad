/*
 * Sends one device request through the DeviceApi singleton, passing an ssid, a token and a numeric
 * cid, and reports the ApiResult<String> or error to an IHetCallback. The server's string data is
 * handed over without JSON serialization.
 */
package com.calsalio.open.lib.api2;

import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.open.lib.api.service.DeviceApi;
import com.calsalio.open.lib.callback.IHetCallback;

import rx.functions.Action1;

public class DeviceRequest {
    /**
     * Binds a GPRS device (ssid, bind token, cid). A null callback is accepted on every path.
     */
    public static void request(final IHetCallback iCallback, String ssid, String bindToken, int cid) {

        // The string arguments go to DeviceApi untouched; nothing here checks them for null or
        // empty values.
        DeviceApi.getInstance().request(ssid, bindToken, cid)
                .subscribe(new Action1<ApiResult<String>>() {
                    @Override
                    public void call(ApiResult<String> result) {
                        handleResult(result);
                    }

                    private void handleResult(ApiResult<String> result) {
                        if (result != null) {
                            if (result.getCode() == 0) {
                                String data = result.getData();
                                if (iCallback != null) {
                                    // On code 0 the data string is passed as is, since toString on
                                    // a String returns the same text. Null data gives onSuccess(0,
                                    // null), unlike ApiRequestHelper, which would turn it into the
                                    // text null.
                                    iCallback.onSuccess(0, data != null ? data.toString() : null);
                                }
                            } else {
                                if (iCallback != null) {
                                    iCallback.onSuccess(-1, "server error");
                                }
                            }
                        } else {
                            if (iCallback != null) {
                                iCallback.onSuccess(-1, "server error");
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    private void handleError(Throwable throwable) {
                        if (throwable instanceof ApiException) {
                            if (iCallback != null) {
                                // This is the only place onFailed is called, with the
                                // ApiException's code and its possibly null message.
                                iCallback.onFailed(((ApiException) throwable).getCode(), throwable.getMessage());
                            }
                        } else {
                            if (iCallback != null) {
                                iCallback.onSuccess(-1, "server error");
                            }
                        }

                    }
                });

    }
}
