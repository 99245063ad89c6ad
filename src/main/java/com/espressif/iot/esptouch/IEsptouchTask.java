package com.espressif.iot.esptouch;

/**
 * 一键配网任务
 */
public interface IEsptouchTask {

    /**
     * 在调用线程上发送路由器的 ssid/密码，直到 interrupt() 或超时
     *
     * @param expectTaskResultCount 期待应答的设备数
     */
    void executeForResults(int expectTaskResultCount);

    /**
     * 停止发送
     */
    void interrupt();
}
