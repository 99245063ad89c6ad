/*
 * Collects a product model and a complaint and hands them to an app that accepts a plain-text
 * ACTION_SEND intent, with the model as the subject and the complaint as the body. Both fields
 * must be non-empty before the intent is built. Otherwise a toast names the missing field and
 * nothing is sent.
 */
package com.quatelix.jack.airconditioning.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.quatelix.jack.airconditioning.R;
import com.quatelix.jack.airconditioning.utils.ToastUtil;

public class ComplaintEmailDialog extends Dialog {
    private Context mContext;

    public ComplaintEmailDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
        initDialog(context);
    }

    private void initDialog(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_complaint_email, null);
        EditText etProductModel = (EditText) rootView.findViewById(R.id.etProductModel);
        EditText etComplaint = (EditText) rootView.findViewById(R.id.etComplaint);
        Button btnSend = (Button) rootView.findViewById(R.id.btnSend);
        // The model is checked before the complaint, so with both fields empty only the model
        // toast appears. Text is not trimmed, so input made only of whitespace passes both checks.
        btnSend.setOnClickListener(v -> {
            String productModel = etProductModel.getText().toString();
            if (TextUtils.isEmpty(productModel)) {
                ToastUtil.showToast(mContext, mContext.getString(R.string.tip_please_input_product_model));
                return;
            }

            String complaint = etComplaint.getText().toString();
            if (TextUtils.isEmpty(complaint)) {
                ToastUtil.showToast(mContext, mContext.getString(R.string.tip_please_input_complaint));
                return;
            }

            // No recipient extra is set, so the receiving app decides where the message goes. The
            // dialog is not dismissed after the intent starts, and its fields keep their text.
            Intent data = new Intent(Intent.ACTION_SEND);
            data.setType("text/plain");
            data.putExtra(Intent.EXTRA_SUBJECT, productModel);
            data.putExtra(Intent.EXTRA_TEXT, complaint);
            context.startActivity(data);
        });

        this.setCanceledOnTouchOutside(true);
        this.setCancelable(true);
        this.setContentView(rootView);
    }
}
