/*
 * Submits one feedback entry, made of content and a phone number, through a singleton that
 * forwards to FeedbackDelegate.addFeedback and reports the outcome via the callback.
 */
package com.calsalio.open.lib.api;

import com.calsalio.open.lib.api2.FeedbackDelegate;
import com.calsalio.open.lib.callback.IHetCallback;

/**
 * 意见反馈
 */
public class HetFeedbackApi {

    private HetFeedbackApi() {

    }

    private static HetFeedbackApi mInstance = null;

    public static HetFeedbackApi getInstance() {
        if (mInstance == null) {
            synchronized (HetFeedbackApi.class) {
                mInstance = new HetFeedbackApi();
            }
        }
        return mInstance;
    }

    /**
     * 发布 添加一条意见反馈记录
     *
     * @param mCallback
     * @param content
     * @param phone
     */
    public void addFeedback(IHetCallback mCallback, String content, String phone) {
        // Neither content nor phone is checked here; empty or null strings are forwarded
        // unchanged.
        FeedbackDelegate.addFeedback(mCallback, content, phone);
    }

}
