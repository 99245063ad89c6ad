/*
 * Hosts the authorization or password page in a WebView configured from the Bundle made by
 * BaseWebParams. The listener registered under the Bundle's callback key gets at most one outcome.
 * The redirect gives onComplete with the code parameter, a load error gives onHetException, and
 * leaving the page any other way gives onCancel in onDestroy. Each outcome takes the listener out
 * of HetCallbackManager first, so later paths find none.
 */
package com.calsalio.open.lib.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.calsalio.open.lib.R;
import com.calsalio.open.lib.auth.biz.BaseWebParams;
import com.calsalio.open.lib.auth.biz.HetCallbackManager;
import com.calsalio.open.lib.auth.callback.BrowserRequestCallBack;
import com.calsalio.open.lib.auth.callback.HetAuthListener;
import com.calsalio.open.lib.auth.webviewclient.HetAuthWebViewClient;
import com.calsalio.open.lib.utils.HetException;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebView;

/**
 * 显示 H5 授权登录页、修改密码页。页面跳到回调地址时把地址上的 code 交给回调(只回调一次)；
 * 用户离开页面则回调 onCancel。
 */
public class H5CommonActivity extends Activity implements BrowserRequestCallBack {

    private WebView mWebView;
    private TextView mTitle;
    private boolean hasTitle;
    private String mCallbackKey;

    public static void startH5CommonActivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, H5CommonActivity.class);
        intent.putExtras(bundle);
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an Activity requires
            // FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.open_activity_h5_common);
        Bundle params = getIntent().getExtras();
        // Null when the Bundle was built without a listener.
        mCallbackKey = params.getString(BaseWebParams.KEY_CALLBACK);

        // getInt gives 0 for a missing key, so a Bundle not made by BaseWebParams yields
        // transparent colors.
        int textColor = params.getInt(BaseWebParams.KEY_NAV_TEXT_COLOR);
        findViewById(R.id.open_h5_nav_bar).setBackgroundColor(params.getInt(BaseWebParams.KEY_NAV_BACKGROUND));
        TextView back = (TextView) findViewById(R.id.open_h5_back);
        back.setTextColor(textColor);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mTitle = (TextView) findViewById(R.id.open_h5_title);
        mTitle.setTextColor(textColor);
        String title = params.getString(BaseWebParams.KEY_TITLE);
        // With no given title, onPageFinishedCallBack shows each loaded page's own title.
        hasTitle = !TextUtils.isEmpty(title);
        mTitle.setText(title);

        mWebView = (WebView) findViewById(R.id.open_h5_webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // The client reports only addresses that start with this redirect address to
        // shouldOverrideUrlLoadingCallBack.
        HetAuthWebViewClient client = new HetAuthWebViewClient(params.getString(BaseWebParams.KEY_REDIRECT_URL));
        client.setBrowserRequestCallBack(this);
        mWebView.setWebViewClient(client);

        String url = params.getString(BaseWebParams.KEY_URL);
        String phone = params.getString(BaseWebParams.KEY_PHONE);
        if (!TextUtils.isEmpty(phone)) {
            // Adds phone as an encoded query parameter and keeps any query already on the address.
            url = Uri.parse(url).buildUpon().appendQueryParameter("phone", phone).build().toString();
        }
        mWebView.loadUrl(url);
    }

    /**
     * 取出回调并注销，保证只回调一次
     */
    private HetAuthListener takeListener() {
        HetCallbackManager manager = HetCallbackManager.getInstance(getApplicationContext());
        HetAuthListener listener = manager.getHetAuthListener(mCallbackKey);
        manager.removeHetAuthListener(mCallbackKey);
        return listener;
    }

    @Override
    public boolean shouldOverrideUrlLoadingCallBack(WebView view, String url) {
        HetAuthListener listener = takeListener();
        if (listener != null) {
            // getQueryParameter returns null when code is absent, and AuthListener then reports
            // "code is null".
            listener.onComplete(Uri.parse(url).getQueryParameter("code"));
        }
        // Finishing here makes onDestroy find no listener, so no cancel follows the completion.
        finish();
        // true stops the WebView from loading the redirect address itself.
        return true;
    }

    @Override
    public void onPageFinishedCallBack(WebView view, String url) {
        if (!hasTitle) {
            mTitle.setText(view.getTitle());
        }
    }

    @Override
    public void onPageStartedCallBack(WebView view, String url, Bitmap favicon) {
    }

    @Override
    public void onReceivedErrorCallBack(WebView view, int errorCode, String description, String failingUrl) {
        HetAuthListener listener = takeListener();
        if (listener != null) {
            listener.onHetException(new HetException(errorCode, description));
        }
        finish();
    }

    @Override
    public void onReceivedSslErrorCallBack(WebView view, SslErrorHandler handler, SslError error) {
        // cancel stops the load. The listener is not told now and hears onCancel only when the
        // user leaves the page.
        handler.cancel();
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first and closes the activity only when no history is left.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // A listener still registered here means neither the redirect nor a load error happened,
        // so leaving counts as a cancel.
        HetAuthListener listener = takeListener();
        if (listener != null) {
            listener.onCancel();
        }
        mWebView.destroy();
        super.onDestroy();
    }
}
