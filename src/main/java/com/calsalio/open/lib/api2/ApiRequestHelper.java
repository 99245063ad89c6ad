/*
 * Sends generic GET, POST and PUT calls through the CommonApi singleton and turns each
 * ApiResult<Object> or error into one IHetCallback call. Every public method subscribes with the
 * same pair of handlers. A result with code 0 has its data serialized to a JSON string by Gson and
 * passed to onSuccess with code 0. Any other code, or a null result, goes to onFailed, and a
 * thrown error goes to onFailed with the ApiException code or -1. The Wrapped variants also
 * bracket the call with ApiConfig.beforeRequest and ApiConfig.afterRequest, and every callback use
 * is guarded, so a null callback just drops the outcome.
 */
package com.calsalio.open.lib.api2;

import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.open.lib.api.config.ApiConfig;
import com.calsalio.open.lib.api.service.CommonApi;
import com.calsalio.open.lib.callback.IHetCallback;

import java.util.TreeMap;

import rx.functions.Action1;

/**
 * Holds only static methods and no fields, so calls share no state here beyond whatever CommonApi
 * and ApiConfig hold.
 */
public class ApiRequestHelper {

    /**
     * Runs ApiConfig.beforeRequest, subscribes to CommonApi.post and then runs
     * ApiConfig.afterRequest, in that order. params is a TreeMap, so iterating it yields keys in
     * sorted order, for example appType before productId.
     */
    public static void postWrapped(String path, TreeMap<String, String> params, final IHetCallback iCallback) {
        // Called before CommonApi.post is even invoked, so it comes ahead of both the request and
        // its handlers.
        ApiConfig.beforeRequest();
        CommonApi.getInstance().post(path, params)
                .subscribe(new Action1<ApiResult<Object>>() {
                    @Override
                    public void call(ApiResult<Object> result) {
                        handleResult(result);
                    }

                    private void handleResult(ApiResult<Object> result) {
                        if (result != null) {
                            // Only code 0 counts as success; any other code, negative or positive,
                            // is forwarded unchanged, so a result with code 5 and message "x"
                            // becomes onFailed(5, "x").
                            if (result.getCode() == 0) {
                                Object data = result.getData();
                                // Checked inside each branch rather than once up front, so the
                                // Gson serialization is skipped entirely when no callback was
                                // given.
                                if (iCallback != null) {
                                    // toJsonTree(null) yields Gson's JsonNull, so a success
                                    // without data arrives as the four-character string null
                                    // rather than a null reference. An object becomes its compact
                                    // JSON text, and a string data such as abc becomes the quoted
                                    // JSON string "abc".
                                    String json = GsonUtil.getInstance().getGson().toJsonTree(data).toString();
                                    iCallback.onSuccess(0, json);
                                }
                            } else {
                                if (iCallback != null) {
                                    int code = result.getCode();
                                    String msg = result.getMsg();
                                    // The server message may be absent; this fallback keeps
                                    // onFailed from receiving a null message on the result path.
                                    if (msg == null) {
                                        msg = "server error";
                                    }
                                    iCallback.onFailed(code, msg);
                                }
                            }
                        } else {
                            // A null result with no error raised is reported as code -1 with the
                            // generic message.
                            if (iCallback != null) {
                                iCallback.onFailed(-1, "server error");
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    // Under RxJava 1's two-action subscribe, an exception thrown inside the
                    // success action, including one thrown by the callback's onSuccess, is also
                    // routed here. A throwing onSuccess is therefore followed by onFailed(-1,
                    // "server error") unless it threw an ApiException.
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    private void handleError(Throwable throwable) {
                        // An ApiException's code is forwarded with its message unchanged, and no
                        // fallback text is applied here even when that message is null; any other
                        // Throwable collapses to -1 and "server error".
                        if (throwable instanceof ApiException) {
                            if (iCallback != null) {
                                iCallback.onFailed(((ApiException) throwable).getCode(), throwable.getMessage());
                            }
                        } else {
                            if (iCallback != null) {
                                iCallback.onFailed(-1, "server error");
                            }
                        }

                    }
                });
        // Runs as soon as subscribe returns, not once a handler has run. If the Observable emits
        // on another thread, afterRequest happens before the callback; only a synchronous
        // Observable reverses that order. If subscribe itself throws, this line is never reached.
        ApiConfig.afterRequest();
    }

    /**
     * Same request and result mapping as postWrapped, but without the beforeRequest/afterRequest
     * bracket, so ApiConfig is never touched.
     */
    public static void post(String path, TreeMap<String, String> params, final IHetCallback iCallback) {
        CommonApi.getInstance().post(path, params)
                .subscribe(new Action1<ApiResult<Object>>() {
                    @Override
                    public void call(ApiResult<Object> result) {
                        handleResult(result);
                    }

                    private void handleResult(ApiResult<Object> result) {
                        if (result != null) {
                            if (result.getCode() == 0) {
                                Object data = result.getData();
                                if (iCallback != null) {
                                    String json = GsonUtil.getInstance().getGson().toJsonTree(data).toString();
                                    iCallback.onSuccess(0, json);
                                }
                            } else {
                                if (iCallback != null) {
                                    int code = result.getCode();
                                    String msg = result.getMsg();
                                    if (msg == null) {
                                        msg = "server error";
                                    }
                                    iCallback.onFailed(code, msg);
                                }
                            }
                        } else {
                            if (iCallback != null) {
                                iCallback.onFailed(-1, "server error");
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
                                iCallback.onFailed(((ApiException) throwable).getCode(), throwable.getMessage());
                            }
                        } else {
                            if (iCallback != null) {
                                iCallback.onFailed(-1, "server error");
                            }
                        }

                    }
                });
    }

    /**
     * GET counterpart of postWrapped. The only input besides the callback is path, and the call is
     * bracketed by beforeRequest and afterRequest in the same order and with the same timing.
     */
    public static void getWrapped(String path, final IHetCallback iCallback) {

        ApiConfig.beforeRequest();
        CommonApi.getInstance().get(path)
                .subscribe(new Action1<ApiResult<Object>>() {
                    @Override
                    public void call(ApiResult<Object> result) {
                        handleResult(result);
                    }

                    private void handleResult(ApiResult<Object> result) {
                        if (result != null) {
                            if (result.getCode() == 0) {
                                Object data = result.getData();
                                if (iCallback != null) {
                                    // Same serialization as the POST handlers; a JSON array in
                                    // data, for instance, arrives as its compact text such as
                                    // [1,2].
                                    String json = GsonUtil.getInstance().getGson().toJsonTree(data).toString();
                                    iCallback.onSuccess(0, json);
                                }
                            } else {
                                if (iCallback != null) {
                                    int code = result.getCode();
                                    String msg = result.getMsg();
                                    if (msg == null) {
                                        msg = "server error";
                                    }
                                    iCallback.onFailed(code, msg);
                                }
                            }
                        } else {
                            if (iCallback != null) {
                                iCallback.onFailed(-1, "server error");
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
                                iCallback.onFailed(((ApiException) throwable).getCode(), throwable.getMessage());
                            }
                        } else {
                            if (iCallback != null) {
                                iCallback.onFailed(-1, "server error");
                            }
                        }

                    }
                });
        // Same timing as in postWrapped: if the GET completes on another thread, this runs before
        // the callback.
        ApiConfig.afterRequest();
    }

    /**
     * Plain GET without the ApiConfig bracket; otherwise its handling is identical to getWrapped.
     */
    public static void get(String path, final IHetCallback iCallback) {
        CommonApi.getInstance().get(path)
                .subscribe(new Action1<ApiResult<Object>>() {
                    @Override
                    public void call(ApiResult<Object> result) {
                        handleResult(result);
                    }

                    private void handleResult(ApiResult<Object> result) {
                        if (result != null) {
                            if (result.getCode() == 0) {
                                Object data = result.getData();
                                if (iCallback != null) {
                                    String json = GsonUtil.getInstance().getGson().toJsonTree(data).toString();
                                    iCallback.onSuccess(0, json);
                                }
                            } else {
                                if (iCallback != null) {
                                    int code = result.getCode();
                                    String msg = result.getMsg();
                                    if (msg == null) {
                                        msg = "server error";
                                    }
                                    iCallback.onFailed(code, msg);
                                }
                            }
                        } else {
                            if (iCallback != null) {
                                iCallback.onFailed(-1, "server error");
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
                                iCallback.onFailed(((ApiException) throwable).getCode(), throwable.getMessage());
                            }
                        } else {
                            if (iCallback != null) {
                                iCallback.onFailed(-1, "server error");
                            }
                        }

                    }
                });
    }

    /**
     * PUT through CommonApi.put with the sorted params map; unlike putWrapped it calls neither
     * ApiConfig hook.
     */
    public static void put(String path, TreeMap<String, String> params, final IHetCallback iCallback) {

        CommonApi.getInstance().put(path, params)
                .subscribe(new Action1<ApiResult<Object>>() {
                    @Override
                    public void call(ApiResult<Object> result) {
                        handleResult(result);
                    }

                    private void handleResult(ApiResult<Object> result) {
                        if (result != null) {
                            if (result.getCode() == 0) {
                                Object data = result.getData();
                                if (iCallback != null) {
                                    String json = GsonUtil.getInstance().getGson().toJsonTree(data).toString();
                                    iCallback.onSuccess(0, json);
                                }
                            } else {
                                if (iCallback != null) {
                                    int code = result.getCode();
                                    String msg = result.getMsg();
                                    if (msg == null) {
                                        msg = "server error";
                                    }
                                    iCallback.onFailed(code, msg);
                                }
                            }
                        } else {
                            if (iCallback != null) {
                                iCallback.onFailed(-1, "server error");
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
                                iCallback.onFailed(((ApiException) throwable).getCode(), throwable.getMessage());
                            }
                        } else {
                            if (iCallback != null) {
                                iCallback.onFailed(-1, "server error");
                            }
                        }

                    }
                });
    }


    /**
     * PUT with the ApiConfig bracket. afterRequest follows subscribe directly, exactly as in
     * postWrapped.
     */
    public static void putWrapped(String path, TreeMap<String, String> params, final IHetCallback iCallback) {
        ApiConfig.beforeRequest();
        CommonApi.getInstance().put(path, params)
                .subscribe(new Action1<ApiResult<Object>>() {
                    @Override
                    public void call(ApiResult<Object> result) {
                        handleResult(result);
                    }

                    private void handleResult(ApiResult<Object> result) {
                        if (result != null) {
                            if (result.getCode() == 0) {
                                Object data = result.getData();
                                if (iCallback != null) {
                                    String json = GsonUtil.getInstance().getGson().toJsonTree(data).toString();
                                    iCallback.onSuccess(0, json);
                                }
                            } else {
                                if (iCallback != null) {
                                    int code = result.getCode();
                                    String msg = result.getMsg();
                                    if (msg == null) {
                                        msg = "server error";
                                    }
                                    // For instance, a result with code 5 and no message reaches
                                    // onFailed(5, "server error").
                                    iCallback.onFailed(code, msg);
                                }
                            }
                        } else {
                            if (iCallback != null) {
                                iCallback.onFailed(-1, "server error");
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
                                iCallback.onFailed(((ApiException) throwable).getCode(), throwable.getMessage());
                            }
                        } else {
                            if (iCallback != null) {
                                iCallback.onFailed(-1, "server error");
                            }
                        }

                    }
                });
        ApiConfig.afterRequest();
    }
}
