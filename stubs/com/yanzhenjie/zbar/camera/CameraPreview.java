// Stand-in for the zbar camera view (com.yanzhenjie.zbar.camera.CameraPreview). There is no camera
// or native decoder here: once started, the view "decodes" the text of the system property het.scan
// (nothing when it is unset) and hands it to the callback.
package com.yanzhenjie.zbar.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CameraPreview extends FrameLayout {
    private ScanCallback mCallback;
    private final Runnable mDecode = () -> {
        String text = System.getProperty("het.scan");
        if (text != null && mCallback != null) mCallback.onScanResult(text);
    };

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScanCallback(ScanCallback callback) {
        mCallback = callback;
    }

    /** Opens the camera and starts decoding; false when the camera can't be opened. */
    public boolean start() {
        postDelayed(mDecode, 500);
        return true;
    }

    public void stop() {
        removeCallbacks(mDecode);
    }
}
