package com.calsalio.basic.dlg;

import android.app.Activity;
import android.app.ProgressDialog;

import com.calsalio.basic.data.http.okhttp.listener.NetworkLoadingListener;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;

/**
 * Loading listener of the shared client: a progress dialog with the tag's message on the tag's
 * Activity while a request runs. Called from OkHttp's threads, so the dialog is handled on the
 * Activity's UI thread.
 */
public class HetProgressDlg implements NetworkLoadingListener {
    private ProgressDialog dialog;

    @Override
    public void showLoading(final OkHttpTag tag) {
        final Activity activity = tag.getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) {
                    return;
                }
                if (dialog == null || !dialog.isShowing()) {
                    dialog = new ProgressDialog(activity);
                    dialog.setCancelable(false);
                    dialog.setMessage(tag.getShowMsg());
                    dialog.show();
                } else {
                    dialog.setMessage(tag.getShowMsg());
                }
            }
        });
    }

    @Override
    public void hideLoading(OkHttpTag tag) {
        tag.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                dialog = null;
            }
        });
    }
}
