/*
 * Drives loading of a device's H5 page package through H5BasePlugManager.startPlug and reacts to
 * its callbacks on one shared instance. A progress spinner is opened on start and closed on finish
 * or failure. A newer package raises an update prompt. The reported local package path is turned
 * into a file URI ending in "/index.html" and loaded into the caller's H5BridgeManager. The dialog
 * fields hold the spinner and prompt across callbacks, so every loadPlug call works on the same
 * two slots.
 */
package com.calsalio.h5.sdk.biz;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.h5.base.sdk.R;
import com.calsalio.h5.sdk.bean.H5DevicePlugBean;
import com.calsalio.h5.sdk.callback.IH5PlugCallBack;
import com.calsalio.h5.sdk.manager.H5BridgeManager;
import com.calsalio.log.Logc;
import com.calsalio.ui.sdk.BaseAbstractDialog;
import com.calsalio.ui.sdk.CommonDialog;
import com.calsalio.ui.sdk.CommonProgressDialog;
import com.calsalio.ui.sdk.CommonToast;

import java.io.File;

public class H5PlugLoadController {

    public static final String TAG = H5SdkManager.tagPrefix + H5PlugLoadController.class.getSimpleName();

    private static H5PlugLoadController instance = null;

    private H5PlugLoadController(){}

    /**
     * Lazily creates the single controller; the dialog fields below live on it, so all loadPlug
     * calls share them.
     */
    public static H5PlugLoadController getInstance() {
        if (instance == null) {
            synchronized (H5PlugLoadController.class) {
                instance = new H5PlugLoadController();
            }
        }
        return instance;
    }

    /**
     * Holds the update prompt currently shown; the button callbacks read this field rather than a
     * local, so they dismiss whichever dialog it holds at click time and then clear it.
     */
    private CommonDialog dialog;
    /**
     * Non-null only while a load is showing its spinner; onStart checks it so a repeated start
     * does not open a second spinner, and clearing it after dismiss lets a later load show one
     * again.
     */
    private CommonProgressDialog progressDialog;

    public void loadPlug(final Context context, DeviceBean deviceBean, final H5BridgeManager h5bridgeManager) {
        H5BasePlugManager.getInstance().startPlug(context, deviceBean,
                new IH5PlugCallBack() {
                    @Override
                    public void hasNewH5Plug(H5DevicePlugBean h5DevicePlugBean) {
                        Logc.d(TAG + " hasNewH5Plug", "hasNewH5Plug");
                        showUpdateDialog(context, h5DevicePlugBean);
                    }

                    @Override
                    public void onH5PlugPath(String path) {
                        Logc.d(TAG + " onH5PlugPath", path);
                        // A null or empty path skips loading, and nothing is shown to the user in
                        // that case.
                        if (!TextUtils.isEmpty(path)) {
                            File urlFile = new File(path);
                            String url = Uri.fromFile(urlFile).toString();
                            if (!TextUtils.isEmpty(url)) {
                                if (!url.contains("/index.html")) {
                                    url += "/index.html";
                                }
                                h5bridgeManager.loadUrl(url);
                            }
                        }
                    }

                    @Override
                    public void onH5PlugGetFailed(int code, String msg) {
                        Logc.d(TAG + " onH5PlugGetFailed", code + msg);
                        // Failure closes and clears the spinner before the toast, so the next
                        // onStart can open a fresh one.
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        CommonToast.showToast(context, "获取页面包失败");
                    }

                    @Override
                    public void onStart() {
                        Logc.d(TAG + "  onStart");
                        if (progressDialog == null) {
                            progressDialog = new CommonProgressDialog(context);
                            progressDialog.setCancelable(true);
                            progressDialog.show("设备页面加载中");
                        }

                    }

                    @Override
                    public void onProgess(int progess) {
                        // Progress is only logged; the spinner shows no percentage.
                        Logc.d(TAG + "  onProgess", progess + "");
                    }

                    @Override
                    public void onFinish() {
                        Logc.d(TAG + "  omFinish");
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                    }
                });
    }

    /**
     * Builds the update prompt. The message is the resource text, with the release note added on
     * its own line when it is non-empty. Confirm passes the bean to H5BasePlugManager.startNewPlug
     * and then dismisses. Cancel only dismisses.
     */
    private void showUpdateDialog(Context context, final H5DevicePlugBean h5DevicePlugBean) {
        dialog = new CommonDialog(context);
        dialog.setTitle(context.getString(R.string.common_h5_has_new_version_title));
        String content = "";
        if(TextUtils.isEmpty(h5DevicePlugBean.getReleaseNote())){
            content = context.getString(R.string.common_h5_has_new_version_message);
        }else{
            content = context.getString(R.string.common_h5_has_new_version_message) + "\n" + h5DevicePlugBean.getReleaseNote();
        }
        dialog.setMessage(content);
        dialog.setConfirmText(context.getString(R.string.common_h5_has_new_version_update));
        // Keeps the prompt from closing on a stray tap outside it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCommonDialogCallBack(new BaseAbstractDialog.CommonDialogCallBack() {
            @Override
            public void onCancelClick() {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            }

            @Override
            public void onConfirmClick(String... args) {
                // The download is requested before dismissal. The null check skips dismiss if the
                // field was already cleared, for example by an earlier click.
                H5BasePlugManager.getInstance().startNewPlug(context,h5DevicePlugBean);
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            }
        });
        dialog.show();
    }

    private void showForcedUpdateDialog(Context context, final H5DevicePlugBean h5DevicePlugBean) {
        dialog = new CommonDialog(context);
        dialog.setTitle(context.getString(R.string.common_h5_has_new_version_title));
        String content = "";
        if(TextUtils.isEmpty(h5DevicePlugBean.getReleaseNote())){
            content = context.getString(R.string.common_h5_has_new_version_message);
        }else{
            content = context.getString(R.string.common_h5_has_new_version_message) + "\n" + h5DevicePlugBean.getReleaseNote();
        }
        dialog.setMessage(content);
        dialog.setConfirmText(context.getString(R.string.common_h5_has_new_version_update));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCommonDialogCallBack(new BaseAbstractDialog.CommonDialogCallBack() {
            @Override
            public void onCancelClick() {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            }

            @Override
            public void onConfirmClick(String... args) {
                H5BasePlugManager.getInstance().startNewPlug(context,h5DevicePlugBean);
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            }
        });
        dialog.show();
    }
}
