/*
 * A dialog shows one shared layout with a title, two message lines, a text field and
 * cancel/confirm buttons, and makes only some of them visible according to a DialogType.
 * Construction inflates the layout, looks up the views, registers the dialog as click listener on
 * both buttons and applies TitleWithMes. The nested Builder creates the dialog at once and
 * forwards each chained call in the order written, so a later type() call resets visibilities that
 * earlier calls set. A button click dismisses the dialog, then reports to the callback given
 * through setCommonDialogCallBack; in OnlyEditText mode it also hides the keyboard and passes the
 * typed text on confirm.
 */
package com.calsalio.h5.sdk.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.calsalio.h5.base.sdk.R;
import com.calsalio.ui.sdk.BaseAbstractDialog;
import com.calsalio.ui.sdk.CommonEditText;

/**
 * The dialog is the listener for both buttons, so onClick tells them apart by comparing the
 * clicked view with the two button fields.
 */
public class HetH5CommonDialog extends BaseAbstractDialog implements View.OnClickListener {


    /**
     * Kept for onClick, which looks up the input method service, and for the default button labels
     * read from string resources.
     */
    private Context context;
    /** 窗口内视图 */
    private View contentView;

    private TextView titleView;
    private TextView messageView;
    private TextView secondMessageView;
    private TextView cancelButton;
    private TextView confirmButton;

    private CommonEditText editText;

    /**
     * Hidden together with a button that is set GONE; only setDialogType makes it visible again.
     */
    private View buttonLine;

    /** 对话框类型 */
    private DialogType dialogType;

    /** 对话框类型 枚举 */
    public enum DialogType {
        /** 只有标题，需要确认、取消按钮 */
        OnlyTitle,

        /** 标题一句话，提示语一句话，带取消、确认按钮 */
        TitleWithMes,

        /** 标题一句话，提示语两句话，带取消、确认按钮 */
        TitleWithTwoMes,

        /** 只有提示语两句话，带取消、确认按钮 */
        OnlyTwoMes,

        /** 只有输入框，带取消、确认按钮 */
        OnlyEditText,

        /** 只有提示语一句话，带取消、确认按钮 */
        OnlyMes
    }

    public HetH5CommonDialog(Context context) {
        this(context, R.style.HetUi_Style_Dialog);
        initView(context);
    }

    public HetH5CommonDialog(Context context, int theme) {
        super(context, R.style.HetUi_Style_Dialog);
        initView(context);
    }

    /**
     * The layout is inflated with no parent and handed to the dialog window, so every setter can
     * run right after construction.
     */
    private void initView(Context context) {
        this.context = context;

        // 获取窗口视图
        contentView = LayoutInflater.from(context).inflate(R.layout.common_layout_dialog_sdk, null);
        this.setContentView(contentView);

        // 1.获取控件
        titleView = (TextView) contentView.findViewById(R.id.common_dialog_title);
        messageView = (TextView) contentView.findViewById(R.id.common_dialog_message);
        secondMessageView = (TextView) contentView.findViewById(R.id.common_dialog_message2);
        editText = (CommonEditText) contentView.findViewById(R.id.common_dialog_edit_text);

        cancelButton = (TextView) contentView.findViewById(R.id.tv_common_dialog_cancel);
        confirmButton = (TextView) contentView.findViewById(R.id.tv_common_dialog_confirm);

        buttonLine = contentView.findViewById(R.id.common_dialog_btn_line);

        // 2.设置默认监听
        if (cancelButton != null) {
            cancelButton.setOnClickListener(this);
        }

        if (confirmButton != null) {
            confirmButton.setOnClickListener(this);
        }

        // 3.初始化显示类型
        setDialogType(DialogType.TitleWithMes);

    }

    /**
     *  设置编辑框清除按键颜色
     * @param colorResId
     */
    public void setEditClearTint(int colorResId) {
        editText.setClearDrawableTint(colorResId);
    }

    /**
     * Unlike the other text-field setters, which skip silently when the field is absent, this one
     * throws IllegalArgumentException.
     */
    public void setEditBackgroundRes(int editBackgroundRes) {
        if (editText != null) {
            editText.setBackgroundResource(editBackgroundRes);
        } else {
            throw new IllegalArgumentException("mCommonEditText is null");
        }
    }

