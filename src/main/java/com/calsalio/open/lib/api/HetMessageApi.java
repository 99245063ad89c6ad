/*
 * Groups the message operations (paged listing, deleting, marking as read and the per-device
 * alarm-saving lookup) in a singleton. Each call is forwarded to a static MessageHelper method
 * along with the caller's IHetCallback. Listing is split into a refresh call and a load call that
 * take the same paging arguments. Two public methods both mark a message as read.
 */
package com.calsalio.open.lib.api;

import com.calsalio.open.lib.api2.MessageHelper;
import com.calsalio.open.lib.callback.IHetCallback;

/**
 * 消息模块api
 */
public class HetMessageApi {
    private HetMessageApi() {

    }

    private static HetMessageApi mInstance = null;

    public static HetMessageApi getInstance() {
        if (mInstance == null) {
            synchronized (HetMessageApi.class) {
                mInstance = new HetMessageApi();
            }
        }
        return mInstance;
    }

    /**
     * 获取Message消息列表
     *
     * @param mCallback
     * @param deviceId
     * @param pageNo
     * @param pageSize
     */
    public void refreshList(IHetCallback mCallback, String deviceId, String pageNo,
                            String pageSize) {
        // pageNo and pageSize stay strings and are passed through unparsed, so number checks and
        // formatting are left to MessageHelper.
        MessageHelper.refreshMessageList(mCallback, deviceId, pageNo, pageSize);
    }

    /**
     * Takes the same arguments as refreshList but goes to loadMessageList instead of
     * refreshMessageList.
     */
    public void loadList(IHetCallback mCallback, String deviceId, String pageNo, String pageSize) {
        MessageHelper.loadMessageList(mCallback, deviceId, pageNo, pageSize);
    }

    /**
     * 删除Message消息
     *
     * @param mCallback
     * @param msgCode
     */
    public void deleteMessage(IHetCallback mCallback, String msgCode) {
        MessageHelper.deleteMessage(mCallback, msgCode);
    }

    /**
     * 同步消息更新
     *
     * @param mCallback
     * @param messageId
     */
    public void readMessage(IHetCallback mCallback, String messageId) {
        MessageHelper.setMessageHasRead(mCallback, messageId);
    }

    /**
     * 根据设备deviceId获取设备是否开始保存告警消息
     *
     * @param callback
     * @param deviceId
     */
    public void getBydeviceId(IHetCallback callback, String deviceId) {
        // deviceId is forwarded unchecked; the answer arrives only through the callback.
        MessageHelper.getBydeviceId(callback, deviceId);
    }

    /**
     * 阅读消息
     *
     * @param mCallback
     * @param msgId
     */
    public void updateMsg(IHetCallback mCallback, String msgId) {
        // Calls the same helper as readMessage, so the two methods behave the same and differ only
        // in the parameter name.
        MessageHelper.setMessageHasRead(mCallback, msgId);
    }

}
