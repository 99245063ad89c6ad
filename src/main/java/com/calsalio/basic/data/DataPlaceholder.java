package com.calsalio.basic.data;

/**
 * <pre>
 *     desc   : 数据层占位符
 * </pre>
 */
public class DataPlaceholder {

}
