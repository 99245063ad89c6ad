/*
 * Holds endpoint paths as constants, one nested class per call, each path starting with a slash
 * and a version segment.
 */
package com.calsalio.basic.constact;

/**
 * <pre>
 *    desc   : 公共接口路径
 *  </pre>
 */
public class ComParamContact {

    /**
     * 客户端策略
     */
    public static class Strategy {
        public static final String PATH = "/v1/app/strategy/get";
    }

    /**
     * 刷新令牌
     */
    public static class Token {
        public static final String PATH = "/v1/account/token/refresh";
    }
}
