/*
 * Builds its list in code, with no layout file, and keeps both notification hooks in public static
 * fields, which any caller can set and which stay set after the screen closes. Each environment is
 * split across two parallel arrays indexed by list position, so row 1 picks PRE_HOST and "pre"
 * together.
 */
package com.calsalio.basic.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.AppNetDelegate;
import com.calsalio.basic.R;
import com.calsalio.basic.base.helper.INetWorkChangeCallback;
import com.calsalio.basic.base.helper.INetWorkChangeListener;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.http.okhttp.OkHttpManager;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;

/**
 * Screen for picking the server environment (test, pre or release), started by
 * AppDelegate.switchNet with the screen title in the extra "host". A pick switches the host,
 * stores the environment, rebuilds the HTTP clients, tells the listener and the callback set by
 * switchNet, and closes the screen.
 */
public class NetWorkSwitchActivity extends Activity {
    public static INetWorkChangeListener listener;
    public static INetWorkChangeCallback netWorkChangeCallback;

    /**
     * TYPES, HOSTS and the three adapter rows must stay in the same order, because switchTo
     * indexes both arrays with the clicked position.
     */
    private static final String[] TYPES = {"test", "pre", "release"};
    private static final String[] HOSTS = {AppGlobalHost.TEST_HOST, AppGlobalHost.PRE_HOST, AppGlobalHost.RELEASE_HOST};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("host"));
        ListView list = new ListView(this);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, new String[]{
                getString(R.string.common_basic_test_address),
                getString(R.string.common_basic_pre_address),
                getString(R.string.common_basic_product_address)}));
        // Checks the row of the current host: test gives 0, pre gives 1, and any other host shows
        // release as checked.
        list.setItemChecked(AppDelegate.isTestHost() ? 0 : AppDelegate.isPreHost() ? 1 : 2, true);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switchTo(position);
            }
        });
        setContentView(list);
    }

    private void switchTo(int which) {
        AppDelegate.setHost(HOSTS[which]);
        AppDelegate.savaHostType(TYPES[which]);
        // OkHttpManager's shared client is dropped before initOkHttp, so the next getClient builds
        // a new one; the listener and callback run only after this rebuild.
        OkHttpManager.release();
        RetrofitManager.release();
        AppNetDelegate.initOkHttp(getApplication());
        if (listener != null) {
            listener.onNetWorkChange(HOSTS[which]);
        }
        if (netWorkChangeCallback != null) {
            netWorkChangeCallback.onNetWorkChangeType(TYPES[which]);
        }
        // The activity finishes after both hooks have run, and the switch takes effect even when
        // neither hook is set.
        finish();
    }
}
