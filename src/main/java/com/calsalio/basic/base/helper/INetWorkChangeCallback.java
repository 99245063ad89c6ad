package com.calsalio.basic.base.helper;

/**
 * Told by NetWorkSwitchActivity which environment was picked: "test", "pre" or "release".
 */
public interface INetWorkChangeCallback {
    void onNetWorkChangeType(String type);
}
