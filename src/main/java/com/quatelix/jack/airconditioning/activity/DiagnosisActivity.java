/*
 * Looks up an air-conditioner error code on the server while the user types it and shows its
 * description, solution and suggestion. Each non-empty text change, when the user is logged in,
 * sends a GET. A valid response records the queried code in errorCode; any empty, failed or
 * unparsable response clears the fields and resets errorCode to empty. The feedback dialog opens
 * only when the current input equals that last confirmed code. The other entries open the
 * frequent-faults and contact pages.
 */
package com.quatelix.jack.airconditioning.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.calsalio.basic.utils.StringUtils;
import com.calsalio.open.lib.api.HetHttpApi;
import com.calsalio.open.lib.callback.IHetCallback;
import com.quatelix.jack.airconditioning.App;
import com.quatelix.jack.airconditioning.R;
import com.quatelix.jack.airconditioning.base.BaseActivity;
import com.quatelix.jack.airconditioning.bean.ErrorCodeInformationBean;
import com.quatelix.jack.airconditioning.dialog.DiagnosisFeedbackDialog;
import com.quatelix.jack.airconditioning.net.ApiConstant;
import com.quatelix.jack.airconditioning.utils.DateTime;
import com.quatelix.jack.airconditioning.utils.ToastUtil;
import com.quatelix.jack.airconditioning.utils.UIJsonConfig;
import com.quatelix.jack.airconditioning.views.TitleBuilder;

import java.util.TreeMap;

/**
 * 诊断
 */
public class DiagnosisActivity extends BaseActivity {

    private TextView mTvFrequentFaults;
    private TextView mTvCustomerCare;
    private TextView mtvFeedback;
    private DiagnosisFeedbackDialog mFeedbackDialog;

    private EditText mEtErrorCode;
    private TextView mTvError;
    private TextView mTvSuggestion;
    private TextView mTvSolution;

    /**
     * Last code the server returned data for; empty means none confirmed. It is written only in
     * the request callback and read by showFeedbackDialog.
     */
    private String errorCode = "";

    @Override
    protected void initView() {
        setContentView(R.layout.activity_diagnosis);
        new TitleBuilder(this).setTitleText(getString(R.string.diagnosis))
                .setLeftImage(R.drawable.back)
                .setLeftOnClickListener(v -> finish());

        mTvFrequentFaults = (TextView) findViewById(R.id.tvFrequentFaults);
        mTvCustomerCare = (TextView) findViewById(R.id.tvCustomerCare);
        mEtErrorCode = (EditText) findViewById(R.id.etErrorCode);
        mTvError = (TextView) findViewById(R.id.tvError);
        mTvSuggestion = (TextView) findViewById(R.id.tvSuggestion);
        mTvSolution = (TextView) findViewById(R.id.tvSolution);
        mtvFeedback = (TextView) findViewById(R.id.tvFeedback);
    }

    @Override
    protected void initListener() {
        mtvFeedback.setOnClickListener(v -> {
            mtvFeedback.setFocusable(true);
            showFeedbackDialog();
        });
        mTvFrequentFaults.setOnClickListener(v -> {
            int2Activity(FrequentFaultsActivity.class);
        });
        mTvCustomerCare.setOnClickListener(v -> {
            int2Activity(CustomerCareActivity.class);
        });

        mEtErrorCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A request is sent for every non-empty edit, so typing "E1" queries "E" and then
                // "E1"; clearing the field sends nothing and leaves the shown data as it was.
                if (App.getLoginResultBean() != null && !TextUtils.isEmpty(s)) {
                    errorCodeCheck(UIJsonConfig.getInstance(getApplicationContext()).getAppId(),
                            App.getLoginResultBean().getAccessToken(),
                            DateTime.getTimestampInt(System.currentTimeMillis()),
                            s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void showFeedbackDialog() {
        String errorCodeString = mEtErrorCode.getText().toString();

        // Checked in order: empty input, no confirmed code, then a mismatch. For example, input
        // "E12" with confirmed "E1" gives the check toast, while input "E1" opens the dialog.
        if (StringUtils.isNull(errorCodeString)) {
            ToastUtil.showToast(mContext, mContext.getString(R.string.errorcode_input));
        } else if (StringUtils.isNull(errorCode)) {
            ToastUtil.showToast(mContext, mContext.getString(R.string.errorcode_input_error));
        } else if (!errorCode.equals(errorCodeString)) {
            ToastUtil.showToast(mContext, mContext.getString(R.string.errorcode_input_check));
        } else {
            // The dialog is built on each open with the code confirmed now, which it reports.
            mFeedbackDialog = new DiagnosisFeedbackDialog(this, errorCodeString, R.style.dialog);
            mFeedbackDialog.clearInput().show();
        }
    }

    @Override
    protected void initProcess() {
    }

    /**
     * The errorCode parameter shadows the field, so the callback must use
     * DiagnosisActivity.this.errorCode to store the confirmed code.
     */
    private void errorCodeCheck(String appId, String accessToken, int timestamp, String errorCode) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put(ApiConstant.getAppId(), appId);
        params.put(ApiConstant.getAccessToken(), accessToken);
        params.put(ApiConstant.getTimestamp(), String.valueOf(timestamp));
        params.put(ApiConstant.getErrorCode(), errorCode);
        HetHttpApi.getInstance().hetGet(ApiConstant.getGetErrorInfo(),params, new IHetCallback() {
            @Override
            public void onSuccess(int code, String s) {
                if (code == 0) {
                    // A zero code with an empty body is treated as no data: fields cleared and
                    // errorCode reset.
                    if (TextUtils.isEmpty(s)) {
                        clearData();
                        return;
                    }
                    // The code is recorded as confirmed before parsing; a parse failure below
                    // resets it again through clearData.
                    DiagnosisActivity.this.errorCode = errorCode;
                    Gson gson = new Gson();
                    try {
                        ErrorCodeInformationBean bean = gson.fromJson(s, ErrorCodeInformationBean.class);
                        showData(bean);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        Log.e(TAG, e.getMessage());
                        clearData();
                    }
                } else {
                    // A non-zero code clears without a toast; only onFailed shows the "no data"
                    // message.
                    clearData();
                }
                Log.d(TAG, s);
            }

            @Override
            public void onFailed(int code, String s) {
                Log.e(TAG, String.valueOf(s));
                clearData();
                showToast(getString(R.string.no_data_was_found));
            }
        });
    }

    /**
     * Any empty or null field in the bean is shown as an empty string.
     */
    private void showData(ErrorCodeInformationBean bean) {
        if (mTvError != null) {
            mTvError.setText(TextUtils.isEmpty(bean.getErrorDesc()) ? "" : bean.getErrorDesc());
        }
        if (mTvSolution != null) {
            mTvSolution.setText(TextUtils.isEmpty(bean.getSolution()) ? "" : bean.getSolution());
        }
        if (mTvSuggestion != null) {
            mTvSuggestion.setText(TextUtils.isEmpty(bean.getSuggestion()) ? "" : bean.getSuggestion());
        }
    }

    private void clearData() {
        if (mTvError != null) {
            mTvError.setText("");
        }
        if (mTvSolution != null) {
            mTvSolution.setText("");
        }
        if (mTvSuggestion != null) {
            mTvSuggestion.setText("");
        }
        // Resetting the confirmed code keeps the feedback dialog closed until a later lookup
        // succeeds.
        errorCode = "";
    }

}
