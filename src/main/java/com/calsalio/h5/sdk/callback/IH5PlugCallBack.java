/*
 * Reports the plug-in fetch or upgrade lifecycle, from the start through progress, then a local
 * path, an available update or a failure, and finally finish.
 */
package com.calsalio.h5.sdk.callback;

import com.calsalio.h5.sdk.bean.H5DevicePlugBean;

/**
 * H5插件获取、升级状态的回调
 */
public interface IH5PlugCallBack {

    void onStart();

    void onProgess(int progess);

    /**
     * 插件本地路径
     */
    void onH5PlugPath(String path);

    /**
     * 有新版本插件可以更新
     */
    void hasNewH5Plug(H5DevicePlugBean h5DevicePlugBean);

    void onH5PlugGetFailed(int errId, String errMsg);

    void onFinish();
}
