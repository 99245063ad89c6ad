package com.calsalio.ui.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calsalio.basic.R;

/**
 * 通用提示框：标题、提示语、取消/确认按钮。点击任一按钮先关闭对话框，再回调 mCommonDialogCallBack。
 */
public class CommonDialog extends BaseAbstractDialog implements View.OnClickListener {

    private final Context context;
    private final TextView titleView;
    private final TextView messageView;
    private final TextView secondMessageView;
    private final View editText;
    private final TextView cancelButton;
    private final TextView confirmButton;
    private final View buttonLine;

    /** 对话框类型 */
    public enum DialogType {
        /** 标题一句话，提示语一句话，带取消、确认按钮 */
        TitleWithMes
    }

    public CommonDialog(Context context) {
        super(context, R.style.HetUi_Style_Dialog);
        this.context = context;
        View contentView = LayoutInflater.from(context).inflate(R.layout.common_layout_dialog_sdk, null);
        setContentView(contentView);
        titleView = (TextView) contentView.findViewById(R.id.common_dialog_title);
        messageView = (TextView) contentView.findViewById(R.id.common_dialog_message);
        secondMessageView = (TextView) contentView.findViewById(R.id.common_dialog_message2);
        editText = contentView.findViewById(R.id.common_dialog_edit_text);
        cancelButton = (TextView) contentView.findViewById(R.id.tv_common_dialog_cancel);
        confirmButton = (TextView) contentView.findViewById(R.id.tv_common_dialog_confirm);
        buttonLine = contentView.findViewById(R.id.common_dialog_btn_line);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        setDialogType(DialogType.TitleWithMes);
    }

    @Override
    public void onClick(View view) {
        dismiss();
        if (mCommonDialogCallBack == null) {
            return;
        }
        if (view == confirmButton) {
            mCommonDialogCallBack.onConfirmClick();
        } else {
            mCommonDialogCallBack.onCancelClick();
        }
    }

    /**
     * 先把所有控件设为可见，再隐藏该类型不用的控件，所以要在设置按钮可见性之前调用。
     */
    public void setDialogType(DialogType dialogType) {
        titleView.setVisibility(View.VISIBLE);
        messageView.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);
        confirmButton.setVisibility(View.VISIBLE);
        buttonLine.setVisibility(View.VISIBLE);
        secondMessageView.setVisibility(View.GONE);
        editText.setVisibility(View.GONE);
    }

    /** 空标题保留原来的内容 */
    @Override
    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }

    @Override
    public void setTitleGravity(int gravity) {
        titleView.setGravity(gravity);
    }

    @Override
    public void setMessage(String message) {
        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
        }
    }

    public void setMessageGravity(int gravity) {
        messageView.setGravity(gravity);
    }

    @Override
    public void setSecondMessage(String secondMessage) {
        if (!TextUtils.isEmpty(secondMessage)) {
            secondMessageView.setText(secondMessage);
        }
    }

    /** 空文字时恢复默认的“取消” */
    @Override
    public void setCancleText(String cancleText) {
        cancelButton.setText(TextUtils.isEmpty(cancleText) ? context.getString(R.string.btn_cancel) : cancleText);
    }

    /** 空文字时恢复默认的“确定” */
    @Override
    public void setConfirmText(String confirmText) {
        confirmButton.setText(TextUtils.isEmpty(confirmText) ? context.getString(R.string.btn_confirm) : confirmText);
    }

    @Override
    public void setCancleVisiable(int visibility) {
        cancelButton.setVisibility(visibility);
        if (visibility == View.GONE) {
            buttonLine.setVisibility(visibility);
        }
    }

    @Override
    public void setConfirmVisiable(int visibility) {
        confirmButton.setVisibility(visibility);
        if (visibility == View.GONE) {
            buttonLine.setVisibility(visibility);
        }
    }
}