    public void setEditSingleLine() {
        if (editText != null) {
            editText.setSingleLine();
        }
    }

    public void setEditMaxLength(int maxLength) {
        if (editText != null) {
            // Replaces every existing input filter with this single length filter, so filters set
            // earlier are dropped; with 10, input beyond ten characters is cut off.
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
    }

    public void setEditHint(String hint){
        // A null or empty hint leaves the current hint as it was, so this cannot clear a hint.
        if(!TextUtils.isEmpty(hint)){
            editText.setHint(hint);
        }
    }

    public void setEditText(String text){
        // A null or empty value keeps the current content, so this cannot empty the field.
        if(!TextUtils.isEmpty(text)){
            editText.setText(text);
        }
    }


    @Override
    public void onClick(View view) {
        // Dismisses before any callback runs, so a callback that shows the dialog again runs after
        // it has closed.
        dismiss();

        // The keyboard is hidden only in OnlyEditText mode, using the window token of the text
        // field.
        if (dialogType == DialogType.OnlyEditText) {
            //隐藏软键盘
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }

        // With no callback set, a click only dismisses.
        if (view == confirmButton && mCommonDialogCallBack != null) {
            if (dialogType == DialogType.OnlyEditText) {
                // Sends the field's current content, e.g. typing "abc" calls
                // onConfirmClick("abc"); other modes use the no-argument overload.
                mCommonDialogCallBack.onConfirmClick(editText.getEditableText().toString());
            } else {
                mCommonDialogCallBack.onConfirmClick();
            }
        }
        if (view == cancelButton && mCommonDialogCallBack != null) {
            mCommonDialogCallBack.onCancelClick();
        }
    }

    @Override
    public void setTitle(String title) {
        // Empty or null input keeps the previous title.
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
        if (messageView != null) {
            messageView.setGravity(gravity);
        }
    }

    @Override
    public void setSecondMessage(String secondMessage) {
        if (!TextUtils.isEmpty(secondMessage)) {
            secondMessageView.setText(secondMessage);
        }
    }

    public void setSecondMessageGravity(int gravity) {
        if (secondMessageView != null) {
            secondMessageView.setGravity(gravity);
        }
    }

    @Override
    public void setCancleText(String cancleText) {
        if (!TextUtils.isEmpty(cancleText)) {
            cancelButton.setText(cancleText);
        } else {
            // Unlike the title and message setters, empty or null input restores the default label
            // from R.string.btn_cancel.
            cancelButton.setText(context.getResources().getString(R.string.btn_cancel));
        }
    }

    public void setCancelTextColor(String cancelTextColor){
        if(!TextUtils.isEmpty(cancelTextColor)){
            if(cancelButton != null){
                // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB"; an unparseable
                // string throws IllegalArgumentException out of this method.
                cancelButton.setTextColor(Color.parseColor(cancelTextColor));
            }
        }
    }

    @Override
    public void setConfirmText(String confirmText) {
        if (!TextUtils.isEmpty(confirmText)) {
            confirmButton.setText(confirmText);
        } else {
            confirmButton.setText(context.getResources().getString(R.string.btn_confirm));
        }
    }

    public void setConfirmTextColor(String confirmTextColor){
        if(!TextUtils.isEmpty(confirmTextColor)){
            if(confirmButton != null){
                try {
                    // For example "#FF0000" turns the label red.
                    confirmButton.setTextColor(Color.parseColor(confirmTextColor));
                } catch (IllegalArgumentException e) {
                    // 无法解析的颜色不改变按钮颜色
                }
            }
        }
    }

    @Override
    public void setCancleVisiable(int visibility) {
        // GONE also hides the button line; VISIBLE or INVISIBLE does not bring the line back.
        cancelButton.setVisibility( visibility);
        if (visibility == View.GONE) {
            buttonLine.setVisibility(visibility);
        }
    }

    @Override
    public void setConfirmVisiable(int visibility) {
        confirmButton.setVisibility( visibility);
        if (visibility == View.GONE) {
            buttonLine.setVisibility(visibility);
        }
    }

    /**
     * 设置对话框类型
     * @param dialogType 类型
     */
    public void setDialogType(DialogType dialogType) {
        // Every view is first made visible so no hide from an earlier type or visibility call
        // carries over, then the switch hides what the chosen type does not use.
        this.dialogType = dialogType;

        titleView.setVisibility(View.VISIBLE);
        messageView.setVisibility(View.VISIBLE);
        secondMessageView.setVisibility(View.VISIBLE);
        editText.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);
        confirmButton.setVisibility(View.VISIBLE);
        buttonLine.setVisibility(View.VISIBLE);

        switch (dialogType) {

            case OnlyTitle:
                // 隐藏无关控件
                messageView.setVisibility(View.GONE);
                secondMessageView.setVisibility(View.GONE);
                editText.setVisibility(View.GONE);
                break;

            case TitleWithMes:
                // 隐藏无关控件
                secondMessageView.setVisibility(View.GONE);
                editText.setVisibility(View.GONE);
                break;

            case TitleWithTwoMes:
                // 隐藏无关控件
                editText.setVisibility(View.GONE);
                break;

            case OnlyEditText:
                // 隐藏无关控件
                titleView.setVisibility(View.GONE);
                messageView.setVisibility(View.GONE);
                secondMessageView.setVisibility(View.GONE);
                break;

            case OnlyTwoMes:
                // 隐藏无关控件
                titleView.setVisibility(View.GONE);
                editText.setVisibility(View.GONE);
                break;

            // OnlyMes falls through into default, which only breaks, leaving the first message and
            // the buttons visible.
            case OnlyMes:
                // 隐藏无关控件
                titleView.setVisibility(View.GONE);
                editText.setVisibility(View.GONE);
                secondMessageView.setVisibility(View.GONE);
            default:
                break;
        }
    }

