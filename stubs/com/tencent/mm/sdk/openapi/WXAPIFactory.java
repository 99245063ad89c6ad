// Stand-in for the old WeChat SDK's com.tencent.mm.sdk.openapi.WXAPIFactory. WeChat is installed;
// it answers every request for the WeChat account named by system property het.third.account
// (absent: the user cancels) the way WeChat does: it starts <app package>.wxapi.WXEntryActivity,
// whose handleIntent hands the answer to its IWXAPIEventHandler. A sign-in answer carries the
// code "wxcode_<account>" and the request's state.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class WXAPIFactory {
    private static final String KEY_AUTH = "_wxapi_auth";
    private static final String KEY_ERR_CODE = "_wxapi_errcode";
    private static final String KEY_CODE = "_wxapi_code";
    private static final String KEY_STATE = "_wxapi_state";

    /**
     * The appId and checkSignature arguments are ignored in this stub.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new WXApi(context.getApplicationContext());
    }

    private static class WXApi implements IWXAPI {
        private final Context mContext;

        WXApi(Context context) {
            mContext = context;
        }

        @Override
        public boolean registerApp(String appId) {
            // Always true, and nothing is registered with WeChat here.
            return true;
        }

        @Override
        public void unregisterApp() {
        }

        @Override
        public boolean isWXAppInstalled() {
            // Always true in this stub, unlike the WeChat SDK, which reports whether the WeChat
            // app is actually installed on the phone.
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            String account = System.getProperty("het.third.account");
            String pkg = mContext.getPackageName();
            Intent intent = new Intent().setClassName(pkg, pkg + ".wxapi.WXEntryActivity")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra(KEY_ERR_CODE, account == null ? BaseResp.ErrCode.ERR_USER_CANCEL : BaseResp.ErrCode.ERR_OK);
            if (req instanceof SendAuth.Req) {
                intent.putExtra(KEY_AUTH, true).putExtra(KEY_STATE, ((SendAuth.Req) req).state);
                if (account != null) {
                    intent.putExtra(KEY_CODE, "wxcode_" + account);
                }
            }
            mContext.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (!intent.hasExtra(KEY_ERR_CODE)) {
                return false;
            }
            BaseResp resp;
            if (intent.getBooleanExtra(KEY_AUTH, false)) {
                SendAuth.Resp auth = new SendAuth.Resp();
                auth.code = intent.getStringExtra(KEY_CODE);
                auth.state = intent.getStringExtra(KEY_STATE);
                resp = auth;
            } else {
                resp = new SendMessageToWX.Resp();
            }
            resp.errCode = intent.getIntExtra(KEY_ERR_CODE, BaseResp.ErrCode.ERR_OK);
            handler.onResp(resp);
            return true;
        }
    }
}
