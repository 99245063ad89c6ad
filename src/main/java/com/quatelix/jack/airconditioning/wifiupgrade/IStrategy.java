package com.quatelix.jack.airconditioning.wifiupgrade;

/**
 * 外机升级、WIFI升级的策略模式接口
 */

public interface IStrategy {
    /**
     * 确认升级，请求成功后开始获取升级进度
     *
     * @param deviceId
     * @param deviceVersionType
     * @param deviceVersionId
     */
     void confirmUpdate(String deviceId, String deviceVersionType, String deviceVersionId) ;

    /**
     * 循环获取 升级进度、 轮询，， 升级成功调用 checkStatus ！
     *
     * @param deviceId
     * @param deviceVersionId
     */
     void getProgress(String deviceId, String deviceVersionId);
     /**
      * Stops progress polling started by getProgress; confirmUpdate sets running back to true for
      * a new attempt.
      */
     void release();

}
