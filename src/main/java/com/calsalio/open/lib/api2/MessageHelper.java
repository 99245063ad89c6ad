/*
 * Wraps the MessageApi singleton's message calls for IHetCallback users: paging a device's message
 * list, deleting messages, marking them read, and fetching a device detail. Each method subscribes
 * once and maps the ApiResult. Code 0 goes to onSuccess with code 0 and either the data serialized
 * to JSON by Gson or null for calls without a body. Other codes go to onFailed with the server's
 * code and message, and thrown errors go to onFailed(-1, message). Neither the result nor the
 * callback is null-checked, so callers must pass a callback and the API must emit a non-null
 * result.
 */
package com.calsalio.open.lib.api2;

import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.log.Logc;
import com.calsalio.open.lib.api.service.MessageApi;
import com.calsalio.open.lib.callback.IHetCallback;
import com.calsalio.open.lib.model.message.DeviceDetailBean;
import com.calsalio.open.lib.model.message.MessageListByPageBean;

import rx.functions.Action1;

public class MessageHelper {

    /**
     * pageNo and pageSize are passed as strings without parsing or range checks, so "1" and "20"
     * reach getMessageList exactly as given.
     */
    public static void refreshMessageList(final IHetCallback iCallback, String deviceId, String pageNo, String pageSize) {
        MessageApi.getInstance().getMessageList(deviceId, pageNo, pageSize)
                .subscribe(new Action1<ApiResult<MessageListByPageBean>>() {
                    @Override
                    public void call(ApiResult<MessageListByPageBean> result) {
                        handleResult(result);
                    }

                    private void handleResult(ApiResult<MessageListByPageBean> result) {
                        if (result.getCode() != 0) {
                            // Nonzero codes are logged with their message before onFailed receives
                            // the server's code unchanged.
                            Logc.e("refreshList e =" + result.getMsg());
                            iCallback.onFailed(result.getCode(), result.getMsg());
                        } else {
                            MessageListByPageBean data = result.getData();
                            // Gson prints the page bean as compact JSON; missing data serializes
                            // to the text null.
                            String json = GsonUtil.getInstance().getGson().toJsonTree(data).toString();
                            iCallback.onSuccess(result.getCode(), json);
                        }

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    private void handleError(Throwable throwable) {
                        Logc.e("refreshList e =" + throwable.getMessage());
                        // Throwable messages can be null, so onFailed may receive code -1 with a
                        // null message.
                        iCallback.onFailed(-1, throwable.getMessage());
                    }
                });
    }


    /**
     * Issues the same getMessageList call and reports it the same way as refreshMessageList; only
     * the log tag differs, loadList instead of refreshList.
     */
    public static void loadMessageList(final IHetCallback iCallback, String deviceId, String pageNo, String pageSize) {
        MessageApi.getInstance().getMessageList(deviceId, pageNo, pageSize)
                .subscribe(new Action1<ApiResult<MessageListByPageBean>>() {
                    @Override
                    public void call(ApiResult<MessageListByPageBean> result) {
                        handleResult(result);
                    }

                    private void handleResult(ApiResult<MessageListByPageBean> result) {
                        if (result.getCode() != 0) {
                            Logc.e("loadList e =" + result.getMsg());
                            iCallback.onFailed(result.getCode(), result.getMsg());
                        } else {
                            MessageListByPageBean data = result.getData();
                            String json = GsonUtil.getInstance().getGson().toJsonTree(data).toString();
                            iCallback.onSuccess(result.getCode(), json);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    private void handleError(Throwable throwable) {
                        Logc.e("loadList e =" + throwable.getMessage());
                        // The loadList tag here and the refreshList tag above are the only way to
                        // tell the two requests apart in the logs.
                        iCallback.onFailed(-1, throwable.getMessage());
                    }
                });

    }


    /**
     * Clears messages by device id, and a success carries null data. Unlike the list calls, a
     * nonzero code is not logged; only an error thrown by the Observable is.
     */
    public static void deleteMessages(final IHetCallback iCallback, String deviceId) {
        MessageApi.getInstance().deleteMessages(deviceId)
                .subscribe(new Action1<ApiResult>() {
                    @Override
                    public void call(ApiResult result) {
                        handleResult(result);
                    }

                    private void handleResult(ApiResult result) {
                        if (result.getCode() != 0) {
                            // The else branch is reached only with code 0, so onSuccess there
                            // receives 0.
                            iCallback.onFailed(result.getCode(), result.getMsg());
                        } else {
                            iCallback.onSuccess(result.getCode(), null);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    private void handleError(Throwable throwable) {
                        Logc.e("deleteMessage e =" + throwable.getMessage());
                        iCallback.onFailed(-1, throwable.getMessage());
                    }
                });
    }


    /**
     * Deletes one message, identified by messageId, with the same contract as deleteMessages.
     */
    public static void deleteMessage(final IHetCallback iCallback, String messageId) {
        // Uses the same deleteMessage log tag as deleteMessages, so logs from the two cannot be
        // told apart by tag.
        MessageApi.getInstance().deleteMessage(messageId)
                .subscribe(new Action1<ApiResult>() {
                    @Override
                    public void call(ApiResult result) {
                        handleResult(result);
                    }

                    private void handleResult(ApiResult result) {
                        if (result.getCode() != 0) {
                            iCallback.onFailed(result.getCode(), result.getMsg());
                        } else {
                            iCallback.onSuccess(result.getCode(), null);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    private void handleError(Throwable throwable) {
                        Logc.e("deleteMessage e =" + throwable.getMessage());
                        iCallback.onFailed(-1, throwable.getMessage());
                    }
                });
    }


    /**
     * Marks a device's messages as read. Like the delete calls, it reports onSuccess(0, null) and
     * logs only thrown errors.
     */
    public static void readMessages(final IHetCallback iCallback, String deviceId) {
        MessageApi.getInstance().readMessages(deviceId)
                .subscribe(new Action1<ApiResult>() {
                    @Override
                    public void call(ApiResult result) {
                        handleResult(result);
                    }

                    private void handleResult(ApiResult result) {
                        if (result.getCode() != 0) {
                            iCallback.onFailed(result.getCode(), result.getMsg());
                        } else {
                            iCallback.onSuccess(result.getCode(), null);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    private void handleError(Throwable throwable) {
                        Logc.e("readMessage e =" + throwable.getMessage());
                        iCallback.onFailed(-1, throwable.getMessage());
                    }
                });
    }

    /**
     * Device detail lookup: the bean comes back as JSON text on code 0, while a nonzero code goes
     * to onFailed without any log line, unlike the list calls.
     */
    public static void getBydeviceId(final IHetCallback iCallback, String deviceId) {
        MessageApi.getInstance().getByDeviceId(deviceId)
                .subscribe(new Action1<ApiResult<DeviceDetailBean>>() {
                    @Override
                    public void call(ApiResult<DeviceDetailBean> result) {
                        handleResult(result);
                    }

                    private void handleResult(ApiResult<DeviceDetailBean> result) {
                        if (result.getCode() != 0) {
                            iCallback.onFailed(result.getCode(), result.getMsg());
                        } else {
                            DeviceDetailBean data = result.getData();
                            String json = GsonUtil.getInstance().getGson().toJsonTree(data).toString();
                            iCallback.onSuccess(result.getCode(), json);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    private void handleError(Throwable throwable) {
                        Logc.e("getBydeviceId e =" + throwable.getMessage());
                        iCallback.onFailed(-1, throwable.getMessage());
                    }
                });
    }

    /**
     * Marks one message, identified by mid, as read. It logs under the readMessage tag it shares
     * with readMessages.
     */
    public static void setMessageHasRead(final IHetCallback iCallback, String mid) {
        MessageApi.getInstance().setMessageHasRead(mid)
                .subscribe(new Action1<ApiResult>() {
                    @Override
                    public void call(ApiResult result) {
                        handleResult(result);
                    }

                    private void handleResult(ApiResult result) {
                        if (result.getCode() != 0) {
                            iCallback.onFailed(result.getCode(), result.getMsg());
                        } else {
                            iCallback.onSuccess(result.getCode(), null);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    private void handleError(Throwable throwable) {
                        Logc.e("readMessage e =" + throwable.getMessage());
                        iCallback.onFailed(-1, throwable.getMessage());
                    }
                });
    }


}
