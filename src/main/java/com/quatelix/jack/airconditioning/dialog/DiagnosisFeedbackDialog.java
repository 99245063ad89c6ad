/*
 * Lets the user report an air-conditioner fault tied to an error code given at construction, with
 * a description, a backup mobile number and a fault address. Pressing send checks the three fields
 * in order, then POSTs them with the app id, access token, timestamp and error code. A zero ret
 * closes the dialog with a success toast. A failure shows a message looked up from its code and
 * keeps the dialog open. clearInput lets a caller reuse one instance for another report.
 */
package com.quatelix.jack.airconditioning.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.calsalio.basic.utils.StringUtils;
import com.calsalio.open.lib.api.HetHttpApi;
import com.calsalio.open.lib.callback.IHetCallback;
import com.quatelix.jack.airconditioning.App;
import com.quatelix.jack.airconditioning.R;
import com.quatelix.jack.airconditioning.manager.HetCodetoStringManager;
import com.quatelix.jack.airconditioning.net.ApiConstant;
import com.quatelix.jack.airconditioning.utils.DateTime;
import com.quatelix.jack.airconditioning.utils.ToastUtil;
import com.quatelix.jack.airconditioning.utils.UIJsonConfig;

import java.util.TreeMap;

public class DiagnosisFeedbackDialog extends Dialog {

    /**
     * Set only in the constructor and sent as errorCode with every submission from this instance.
     */
    private String errCode;

    private final String TAG = getClass().getName();
    private Context mContext;
    private EditText mEtFeedback;
    private EditText mEtalternate;
    private EditText mEtaddr;

    public DiagnosisFeedbackDialog(@NonNull Context context,String errCode, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
        this.errCode=errCode;
        initDialog(context);
    }

    private void initDialog(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_diagnosis_feedback, null);
        mEtFeedback = (EditText) rootView.findViewById(R.id.etFeedback);
        mEtalternate = (EditText) rootView.findViewById(R.id.alternate);//备用联系人手机
        mEtaddr = (EditText) rootView.findViewById(R.id.addr);//故障地址
        Button btnSend = (Button) rootView.findViewById(R.id.btnSend);
        // Every press goes through feedback(), which validates the input before any network work.
        btnSend.setOnClickListener(v -> feedback());

        this.setCanceledOnTouchOutside(true);
        this.setCancelable(true);
        this.setContentView(rootView);
    }

    /**
     * Empties all three fields and returns this, so a caller can write dialog.clearInput().show().
     */
    public DiagnosisFeedbackDialog clearInput() {
        mEtFeedback.setText("");
        mEtalternate.setText("");
        mEtaddr.setText("");
        return this;
    }

    /**
     * 反馈处理/提交
     */
    private void feedback() {//提交表单

        String feedbackString=mEtFeedback.getText().toString();
        String alternateString=mEtalternate.getText().toString();
        String addrString=mEtaddr.getText().toString();

        // Validation stops at the first field that StringUtils.isNull rejects, so each press shows
        // at most one toast. The order is description, backup mobile, then address.
        if (StringUtils.isNull(feedbackString)) {
            //请填写空调的故障描述
            ToastUtil.showToast(mContext, mContext.getString(R.string.problemDesc_input));
        }else if (StringUtils.isNull(alternateString)) {
            //请填写备用手机
            ToastUtil.showToast(mContext, mContext.getString(R.string.alternateMobile_input));
        }else if (StringUtils.isNull(addrString)) {
            //请填写故障地址
            ToastUtil.showToast(mContext, mContext.getString(R.string.address_input));
        }else {
            // Expects a login result to exist when send is pressed, because its access token is
            // read directly here.
            sendFeedbackContent(UIJsonConfig.getInstance(mContext.getApplicationContext()).getAppId(),
                    App.getLoginResultBean().getAccessToken(),
                    DateTime.getTimestampInt(System.currentTimeMillis()),
                    feedbackString,
                    alternateString,
                    addrString
                    );
        }
    }


    /**
     * 发送反馈内容到服务器
     */
    private void sendFeedbackContent(String appId, String accessToken, int timestamp,String feedbackString,String alternateString,String addrString) {
        // The three shared keys come from ApiConstant. The form fields and the error code use the
        // literal keys problemDesc, alternateMobile, address and errorCode.
        TreeMap<String, String> maps = new TreeMap<String, String>();
        maps.put(ApiConstant.getAppId(), appId);
        maps.put(ApiConstant.getAccessToken(), accessToken);
        maps.put(ApiConstant.getTimestamp(), String.valueOf(timestamp));

        maps.put("problemDesc", feedbackString);
        maps.put("alternateMobile", alternateString);
        maps.put("address", addrString);
        maps.put("errorCode", errCode);


        HetHttpApi.getInstance().hetPost(ApiConstant.getPostDiagnosFeedback(), maps, new IHetCallback() {
            @Override
            public void onSuccess(int ret, String result) {
                // A nonzero ret inside onSuccess gives no toast and leaves the dialog open with
                // its input intact.
                if(ret==0){
                    successful();
                }

            }

            @Override
            public void onFailed(int ret, String message) {
                // The toast text comes from the code lookup, not from the server's message. If the
                // lookup finds nothing, no toast appears. The dialog stays open either way, so the
                // user can press send again.
                String msg = HetCodetoStringManager.getInstance(mContext).getMsgByCode(ret);
                if (!StringUtils.isNull(msg)) {
                    ToastUtil.showToast(mContext,msg);
                }
            }
        });
    }

    /*
    * 成功
    * */
    private void successful(){
        // Dismisses only while the dialog is still showing. The success toast appears either way.
        if (this.isShowing())
            this.dismiss();
        ToastUtil.showToast(this.mContext, this.mContext.getString(R.string.success));
    }

}
