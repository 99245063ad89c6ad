package com.calsalio.thirdlogin;

import android.app.Activity;
import android.os.Bundle;

import com.calsalio.share.dialog.CommonShareDialog;
import com.calsalio.share.model.ThirdPlatformKey;
import com.calsalio.share.utils.HetShareBridge;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * WeChat answers in <app package>.wxapi.WXEntryActivity (an alias of this activity): a sign-in
 * answer goes to WeiXinLogin, which closes this screen when its calls end; a share answer goes
 * to the share listeners.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, ThirdPlatformKey.getInstance().getWeixinAppId(), false)
                .handleIntent(getIntent(), this);
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            WeiXinLogin.getInstance().onResp(this, (SendAuth.Resp) resp);
        } else {
            HetShareBridge.init().wxOnResp(resp);
            CommonShareDialog.wxOnResp(resp);
            finish();
        }
    }
}
