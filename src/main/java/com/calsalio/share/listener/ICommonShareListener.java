/*
 * Callbacks that report a share run, each given the target platform so a single listener can tell
 * the platforms apart.
 */
package com.calsalio.share.listener;

import com.calsalio.share.manager.CommonSharePlatform;

/**
 * 分享过程回调：开始分享、成功、取消、失败，msg 为给用户看的结果文字
 */
public interface ICommonShareListener {
    void onStartShare(CommonSharePlatform platform);

    void onShareSuccess(CommonSharePlatform platform, String msg);

    void onShareCancel(CommonSharePlatform platform, String msg);

    void onShareFialure(CommonSharePlatform platform, String msg);
}