    /**
     * Holds one dialog, created in the constructor; each method changes that dialog immediately
     * and build returns that same instance every time.
     */
    public static class Builder {
        private  HetH5CommonDialog dialog;

        public Builder(Context context) {
            dialog = new HetH5CommonDialog(context);
        }


        public Builder editClearTint(int editClearTint){
            dialog.setEditClearTint(editClearTint);
            return this;
        }


        public Builder editBackgroundRes(int editBackgroundRes){
            dialog.setEditBackgroundRes(editBackgroundRes);
            return this;
        }

        /**
         *   输入框单行
         */
        public Builder editSingleLine() {
            dialog.setEditSingleLine();
            return this;
        }

        public Builder editMaxLength(int maxLength) {
            dialog.setEditMaxLength(maxLength);
            return this;
        }

        public Builder  editText(String text){
            dialog.setEditText(text);
            return this;
        }
        public Builder  editHint(String hint){
            dialog.setEditHint(hint);
            return this;
        }


        public  Builder title(String title){
            dialog.setTitle(title);
            return this;
        }

        public Builder titleGravity(int gravity) {
            dialog.setTitleGravity(gravity);
            return this;
        }

        public Builder message(String message){
            dialog.setMessage(message);
            return this;
        }

        public Builder messageGravity(int messageGravity){
            dialog.setMessageGravity(messageGravity);
            return this;
        }

        public Builder secondMessage(String secondMessage){
            dialog.setSecondMessage(secondMessage);
            return this;
        }

        public Builder secondMessageGravity(int secondMessageGravity){
            dialog.setSecondMessageGravity(secondMessageGravity);
            return this;
        }

        public Builder cancelText(String cancelText){
            dialog.setCancleText(cancelText);
            return this;
        }

        public Builder confirmText(String confirmText){
            dialog.setConfirmText(confirmText);
            return this;
        }

        public Builder cancelVisibility(int visibility){
            // A later type() call makes the button visible again, so call this after type().
            dialog.setCancleVisiable(visibility);
            return this;
        }

        public Builder confirmVisibility(int visibility){
            dialog.setConfirmVisiable(visibility);
            return this;
        }

        public Builder type(DialogType type){
            dialog.setDialogType(type);
            return this;
        }

        public Builder callBack(BaseAbstractDialog.CommonDialogCallBack callBack){
            dialog.setCommonDialogCallBack(callBack);
            return this;
        }

        /**
         * Does not show the dialog; the caller still has to show it.
         */
        public  HetH5CommonDialog build(){
            return dialog;
        }
    }

}
