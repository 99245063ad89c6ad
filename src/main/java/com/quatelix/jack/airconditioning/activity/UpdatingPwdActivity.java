/*
 * Lets the logged-in user change their password through three fields for the current, new and
 * repeated new password, each with an eye icon that toggles masked or plain display. Tapping the
 * submit text runs updatePwd, which checks the fields in order, Base64-encodes the current and new
 * passwords and posts them. A reply with code 0 shows a success toast and closes the screen. Each
 * visibility flag is kept in step with its field and icon only by that field's own click handler.
 */
package com.quatelix.jack.airconditioning.activity;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsalio.open.lib.api.HetHttpApi;
import com.calsalio.open.lib.callback.IHetCallback;
import com.quatelix.jack.airconditioning.App;
import com.quatelix.jack.airconditioning.R;
import com.quatelix.jack.airconditioning.base.BaseActivity;
import com.quatelix.jack.airconditioning.net.ApiConstant;
import com.quatelix.jack.airconditioning.utils.PasswordUtils;
import com.quatelix.jack.airconditioning.utils.RegUtils;
import com.quatelix.jack.airconditioning.views.TitleBuilder;

import java.util.TreeMap;

/**
 * 修改密码
 */

public class UpdatingPwdActivity extends BaseActivity {
    private EditText mEtCurrentPwd, mEtUpdatedPwd, mEtConfirmUpdatedPwd;
    private TextView mTvUpdateAccountPwd;
    private ImageView mIvCurrentPwd, mIvUpdatedPwd, mIvConfirmUpdatedPwd;
    /**
     * All start false; each tap flips its flag, so the first tap shows the text through
     * HideReturnsTransformationMethod with the can_see_pwd icon and the second tap masks it again
     * with cant_see_pwd.
     */
    private boolean mIsCurrentPwdCanSee = false, mIsUpdatedPwdCanSee = false, mIsConfirmUpdatedPwdCanSee = false;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_updating_pwd);
        new TitleBuilder(this)
                .setTitleText(getString(R.string.updating_password))
                .setLeftImage(R.drawable.back2)
                .setLeftOnClickListener(v -> finish())
                .getIvRight().setBackgroundColor(Color.WHITE);
        mEtCurrentPwd = (EditText) findViewById(R.id.etCurrentPwd);
        mEtUpdatedPwd = (EditText) findViewById(R.id.etUpdatedPwd);
        mEtConfirmUpdatedPwd = (EditText) findViewById(R.id.etConfirmUpdatedPwd);
        mTvUpdateAccountPwd = (TextView) findViewById(R.id.tvUpdateAccountPwd);
        mIvCurrentPwd = (ImageView) findViewById(R.id.ivCurrentPwd);
        mIvUpdatedPwd = (ImageView) findViewById(R.id.ivUpdatedPwd);
        mIvConfirmUpdatedPwd = (ImageView) findViewById(R.id.ivConfirmUpdatedPwd);
    }

    @Override
    protected void initListener() {
        mTvUpdateAccountPwd.setOnClickListener(v -> updatePwd());
    }

    @Override
    protected void initProcess() {
        // The three handlers are identical except for the flag, field and icon they touch;
        // changing one does not affect the others.
        mIvCurrentPwd.setOnClickListener(v -> {
            mIsCurrentPwdCanSee = !mIsCurrentPwdCanSee;
            mEtCurrentPwd.setTransformationMethod(mIsCurrentPwdCanSee ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
            mIvCurrentPwd.setImageDrawable(ContextCompat.getDrawable(mContext, mIsCurrentPwdCanSee ? R.drawable.can_see_pwd : R.drawable.cant_see_pwd));
        });
        mIvConfirmUpdatedPwd.setOnClickListener(v -> {
            mIsConfirmUpdatedPwdCanSee = !mIsConfirmUpdatedPwdCanSee;
            mEtConfirmUpdatedPwd.setTransformationMethod(mIsConfirmUpdatedPwdCanSee ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
            mIvConfirmUpdatedPwd.setImageDrawable(ContextCompat.getDrawable(mContext, mIsConfirmUpdatedPwdCanSee ? R.drawable.can_see_pwd : R.drawable.cant_see_pwd));
        });
        mIvUpdatedPwd.setOnClickListener(v -> {
            mIsUpdatedPwdCanSee = !mIsUpdatedPwdCanSee;
            mEtUpdatedPwd.setTransformationMethod(mIsUpdatedPwdCanSee ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
            mIvUpdatedPwd.setImageDrawable(ContextCompat.getDrawable(mContext, mIsUpdatedPwdCanSee ? R.drawable.can_see_pwd : R.drawable.cant_see_pwd));
        });
    }

    /**
     * 修改密码
     */
    private void updatePwd() {
        // Without a login result the tap does nothing and shows no message.
        if (App.getLoginResultBean() == null) {
            return;
        }
        // Checks run field by field: for each field an empty value is reported before a format
        // failure, and the first failing check shows its toast and stops, so later fields are only
        // checked once earlier ones pass.
        String currentPwd = mEtCurrentPwd.getText().toString();
        if (TextUtils.isEmpty(currentPwd)) {
            showToast(getString(R.string.tip_please_input_current_password));
            return;
        }
        if (!RegUtils.is6To20LetterAndNum(currentPwd)) {
            showToast(getString(R.string.tip_invalid_current_password));
            return;
        }
        // If the encoded and trimmed value is empty, submission stops with no toast.
        String bs64CurrentPwd = PasswordUtils.toBase64(currentPwd).trim();
        if (TextUtils.isEmpty(bs64CurrentPwd)) {
            return;
        }
        String updatePwd = mEtUpdatedPwd.getText().toString();
        if (TextUtils.isEmpty(updatePwd)) {
            showToast(getString(R.string.tip_please_input_update_password));
            return;
        }
        if (!RegUtils.is6To20LetterAndNum(updatePwd)) {
            showToast(getString(R.string.tip_invalid_update_password));
            return;
        }
        String bs64UpdatePwd = PasswordUtils.toBase64(updatePwd).trim();
        if (TextUtils.isEmpty(bs64UpdatePwd)) {
            return;
        }
        String confirmUpdatePwd = mEtConfirmUpdatedPwd.getText().toString();
        if (TextUtils.isEmpty(confirmUpdatePwd)) {
            showToast(getString(R.string.tip_please_input_confirm_update_password));
            return;
        }
        if (!RegUtils.is6To20LetterAndNum(confirmUpdatePwd)) {
            showToast(getString(R.string.tip_invalid_confirm_update_password));
            return;
        }
        // The new password and its confirmation are compared as typed, before encoding; the
        // confirmation itself is never sent.
        if (!updatePwd.equals(confirmUpdatePwd)) {
            showToast(getString(R.string.tip_the_two_passwords_do_not_match));
            return;
        }
        TreeMap<String, String> params = new TreeMap<>();
        // Removes any carriage-return or line-feed characters from the encoded text so each
        // password goes as a single line.
        params.put(ApiConstant.getOldPwd(), bs64CurrentPwd.replaceAll("\r|\n*", ""));
        params.put(ApiConstant.getNewPwd(), bs64UpdatePwd.replaceAll("\r|\n*", ""));
        HetHttpApi.getInstance().hetPost(ApiConstant.getPostChangePwd(), params, new IHetCallback() {
            @Override
            public void onSuccess(int code, String s) {
                Log.d(TAG, String.valueOf(s));
                // Only code 0 shows success and closes the screen; any other code passed here is
                // only logged and the form stays open for another try.
                if (code == 0) {
                    showToast(getString(R.string.success));
                    finish();
                }
            }

            @Override
            public void onFailed(int code, String s) {
                // Failures are passed to the shared error display with the code and the response
                // text, and the form stays open.
                showErrorInfo(code, String.valueOf(s));
            }
        });
    }
}
