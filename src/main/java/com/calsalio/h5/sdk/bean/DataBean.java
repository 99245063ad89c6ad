/*
 * Generic holder of one payload and its type code, with plain getters and setters.
 */
package com.calsalio.h5.sdk.bean;

/**
 * 发给H5页面的数据包装：{"data":…,"type":n}，type 0 控制数据，1 运行数据，2 故障数据，3 配置数据
 */
public class DataBean<T> {
    private T data;
    /**
     * Type code as listed above; nothing here checks its range.
     */
    private int type;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
