/*
 * Signed message-center calls for a device: a paged message list, a device detail lookup, and four
 * single-parameter operations that delete messages or mark them read. The four share a private
 * post helper that builds a one-entry map, signs it with the path and returns an untyped
 * ApiResult. The list and detail calls use their own typed service methods so that Retrofit parses
 * the result into beans.
 */
package com.calsalio.open.lib.api.service;

import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.open.lib.model.message.DeviceDetailBean;
import com.calsalio.open.lib.model.message.MessageListByPageBean;

import java.util.TreeMap;

import rx.Observable;

/**
 * 消息中心接口
 */
public class MessageApi extends BaseOpenApi {
    private static MessageApi instance = null;

    public static MessageApi getInstance() {
        if (instance == null) {
            synchronized (MessageApi.class) {
                if (instance == null) {
                    instance = new MessageApi();
                }
            }
        }
        // Rebuilds the Retrofit service on every call, as the other API classes do, before
        // returning the shared instance.
        instance.createapi();
        return instance;
    }

    public Observable<ApiResult<MessageListByPageBean>> getMessageList(String deviceId, String pageIndex, String pageRows) {
        String path = "/v1/message/list";
        TreeMap<String, String> params = params("deviceId", deviceId);
        params.put("pageIndex", pageIndex);
        // pageIndex and pageRows arrive as strings and are forwarded as given, with no parsing or
        // range check here.
        params.put("pageRows", pageRows);
        return api.getMessageList(path, sign(path, params)).compose(RxSchedulers.<ApiResult<MessageListByPageBean>>io_main());
    }

    /**
     * 删除设备的消息
     */
    public Observable<ApiResult<Object>> deleteMessages(String deviceId) {
        return post("/v1/message/delete", "deviceId", deviceId);
    }

    /**
     * 删除一条消息
     */
    public Observable<ApiResult<Object>> deleteMessage(String messageId) {
        return post("/v1/message/deleteOne", "messageId", messageId);
    }

    /**
     * 设备的消息全部标为已读
     */
    public Observable<ApiResult<Object>> readMessages(String deviceId) {
        return post("/v1/message/read", "deviceId", deviceId);
    }

    /**
     * 一条消息标为已读
     */
    public Observable<ApiResult<Object>> setMessageHasRead(String messageId) {
        return post("/v1/message/updateRead", "messageId", messageId);
    }

    public Observable<ApiResult<DeviceDetailBean>> getByDeviceId(String deviceId) {
        String path = "/v1/message/device/get";
        // The one-entry deviceId map is built and signed inline, and the result is read as
        // DeviceDetailBean.
        return api.getDeviceDetail(path, sign(path, params("deviceId", deviceId))).compose(RxSchedulers.<ApiResult<DeviceDetailBean>>io_main());
    }

    /**
     * This private overload is not CommonApi.post; it sends exactly one key-value pair plus the
     * signing fields.
     */
    private Observable<ApiResult<Object>> post(String path, String key, String value) {
        return api.post(path, sign(path, params(key, value))).compose(RxSchedulers.<ApiResult<Object>>io_main());
    }
}
