/*
 * Provides a method that sends nothing and never invokes its callback.
 */
package com.calsalio.open.lib.api2;

import com.calsalio.open.lib.callback.IHetCallback;

public class DeviceControlStub {
    public static void noOp(IHetCallback iCallback, String ssid, String bindToken, int cid) {
        // Intentionally does nothing.
    }
}
