/*
 * Implements the native side of IH5BridgeInterface for an H5 page hosted in an
 * H5CommonBaseControlActivity. bindViews supplies the activity and title bar that the UI requests
 * use. setArchiveInterface supplies the object that send and onWebViewShow forward to. Several
 * bridge methods have empty bodies, and getModeJson returns null.
 */
package com.calsalio.h5.sdk.biz;

import android.graphics.Color;
import android.text.TextUtils;

import com.calsalio.h5.sdk.base.H5CommonBaseControlActivity;
import com.calsalio.h5.sdk.callback.IH5ArchieveInterface;
import com.calsalio.h5.sdk.callback.IH5BridgeInterface;
import com.calsalio.h5.sdk.callback.IH5CallBack;
import com.calsalio.h5.sdk.callback.IH5UiCallBack;
import com.calsalio.h5.sdk.callback.IMethodCallBack;
import com.calsalio.h5.sdk.widget.HetH5CommonDialog;
import com.calsalio.h5.sdk.widget.HetH5CustomTitle;
import com.calsalio.log.Logc;
import com.calsalio.ui.sdk.BaseAbstractDialog;
import com.calsalio.ui.sdk.CommonToast;

import org.json.JSONException;
import org.json.JSONObject;

public class H5BridgeImpl implements IH5BridgeInterface {
    /**
     * Most recent alert dialog. It is kept so that a new showAlertView can check whether the
     * previous one is still showing.
     */
    private HetH5CommonDialog dialog;
    private CommonToast toast;
    private HetH5CustomTitle title;
    private H5CommonBaseControlActivity activity;
    private IH5ArchieveInterface archiveInterface;

    /**
     * Must be called before toasts or alerts are requested, because those paths pass activity on
     * without a null check; the title bar is checked before use.
     */
    public void bindViews(H5CommonBaseControlActivity activity, HetH5CustomTitle titlebar) {
        this.activity = activity;
        this.title = titlebar;
    }

    public void setArchiveInterface(IH5ArchieveInterface archiveInterface){
        this.archiveInterface = archiveInterface;
    }

    @Override
    public void send(String data, IMethodCallBack methodCallBack) {
        // Without an archive interface, the data is dropped and methodCallBack is never called.
        if (archiveInterface!=null) {
            archiveInterface.sendData(data,methodCallBack);
        }
    }

    @Override
    public String getModeJson() {
        return null;
    }

    @Override
    public void onWebViewCreate() {

    }

    @Override
    public void tips(String msg) {
        CommonToast.showToast(activity,msg);
    }

    @Override
    public void setTitle(String title) {
        if (this.title != null) {
            this.title.setTitle(title);
        }
    }

    @Override
    public void onLoadH5Failed(int errId, String errMsg) {

    }

    @Override
    public void h5SendDataToNative(int currentId, String targetId, String moduleName, IH5CallBack h5CallBack) {

    }

    @Override
    public void h5GetDataFromNative(int currentId, String targetId, final IH5CallBack h5CallBack) {

    }

    @Override
    public void showToast(String title, String icon, String image, String duration, String mask, IH5UiCallBack callback) {
        // Only title is shown. Icon, image, duration and mask are ignored, and callback is never
        // called.
        CommonToast.showToast(activity,title);
    }

    @Override
    public void hideToast() {
    }

    @Override
    public void showAlertView(String title, String content, String cancelText, String cancleTextColor, String confirmText, String confirmTextColor, String showCancel, final IH5UiCallBack back) {
        // A dialog is built only when none exists or the previous one is no longer showing. A
        // second request while an alert is up is dropped, and its callback never fires.
        if (dialog == null || !dialog.isShowing()) {
            dialog = new HetH5CommonDialog(activity);
            dialog.setDialogType(HetH5CommonDialog.DialogType.TitleWithMes);
            // Empty arguments leave the dialog's own defaults in place; showCancel is not read.
            if (!TextUtils.isEmpty(title))
                dialog.setTitle(title);
            if (!TextUtils.isEmpty(content)) {
                dialog.setMessage(content);
            }
            if (!TextUtils.isEmpty(confirmText)) {
                dialog.setConfirmText(confirmText);
            }
            if (!TextUtils.isEmpty(confirmTextColor)) {
                dialog.setConfirmTextColor(confirmTextColor);
            }
            if (!TextUtils.isEmpty(cancelText)) {
                dialog.setCancleText(cancelText);
            }
            if (!TextUtils.isEmpty(cancleTextColor)) {
                dialog.setCancelTextColor(cancleTextColor);
            }

            // Each button answers through back.onSucess with a one-key JSON string, {"cancel":1}
            // or {"confirm":1}. Because back is called without a check, it must not be null.
            dialog.setCommonDialogCallBack(new BaseAbstractDialog.CommonDialogCallBack() {
                @Override
                public void onCancelClick() {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("cancel", 1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    back.onSucess(jsonObject.toString());
                }

                @Override
                public void onConfirmClick(String... text) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("confirm", 1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    back.onSucess(jsonObject.toString());

                }
            });
            if (null != dialog) {
                dialog.show();
            }

        }
    }

    @Override
    public void showActionSheet(String showContentString, String buttonTitile, String buttonTitleColor, final IH5UiCallBack back) {

    }

    @Override
    public void setNavigationBarTitle(String text, String value, String bgColor, String img, IH5UiCallBack back) {
        // Everything here needs a bound title bar. Text and colour are applied separately, so an
        // empty text still allows a colour change, and value, img and back are not used.
        if (this.title != null) {
            if(!TextUtils.isEmpty(text))
            this.title.setTitle(text);
            // Color.parseColor accepts forms such as #RRGGBB, #AARRGGBB and colour names. Anything
            // else throws IllegalArgumentException, which is caught so the old background stays.
            if(!TextUtils.isEmpty(bgColor))
            try {
                this.title.setBackgroundContentColor(Color.parseColor(bgColor));
            } catch (IllegalArgumentException e) {
                // 无法解析的颜色不改变导航栏背景
            }
        }
    }

    @Override
    public void setNavigationBarLeftBarButtonItems(String stringList, IH5UiCallBack back) {
        if (!TextUtils.isEmpty(stringList)){
        }
    }

    @Override
    public void setNavigationBarRightBarButtonItems(String itemList, IH5UiCallBack back) {
        // Only logs the list; nothing is shown and back is not called.
        if (null != itemList) {
            Logc.e("itemList",itemList.toString());
        }
    }

    @Override
    public void setNavigationBarMenuItem(String menuItemList, String menuBgColor, IH5UiCallBack back) {

    }

    @Override
    public void showShareActionSheet(String imageUrl, String shareContent, boolean isCircle, String titles, IH5UiCallBack back) {
    }

    /**
     * WebViewController calls this on its bridge when a page first reaches full progress without
     * an error. The call is forwarded only if an archive interface is set.
     */
    @Override
    public void onWebViewShow() {
        if (archiveInterface!=null) {
            archiveInterface.onWebViewShow();
        }
    }
}
