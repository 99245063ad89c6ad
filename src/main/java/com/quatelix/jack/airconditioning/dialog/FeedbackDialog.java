/*
 * Sends free-text feedback about the currently selected device, together with the user's phone
 * number. A press needs a login result and a selected device. The phone comes from the user model
 * cached in the user manager. If that model or its phone is missing, the user info is fetched and
 * cached first, and the submission continues from that callback. The final POST carries the app
 * id, access token, timestamp, phone, content and device id. Success dismisses with a toast. A
 * failure shows an optional message and then also dismisses.
 */
package com.quatelix.jack.airconditioning.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.basic.utils.StringUtils;
import com.calsalio.open.lib.api.HetHttpApi;
import com.calsalio.open.lib.callback.IHetCallback;
import com.calsalio.open.lib.model.DeviceModel;
import com.quatelix.jack.airconditioning.App;
import com.quatelix.jack.airconditioning.R;
import com.quatelix.jack.airconditioning.bean.HetUserInfoBean;
import com.quatelix.jack.airconditioning.manager.HetCodetoStringManager;
import com.quatelix.jack.airconditioning.manager.HetDeviceManager;
import com.quatelix.jack.airconditioning.manager.HetUserManager;
import com.quatelix.jack.airconditioning.net.ApiConstant;
import com.quatelix.jack.airconditioning.utils.DateTime;
import com.quatelix.jack.airconditioning.utils.ToastUtil;
import com.quatelix.jack.airconditioning.utils.UIJsonConfig;

import java.util.TreeMap;

public class FeedbackDialog extends Dialog{
    private final String TAG = getClass().getName();
    private Context mContext;
    private EditText mEtFeedback;

    public FeedbackDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
        initDialog(context);
    }

    private void initDialog(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_feedback, null);
        mEtFeedback = (EditText) rootView.findViewById(R.id.etFeedback);
        Button btnSend = (Button) rootView.findViewById(R.id.btnSend);
        btnSend.setOnClickListener(v -> feedback());

        this.setCanceledOnTouchOutside(true);
        this.setCancelable(true);
        this.setContentView(rootView);
    }

    /**
     * Clears only the feedback text and returns this for chaining before show().
     */
    public FeedbackDialog clearInput() {
        mEtFeedback.setText("");
        return this;
    }

    /**
     * 反馈处理
     */
    private void feedback() {
        // Without a login result the press is ignored: no toast, and the dialog stays open.
        if(App.getLoginResultBean()==null){
            return;
        }

        // Without a selected device the user gets a toast and the dialog closes, since the
        // feedback is attached to a device.
        DeviceModel deviceModel = HetDeviceManager.getInstance().getSelectedDevice();
        if(deviceModel==null){
            ToastUtil.showToast(this.mContext, this.mContext.getString(R.string.no_device));
            if(this.isShowing()){
                this.dismiss();
            }
            return;
        }
        HetUserInfoBean userInfoBean=HetUserManager.getInstance().getUserModel();

        // The phone decides the path. A cached model with an empty phone triggers the same fetch
        // as a missing model.
        if(userInfoBean==null|| StringUtils.isNull(userInfoBean.getPhone())){
            // The user-info request is sent with an empty parameter map.
            final TreeMap<String, String> maps = new TreeMap<>();
            HetHttpApi.getInstance().hetPost("/v1/app/dawlance/user/get/", maps, new IHetCallback() {
                @Override
                public void onSuccess(int ret, String result) {
                    // The parsed result goes to the user manager before the phone check, whether
                    // or not it contains a phone.
                    HetUserInfoBean fetchedUserInfo = GsonUtil.getInstance().toObject(result, new TypeToken<HetUserInfoBean>() {
                    }.getType());
                    HetUserManager.getInstance().setUserModel(fetchedUserInfo);
                    // The feedback text is read here, inside the callback, so edits made while the
                    // user request was in flight are included.
                    if (fetchedUserInfo!=null && !StringUtils.isNull(fetchedUserInfo.getPhone())) {
                        sendFeedbackContent(UIJsonConfig.getInstance(mContext.getApplicationContext()).getAppId(),
                                App.getLoginResultBean().getAccessToken(),
                                DateTime.getTimestampInt(System.currentTimeMillis()),
                                fetchedUserInfo.getPhone(),
                                mEtFeedback.getText().toString().trim());
                    }else {
                        // Without a phone the dialog closes with no message and nothing is sent.
                        dismiss();
                    }
                }

                @Override
                public void onFailed(int ret, String message) {
                    // A failed user-info request closes the dialog silently and discards the typed
                    // feedback.
                    dismiss();
                }
            });

        }else {
            // Cached path: the phone is already known, so the feedback is sent immediately.
            sendFeedbackContent(UIJsonConfig.getInstance(mContext.getApplicationContext()).getAppId(),
                    App.getLoginResultBean().getAccessToken(),
                    DateTime.getTimestampInt(System.currentTimeMillis()),
                    userInfoBean.getPhone(),
                    mEtFeedback.getText().toString().trim());
        }

    }

    /**
     * 发送反馈内容到服务器
     */
    private void sendFeedbackContent(String appId, String accessToken, int timestamp, String phone, String feedbackString) {
        TreeMap<String, String> maps = new TreeMap<String, String>();
        maps.put(ApiConstant.getAppId(), appId);
        maps.put(ApiConstant.getAccessToken(), accessToken);
        maps.put(ApiConstant.getTimestamp(), String.valueOf(timestamp));
        // A null or empty phone is sent as an empty string.
        maps.put(ApiConstant.getPhone(), TextUtils.isEmpty(phone)?"":phone);
        maps.put(ApiConstant.getContent(), feedbackString);

        // The device is looked up again rather than passed in. If the selection is cleared between
        // the press and this call, the request goes without a device id.
        DeviceModel deviceModel = HetDeviceManager.getInstance().getSelectedDevice();
        if (deviceModel != null) {
            maps.put(ApiConstant.getDeviceId(), deviceModel.getDeviceId());
        }

        HetHttpApi.getInstance().hetPost(ApiConstant.getPostFeedback(), maps, new IHetCallback() {
            @Override
            public void onSuccess(int ret, String result) {
                // A nonzero ret here is only logged. The dialog stays open, and no toast is shown.
                if(ret==0){
                    successful();
                }
                Log.d(TAG,String.valueOf(result));

            }

            @Override
            public void onFailed(int ret, String message) {
                // Unlike a nonzero ret in onSuccess, a failure always dismisses the dialog after
                // the optional toast, which discards the typed text.
                String msg = HetCodetoStringManager.getInstance(mContext).getMsgByCode(ret);
                if (!StringUtils.isNull(msg)) {
                    ToastUtil.showToast(mContext,msg);
                }
                dismiss();
            }
        });
    }

    /*
    * 成功
    * */
    private void successful(){
        // Dismisses only while still showing. The success toast appears regardless.
        if (this.isShowing())
            this.dismiss();
        ToastUtil.showToast(this.mContext, this.mContext.getString(R.string.success));
    }
}
