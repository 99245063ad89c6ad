package com.calsalio.share.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * Base of the share dialogs, built on the given dialog theme.
 */
public class CommonShareBaseLoadingDialog extends Dialog {
    public CommonShareBaseLoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
