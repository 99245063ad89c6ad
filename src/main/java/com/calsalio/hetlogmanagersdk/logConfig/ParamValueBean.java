package com.calsalio.hetlogmanagersdk.logConfig;

/**
 * /v1/device/getParamValue 的结果：value 是日志开关的 JSON 文本
 */
public class ParamValueBean {
    private String value;

    public String getValue() {
        return value;
    }
}
