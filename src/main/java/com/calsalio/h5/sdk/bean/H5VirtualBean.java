package com.calsalio.h5.sdk.bean;

/**
 * 服务器返回的虚拟产品H5包信息（调用方未读取其中字段）
 */
public class H5VirtualBean {
}
