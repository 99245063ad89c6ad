/*
 * Lazily created, process-wide holder for an optional custom loading dialog.
 */
package com.calsalio.ui.sdk.manager;

import android.app.Activity;

import com.calsalio.ui.sdk.BaseDialog;

/**
 * 页面的自定义加载框；没有时（null）页面使用 CommonProgressDialog。
 */
public class CommonCusLoadingManager {

    private static CommonCusLoadingManager instance;
    private ICusLoadingDialog cusLoadingDialog;

    public interface ICusLoadingDialog {
        /** 显示加载框，返回显示的 BaseDialog，hideLoading 时传回 */
        Object showLoading(Activity activity, String msg);

        void hideLoading(BaseDialog dialog);
    }

    /**
     * synchronized prevents two threads from each creating an instance on the first call.
     */
    public static synchronized CommonCusLoadingManager getInstance() {
        if (instance == null) {
            instance = new CommonCusLoadingManager();
        }
        return instance;
    }

    public ICusLoadingDialog getCusLoadingDialog() {
        return cusLoadingDialog;
    }
}
