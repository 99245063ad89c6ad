/*
 * Adapts the password change page to AuthCallback. Completion reports success with code 0, cancel
 * and page errors report onFailed, and no server call is made.
 */
package com.calsalio.open.lib.auth.biz;

import android.content.Context;

import com.calsalio.open.lib.auth.callback.HetAuthListener;
import com.calsalio.open.lib.callback.AuthCallback;
import com.calsalio.open.lib.utils.HetException;

/**
 * 修改密码页的结果：页面完成后跳转即为修改成功
 */
public class ModifyPasswordLister implements HetAuthListener {

    private final AuthCallback authCallback;

    public ModifyPasswordLister(Context context, AuthCallback authCallback) {
        this.authCallback = authCallback;
    }

    @Override
    public void onComplete(String msg) {
        // msg is passed through as is. From H5CommonActivity it is the code query parameter of the
        // redirect address, which may be null.
        authCallback.onSuccess(0, msg);
    }

    @Override
    public void onCancel() {
        authCallback.onFailed(-1, "cancel");
    }

    @Override
    public void onHetException(HetException e) {
        authCallback.onFailed(e.getCode(), e.getMessage());
    }
}
