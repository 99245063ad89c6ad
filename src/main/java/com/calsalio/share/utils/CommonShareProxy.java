package com.calsalio.share.utils;

import android.app.Activity;
import android.content.Intent;

import com.calsalio.share.manager.HetThirdDelegate;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

/**
 * Hands the share screen's activity results to the third-party SDKs: the Weibo authorisation
 * result goes to the SsoHandler that started it.
 */
public class CommonShareProxy {
    public CommonShareProxy(Activity activity) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        SsoHandler ssoHandler = HetThirdDelegate.getInstance().mSsoHandler;
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
}
