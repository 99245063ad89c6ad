/*
 * Thin subclass that only passes the context to HetH5CommonDialog, which supplies all layout and
 * behaviour.
 */
package com.calsalio.ui.sdk;

import android.content.Context;

import com.calsalio.h5.sdk.widget.HetH5CommonDialog;

/**
 * 通用提示框：标题、提示语、取消/确认按钮。与 HetH5CommonDialog 同一布局、同一行为（DialogType 也由它来），
 * 点击任一按钮先关闭对话框，再回调 mCommonDialogCallBack。
 */
public class CommonDialog extends HetH5CommonDialog {

    public CommonDialog(Context context) {
        super(context);
    }
}
