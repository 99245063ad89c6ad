// Stand-in for the zbar camera view's result callback (com.yanzhenjie.zbar.camera.ScanCallback).
package com.yanzhenjie.zbar.camera;

public interface ScanCallback {
    /** Called on the main thread with the decoded text. */
    void onScanResult(String result);
}
