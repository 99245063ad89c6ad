/*
 * Base for dialogs with a title, two message lines and cancel/confirm buttons. Each subclass
 * implements the setters against its own views and reports button clicks through
 * mCommonDialogCallBack.
 */
package com.calsalio.ui.sdk;

import android.app.Dialog;
import android.content.Context;

/**
 * 通用对话框的基类：标题、两行提示、取消/确认按钮，点击结果交给 CommonDialogCallBack
 */
public abstract class BaseAbstractDialog extends Dialog {

    /**
     * Stays null until setCommonDialogCallBack runs; a later call replaces the earlier callback.
     */
    protected CommonDialogCallBack mCommonDialogCallBack;

    public interface CommonDialogCallBack {
        void onCancelClick();

        /** 带输入框的对话框把输入内容作为参数 */
        void onConfirmClick(String... args);
    }

    public BaseAbstractDialog(Context context, int theme) {
        super(context, theme);
    }

    public void setCommonDialogCallBack(CommonDialogCallBack callBack) {
        this.mCommonDialogCallBack = callBack;
    }

    public abstract void setTitle(String title);

    public abstract void setTitleGravity(int gravity);

    public abstract void setMessage(String message);

    public abstract void setSecondMessage(String secondMessage);

    public abstract void setCancleText(String cancleText);

    public abstract void setConfirmText(String confirmText);

    public abstract void setCancleVisiable(int visibility);

    public abstract void setConfirmVisiable(int visibility);
}
