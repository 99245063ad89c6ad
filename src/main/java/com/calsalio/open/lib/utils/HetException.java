/*
 * Checked exception that carries an int code next to its message; AuthListener forwards both to
 * onFailed.
 */
package com.calsalio.open.lib.utils;

/**
 * 授权过程中的错误
 */
public class HetException extends Exception {
    private final int code;

    public HetException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
