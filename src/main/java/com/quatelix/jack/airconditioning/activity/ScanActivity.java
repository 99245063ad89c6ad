/*
 * Scans a QR code with the camera preview and returns its text to the caller. The scan-line
 * animation is built in onWindowFocusChanged once the crop view has been measured, and whether it
 * exists decides if onResume restarts scanning. onPause stops both the preview and the animation.
 * When a code is decoded, the callback stops scanning, shows the text, and finishes with RESULT_OK
 * and the text in the "qrCode" extra. If the camera cannot start, a non-cancelable dialog lets the
 * user only close the screen.
 */
package com.quatelix.jack.airconditioning.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.quatelix.jack.airconditioning.R;
import com.quatelix.jack.airconditioning.base.BaseActivity;
import com.quatelix.jack.airconditioning.utils.ToastUtil;
import com.quatelix.jack.airconditioning.views.TitleBuilder;
import com.yanzhenjie.zbar.camera.CameraPreview;
import com.yanzhenjie.zbar.camera.ScanCallback;

/**
 * <p>描述：Zbar方式的扫描二维码页面。</p>
 */
public class ScanActivity extends BaseActivity {

    /**
     * 摄像预览控件。
     */
    private CameraPreview mPreview;
    /**
     * 扫描范围。
     */
    private RelativeLayout mScanCropView;
    /**
     * 扫描线。
     */
    private ImageView mScanLine;
    /**
     * 扫描线动画。
     */
    private ValueAnimator mScanAnimator;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_scan_zbar);
        TextView titleView = new TitleBuilder(this).setTitleText(getString(R.string.add_device_scan)).setLeftImage(R.drawable.back2)
                .setLeftOnClickListener(view -> finish()).setTitleBgRes(R.color.translate).getTvTitle();
        titleView.setTextColor(Color.WHITE);
        mPreview = (CameraPreview) findViewById(R.id.capture_preview);
        // callback is set by a field initialiser, so it already holds its instance when initView
        // runs.
        mPreview.setScanCallback(callback);
        mScanCropView = (RelativeLayout) findViewById(R.id.capture_crop_view);
        mScanLine = (ImageView) findViewById(R.id.capture_scan_line);
    }

    @Override
    protected void initProcess() {
    }

    @Override
    protected void initListener() {
    }


    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume the animator is still null, so scanning starts from
        // onWindowFocusChanged instead; later resumes restart it here.
        if (mScanAnimator != null) {
            startScanWithPermission();
        }
    }

    @Override
    protected void onPause() {
        stopScan();
        super.onPause();
    }


    /**
     * 扫描结果回调。
     */
    private ScanCallback callback = new ScanCallback() {
        @Override
        public void onScanResult(String result) {
            // Preview and animation are stopped before the result is set and the screen finishes.
            stopScan();
            ToastUtil.showToast(mContext, result);
            Intent intent = new Intent();
            intent.putExtra("qrCode", result);
            setResult(RESULT_OK, intent);
            finish();
        }
    };

    private void startScanWithPermission() {
        // start() reports whether the camera opened; the scan line moves only when it did.
        if (mPreview.start()) {
            mScanAnimator.start();
        } else {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.camera_failure)
                    .setMessage(R.string.camera_hint)
                    .setCancelable(false)
                    .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            ScanActivity.this.finish();
                        }
                    })
                    .show();
        }
    }

    /**
     * 停止扫描。
     */
    private void stopScan() {
        // the animator is only created once the window first gets focus
        if (mScanAnimator != null) {
            mScanAnimator.cancel();
        }
        mPreview.stop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs only once, because the crop view's measured height is known only after layout. The
        // line moves from 0 to the crop height minus 25 over 3000 ms and back, repeating forever;
        // for example, a 600 px crop moves it 575 px each way.
        if (mScanAnimator == null) {
            int height = mScanCropView.getMeasuredHeight() - 25;
            mScanAnimator = ObjectAnimator.ofFloat(mScanLine, "translationY",
                    0, height).setDuration(3000);
            mScanAnimator.setInterpolator(new LinearInterpolator());
            mScanAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mScanAnimator.setRepeatMode(ValueAnimator.REVERSE);
            startScanWithPermission();
        }
    }
}
