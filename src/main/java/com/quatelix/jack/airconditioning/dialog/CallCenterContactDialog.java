/*
 * Shows a cancellable dialog with call-center contact lines and an email address, fetched from the
 * server as soon as the dialog is built. The constructor inflates the layout and, only when a
 * login result exists, sends a GET with the app id, access token and a timestamp from the current
 * time. The callback parses the JSON into a bean stored in a field, then setData formats that bean
 * into the single text view. With no login result nothing is requested, and the text view keeps
 * its layout text.
 */
package com.quatelix.jack.airconditioning.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.calsalio.open.lib.api.HetHttpApi;
import com.calsalio.open.lib.callback.IHetCallback;
import com.quatelix.jack.airconditioning.App;
import com.quatelix.jack.airconditioning.R;
import com.quatelix.jack.airconditioning.bean.CallCenterContactBean;
import com.quatelix.jack.airconditioning.net.ApiConstant;
import com.quatelix.jack.airconditioning.utils.DateTime;
import com.quatelix.jack.airconditioning.utils.ToastUtil;
import com.quatelix.jack.airconditioning.utils.UIJsonConfig;

import java.util.TreeMap;

public class CallCenterContactDialog extends Dialog {
    /**
     * Built from the runtime class, so a subclass would log under its own name.
     */
    private final String TAG = getClass().getName();
    private Context mContext;
    private TextView mTvCallCenterContact;

    /**
     * Written on the network callback and read by setData.
     */
    private CallCenterContactBean mContactBean;

    public CallCenterContactDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
        // The request is sent from the constructor, not from show(), so merely creating the dialog
        // contacts the server.
        initDialog(context);
    }

    private void initDialog(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_call_center_contact, null);
        mTvCallCenterContact = (TextView) rootView.findViewById(R.id.tvCallCenterContact);

        this.setCanceledOnTouchOutside(true);
        this.setCancelable(true);
        this.setContentView(rootView);

        // The login result is read again inside the call, so this check is what keeps
        // getAccessToken from running on null.
        if (App.getLoginResultBean() != null) {
            getHotLine(UIJsonConfig.getInstance(context.getApplicationContext()).getAppId(),
                    App.getLoginResultBean().getAccessToken(),
                    DateTime.getTimestampInt(System.currentTimeMillis()));
        }
    }

    /**
     * 获取服务中心联系方式
     */
    private void getHotLine(String appId, String accessToken, int timestamp) {
        // TreeMap iterates its parameters in key order when handed to the HTTP client.
        TreeMap<String, String> maps = new TreeMap<String, String>();
        maps.put(ApiConstant.getAppId(), appId);
        maps.put(ApiConstant.getAccessToken(), accessToken);
        maps.put(ApiConstant.getTimestamp(), String.valueOf(timestamp));
        HetHttpApi.getInstance().hetGet(ApiConstant.getGetHotLine(), maps, new IHetCallback() {
            @Override
            public void onSuccess(int ret, String result) {
                // Only a zero ret with a non-empty body is parsed. Any other ret is logged and
                // otherwise ignored.
                if (ret == 0 && !TextUtils.isEmpty(result)) {
                    Gson gson = new Gson();
                    try {
                        mContactBean = gson.fromJson(result, CallCenterContactBean.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        Log.e(TAG, e.getMessage());
                    }
                    // Called after the try either way. If parsing fails on the first response, the
                    // bean is still null and setData's check makes it do nothing.
                    setData();
                }
                Log.d(TAG, String.valueOf(result));
            }

            @Override
            public void onFailed(int ret, String message) {
                // The raw server message is toasted, and the dialog stays open with its layout
                // text.
                Log.e(TAG, String.valueOf(message));
                ToastUtil.showToast(mContext, String.valueOf(message));
            }
        });
    }

    /**
     * Joins each contract line with a trailing newline, then adds a blank line and the email. For
     * example, ["111","222"] with "a@b" gives "111\n222\n\na@b". That string is inserted into the
     * dialog_uan format string.
     */
    private void setData() {
        // A null contract list shows nothing, even when an email is present. An empty list with an
        // email yields "\n" followed by the email.
        if (mContactBean != null && mContactBean.getContract() != null) {
            String showContract = "";
            if (!mContactBean.getContract().isEmpty()) {
                for (String item : mContactBean.getContract()) {
                    showContract = showContract + item + "\n";
                }
            }

            if (!TextUtils.isEmpty(mContactBean.getEmail())) {
                showContract = showContract + "\n" + mContactBean.getEmail();
            }

            if (mTvCallCenterContact != null) {
                mTvCallCenterContact.setText(mContext.getString(R.string.dialog_uan, showContract));
            }
        }
    }
}
