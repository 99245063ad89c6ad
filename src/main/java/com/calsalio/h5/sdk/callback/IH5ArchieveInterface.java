package com.calsalio.h5.sdk.callback;

/**
 * H5控制页面交给具体Activity实现的接口
 */
public interface IH5ArchieveInterface {

    /**
     * H5 send 的数据交给设备
     */
    void sendData(String data, IMethodCallBack methodCallBack);

    /**
     * 页面加载完成显示出来
     */
    void onWebViewShow();
}
