/*
 * Posts user feedback text and a contact phone number to the feedback endpoint and reports the
 * result through the caller's callback.
 */
package com.calsalio.open.lib.api2;

import com.calsalio.open.lib.callback.IHetCallback;

import java.util.TreeMap;

/**
 * 意见反馈
 */
public class FeedbackDelegate {

    public static void addFeedback(IHetCallback callback, String content, String phone) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("content", content);
        params.put("phone", phone);
        ApiRequestHelper.post("/v1/feedback/add", params, callback);
    }
}
