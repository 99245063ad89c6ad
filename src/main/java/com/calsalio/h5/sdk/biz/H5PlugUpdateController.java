/*
 * Runs the same package-loading flow as the load controller, but sends results out as RxManage
 * events instead of loading a web view. The local package path, or a failure message, is posted
 * under an event name suffixed with the device's product id, so subscribers must register with
 * that exact suffixed name. A progress spinner spans onStart to onFinish, and a newer package
 * raises an update prompt. The loading flag is only stored here, for callers to read and set.
 */
package com.calsalio.h5.sdk.biz;

import android.content.Context;
import android.text.TextUtils;

import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.h5.base.sdk.R;
import com.calsalio.h5.sdk.bean.H5DevicePlugBean;
import com.calsalio.h5.sdk.callback.IH5PlugCallBack;
import com.calsalio.log.Logc;
import com.calsalio.ui.sdk.BaseAbstractDialog;
import com.calsalio.ui.sdk.CommonDialog;
import com.calsalio.ui.sdk.CommonProgressDialog;

public class H5PlugUpdateController {
    public static final String TAG = H5SdkManager.tagPrefix + H5PlugUpdateController.class.getSimpleName();
    private boolean loading = false;

    public boolean getLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    private static H5PlugUpdateController instance = null;

    private H5PlugUpdateController(){}

    /**
     * Double-checked creation: the inner null test stops two threads that both passed the outer
     * check from each building an instance.
     */
    public static H5PlugUpdateController getInstance() {
        if (instance == null) {
            synchronized (H5PlugUpdateController.class) {
                if (instance == null) {
                    instance = new H5PlugUpdateController();
                }
            }
        }
        return instance;
    }

    private CommonDialog dialog;
    private CommonProgressDialog progressDialog;

    public void loadPlug(final Context context, DeviceBean deviceBean) {
        // Example: product id 1024 gives the events "HET_EVENT_H5_PLUG_GET_LOCAL_URL_SUCCESS1024"
        // and "HET_EVENT_H5_PLUG_GET_LOCAL_URL_FAILED1024".
        final String productId = String.valueOf(deviceBean.getProductId());
        // An empty id posts the failure event with the common_h5_product_null text and returns
        // before any package work starts.
        if(TextUtils.isEmpty(productId)){
            RxManage.getInstance().post("HET_EVENT_H5_PLUG_GET_LOCAL_URL_FAILED" + productId, context.getString(R.string.common_h5_product_null));
            return;
        }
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
                        // The raw path is posted unchanged; turning it into a URL is up to the
                        // subscriber.
                        RxManage.getInstance().post("HET_EVENT_H5_PLUG_GET_LOCAL_URL_SUCCESS" + productId, path);
                    }

                    @Override
                    public void onH5PlugGetFailed(int code, String msg) {
                        Logc.e(TAG + " onH5PlugGetFailed", code + msg);
                        // The payload joins code and message with no separator, so code 500 with
                        // "timeout" becomes "500timeout".
                        RxManage.getInstance().post("HET_EVENT_H5_PLUG_GET_LOCAL_URL_FAILED" + productId, code + msg);
                    }

                    @Override
                    public void onStart() {
                        Logc.e(TAG + "  onStart");
                        // The null check stops spinners from stacking if onStart fires again
                        // before onFinish.
                        if (progressDialog == null) {
                            progressDialog = new CommonProgressDialog(context);
                            progressDialog.setCancelable(true);
                            progressDialog.show("设备页面加载中");
                        }

                    }

                    @Override
                    public void onProgess(int progess) {
                        Logc.e(TAG + "  onProgess", progess + "");
                    }

                    @Override
                    public void onFinish() {
                        Logc.e(TAG + "  omFinish");
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                    }
                });
    }

    /**
     * Prompts for a newer package, with the release note on its own line when present. Confirm
     * passes the bean to startNewPlug and then dismisses; cancel only dismisses. Both read the
     * dialog field, so they close whichever dialog it holds when clicked.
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
