/*
 * Shows the account's email address, passed in as the "email" intent extra, under a transparent
 * title bar with a white title and a back arrow that closes the screen. Tapping the change-email
 * text opens InputEmailActivity.
 */
package com.quatelix.jack.airconditioning.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.TextView;

import com.quatelix.jack.airconditioning.R;
import com.quatelix.jack.airconditioning.base.BaseActivity;
import com.quatelix.jack.airconditioning.views.TitleBuilder;

public class AccountSecurityActivity extends BaseActivity {

    private String mEmail;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_account_security);
        TitleBuilder titleBuilder = new TitleBuilder(this);
        titleBuilder.setTitleText(getString(R.string.account_security))
                .setLeftImage(R.drawable.ic_chevron_left_white_24dp)
                .setLeftOnClickListener(v -> finish())
                .getRootView()
                .setBackgroundColor(Color.TRANSPARENT);
        titleBuilder.getTvTitle().setTextColor(Color.WHITE);

        TextView tvEmail = (TextView) findViewById(R.id.tvEmail);
        TextView tvChangeEmail = (TextView) findViewById(R.id.tvChangeEmail);

        Intent intent = getIntent();
        // Without the "email" extra mEmail stays null, so the field shows an empty string and the
        // change-email tap does nothing.
        if(intent.hasExtra("email")) {
            mEmail = intent.getStringExtra("email");
        }

        tvEmail.setText(TextUtils.isEmpty(mEmail) ? "" : mEmail);

        tvChangeEmail.setOnClickListener(v -> {
            // Only a known, non-empty address leads on, and the new screen is started with no
            // extras, so the current address is not handed to it.
            if(!TextUtils.isEmpty(mEmail)) {
                Intent inputIntent = new Intent(mContext, InputEmailActivity.class);
                startActivity(inputIntent);
            }
        });
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initProcess() {

    }
}
