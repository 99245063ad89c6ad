/*
 * Shows the content of one frequent-fault entry, passed as the Parcelable "FrequentDetail" extra,
 * in a WebView. The title bar uses a fixed string rather than the entry's title. Nothing is loaded
 * if the extra is missing or both title and content are empty.
 */
package com.quatelix.jack.airconditioning.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;

import com.quatelix.jack.airconditioning.R;
import com.quatelix.jack.airconditioning.base.BaseActivity;
import com.quatelix.jack.airconditioning.bean.CommonProblemListBean;
import com.quatelix.jack.airconditioning.views.TitleBuilder;

//常见故障详情
public class FrequentDetailActivity extends BaseActivity {

    private WebView mWvContent;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_frequent_detail);
        TitleBuilder titleBuilder = new TitleBuilder(this);
        titleBuilder.setTitleText(getString(R.string.frequent_faults)).setLeftImage(R.drawable.back2).setLeftOnClickListener(v -> finish());
        mWvContent = findViewById(R.id.wvContent);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initProcess() {
        Intent intent = getIntent();
        if (intent.hasExtra("FrequentDetail")) {
            CommonProblemListBean.ListBean bean = intent.getParcelableExtra("FrequentDetail");
            // The entry is shown when either its title or its content is non-empty, but only the
            // content is placed in the page.
            if (bean != null && (!TextUtils.isEmpty(bean.getTitle()) || !TextUtils.isEmpty(bean.getContent()))) {
                // The content is inserted as an HTML fragment inside a body and loaded as it is
                // (not URL-encoded, so % and # stay text), in UTF-8.
                mWvContent.loadDataWithBaseURL(null, "<html><body>" + bean.getContent() + "</body></html>", "text/html", "UTF-8", null);
            }
        }
    }
}
