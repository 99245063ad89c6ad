package com.calsalio.basic.base.helper;

/**
 * Told by NetWorkSwitchActivity which host was picked.
 */
public interface INetWorkChangeListener {
    void onNetWorkChange(String host);
}
