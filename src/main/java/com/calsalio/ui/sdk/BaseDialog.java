/*
 * Plain Dialog created with a given theme; custom loading dialogs are passed around as this type.
 */
package com.calsalio.ui.sdk;

import android.app.Dialog;
import android.content.Context;

/**
 * 自定义加载框的类型（见 CommonCusLoadingManager）
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context, int theme) {
        super(context, theme);
    }
}
