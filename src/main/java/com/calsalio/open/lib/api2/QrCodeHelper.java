/*
 * Resolves a scanned QR code through the QrCodeApi singleton and reports the server's string to an
 * IHetCallback. One entry point queries the raw code directly. The other first extracts the code
 * from the JSON held in the param query parameter, under key a, then runs the same query and
 * result mapping. Failures reach onFailed with -1, except an ApiException, whose own code is kept;
 * the callback is used without null checks.
 */
package com.calsalio.open.lib.api2;

import android.net.Uri;
import android.text.TextUtils;

import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.open.lib.api.service.QrCodeApi;
import com.calsalio.open.lib.callback.IHetCallback;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

public class QrCodeHelper {

    public static void handleQrCodeParam(String qrcode, final IHetCallback iCallback) {

        // Uri.parse does not validate its input. For an opaque URI, one whose scheme is not
        // followed by a slash, getQueryParameter throws UnsupportedOperationException, and nothing
        // here catches it.
        Uri uri = Uri.parse(qrcode);
        // getQueryParameter decodes the value, so a percent-encoded JSON object arrives as plain
        // text; for a query param={"a":"X1"} the device code becomes X1.
        String param = uri.getQueryParameter("param");
        // An absent or empty param fails at once, before any network call is made.
        if (TextUtils.isEmpty(param)) {
            iCallback.onFailed(-1, "qcode error");
        } else {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(param);
                // getString throws JSONException when key a is missing, which sends control to the
                // catch block below.
                String deviceQrcode = jsonObject.getString("a");
                if (TextUtils.isEmpty(deviceQrcode)) {
                    iCallback.onFailed(-1, "qcode error");
                } else {
                    QrCodeApi.getInstance()
                            .queryQrCode(deviceQrcode)
                            .subscribe(new Action1<ApiResult<String>>() {
                                @Override
                                public void call(ApiResult<String> stringApiResult) {
                                    handleResult(stringApiResult);
                                }

                                private void handleResult(ApiResult<String> result) {
                                    // Only code 0 with non-null data succeeds, passing the string
                                    // unchanged. Code 0 without data gives "qcode error", and any
                                    // other code gives "qcode no support", with the server's code
                                    // replaced by -1.
                                    if (result.getCode() == 0) {
                                        if (result.getData() == null) {
                                            iCallback.onFailed(-1, "qcode error");
                                        } else {
                                            iCallback.onSuccess(0, result.getData());
                                        }
                                    } else {
                                        iCallback.onFailed(-1, "qcode no support");
                                    }
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    handleError(throwable);
                                }

                                private void handleError(Throwable throwable) {
                                    if (throwable instanceof ApiException) {
                                        iCallback.onFailed(((ApiException) throwable).getCode(), throwable.getMessage());
                                    } else {
                                        iCallback.onFailed(-1, "qcode error");
                                    }
                                }
                            });
                }
            } catch (JSONException e) {
                // Covers only parsing and key lookup; errors delivered by the query Observable go
                // through handleError instead.
                iCallback.onFailed(-1, "JSON error");
            }
        }
    }

    /**
     * Queries the string exactly as scanned, without the URI and JSON unwrapping, and maps results
     * and errors the same way.
     */
    public static void handleQrCode(String qrcode, final IHetCallback iCallback) {
        QrCodeApi.getInstance()
                .queryQrCode(qrcode)
                .subscribe(new Action1<ApiResult<String>>() {
                    @Override
                    public void call(ApiResult<String> stringApiResult) {
                        handleResult(stringApiResult);
                    }

                    private void handleResult(ApiResult<String> result) {
                        if (result.getCode() == 0) {
                            if (result.getData() == null) {
                                iCallback.onFailed(-1, "qcode error");
                            } else {
                                iCallback.onSuccess(0, result.getData());
                            }
                        } else {
                            iCallback.onFailed(-1, "qcode no support");
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    private void handleError(Throwable throwable) {
                        if (throwable instanceof ApiException) {
                            iCallback.onFailed(((ApiException) throwable).getCode(), throwable.getMessage());
                        } else {
                            iCallback.onFailed(-1, "qcode error");
                        }
                    }
                });
    }

}
