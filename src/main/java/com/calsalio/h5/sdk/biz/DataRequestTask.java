/*
 * Defers a JsBridge.requestDataFromNative call: the bridge and three strings are captured once,
 * and each run repeats the same call with them.
 */
package com.calsalio.h5.sdk.biz;

final class DataRequestTask implements Runnable {
    private final JsBridge target;
    private final String path;
    private final String success;
    private final String error;

    private DataRequestTask(JsBridge target, String path, String success, String error) {
        this.target = target;
        this.path = path;
        this.success = success;
        this.error = error;
    }

    /**
     * Takes the arguments in the order the bridge call uses, path then success then error; nothing
     * is checked, so nulls pass straight through to requestDataFromNative.
     */
    public static Runnable create(JsBridge target, String path, String success, String error) {
        return new DataRequestTask(target, path, success, error);
    }

    private static Runnable createInternal(JsBridge target, String path, String success, String error) {
        return new DataRequestTask(target, path, success, error);
    }

    @Override
    public void run() {
        this.target.requestDataFromNative(this.path, this.success, this.error);
    }
}
