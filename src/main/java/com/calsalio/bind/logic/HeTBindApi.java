/*
 * Lazily creates one shared HeTBindApi with double-checked locking and hands out the ModuleManager
 * singleton that runs device network configuration.
 */
package com.calsalio.bind.logic;

import com.calsalio.bind.logic.api.bind.ModuleManager;

/**
 * 绑定库的入口
 */
public class HeTBindApi {
    private static HeTBindApi instance = null;

    private HeTBindApi() {
    }

    public static HeTBindApi getInstance() {
        if (instance == null) {
            synchronized (HeTBindApi.class) {
                if (instance == null) {
                    instance = new HeTBindApi();
                }
            }
        }
        return instance;
    }

    /**
     * 配网过程（模组、UDP 通道、网络监听）
     */
    public ModuleManager getBindApi() {
        // Returns the same ModuleManager on every call, so registered modules and listeners are
        // shared by all callers.
        return ModuleManager.getInstance();
    }
}
