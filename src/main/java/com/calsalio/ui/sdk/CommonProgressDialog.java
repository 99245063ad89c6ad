/*
 * Loading dialog with a fixed style and layout; show(msg) sets the caption first and then opens
 * the dialog.
 */
package com.calsalio.ui.sdk;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.calsalio.basic.R;

/**
 * 加载框：转圈和一行提示文字
 */
public class CommonProgressDialog extends Dialog {

    private final TextView messageView;

    public CommonProgressDialog(Context context) {
        super(context, R.style.HetUi_Style_Dialog);
        setContentView(R.layout.common_layout_progress_dialog);
        messageView = (TextView) findViewById(R.id.common_progress_message);
    }

    /** 提示文字为空时只显示转圈 */
    public void show(String msg) {
        messageView.setText(msg);
        // A null or empty msg hides the text view, so the previous caption does not stay on
        // screen.
        messageView.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
        show();
    }
}
