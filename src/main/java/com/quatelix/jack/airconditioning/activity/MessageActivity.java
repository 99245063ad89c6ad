/*
 * Shows one push message in full. The "messageID" extra is posted to the push-detail endpoint, a
 * code-0 response is parsed into MessageBean, and upView puts its title in the title bar and
 * renders its description as HTML in a Tencent WebView. Failures show a toast only when
 * HetCodetoStringManager has text for the error code.
 */
package com.quatelix.jack.airconditioning.activity;

import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.basic.utils.StringUtils;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.open.lib.api.HetHttpApi;
import com.calsalio.open.lib.callback.IHetCallback;
import com.tencent.smtt.sdk.WebView;
import com.quatelix.jack.airconditioning.R;
import com.quatelix.jack.airconditioning.base.BaseActivity;
import com.quatelix.jack.airconditioning.bean.MessageBean;
import com.quatelix.jack.airconditioning.manager.HetCodetoStringManager;
import com.quatelix.jack.airconditioning.views.TitleBuilder;

import java.lang.reflect.Type;
import java.util.TreeMap;

/**
 * <p>Description  : MessageActivity.</p>
 */

public class MessageActivity extends BaseActivity {
    /**
     * Kept as a field so upView can change the title after the asynchronous response arrives.
     */
    private TitleBuilder titleBuilder;
    private WebView webView;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_message);
        titleBuilder = new TitleBuilder(this).setTitleText(getString(R.string.message))
                .setLeftImage(R.drawable.back).setLeftOnClickListener(v -> finish());
        webView = (WebView) findViewById(R.id.webview);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initProcess() {
        // Without a non-empty "messageID", no request is made and the screen keeps its default
        // title and an empty web view.
        if (getIntent() != null) {
            String messageID = getIntent().getStringExtra("messageID");
            if (!StringUtils.isNull(messageID)) {
                getMessageContent(messageID);
            }
        }
    }

    /**
     * 根据消息ID从服务器获取消息详情，此方法为异步方法
     *
     * @param messageID 消息ID
     */
    private void getMessageContent(String messageID) {
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("messageId", messageID);
        // The only parameter sent is "messageId", with no app id, token or timestamp.
        HetHttpApi.getInstance().hetPost("/v1/app/vendor/service/push/detail/", treeMap, new IHetCallback() {
            @Override
            public void onSuccess(int code, String msg) {
                // A non-zero code in onSuccess is ignored, leaving the screen unchanged.
                if (code == 0) {
                    successful(msg);
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                // The error code is turned into text; codes with no mapped text show no toast.
                String error = HetCodetoStringManager.getInstance(mContext).getMsgByCode(code);
                if (!StringUtils.isNull(error)) {
                    ToastUtil.showToast(mContext, error);
                }
            }
        });

    }

    /**
     * 解析
     */
    private void successful(String msg) {
        if (!StringUtils.isNull(msg)) {
            Type objectType = new TypeToken<MessageBean>() {
            }.getType();
            // A null parse result is skipped, so the view is left as it was.
            MessageBean messageBean = GsonUtil.getInstance().toObject(msg, objectType);
            if (messageBean != null) {
                upView(messageBean);
            }

        }
    }

    /**
     * 更新消息内容
     */
    private void upView(MessageBean bean) {
        // A missing or empty title falls back to the default message title.
        titleBuilder.setTitleText(!StringUtils.isNull(bean.getTitle()) ? bean.getTitle() : getString(R.string.message));
        if (!StringUtils.isNull(bean.getDescription())) {
            // The description is rendered as UTF-8 HTML; without a description the web view stays
            // blank.
            webView.loadDataWithBaseURL(null, bean.getDescription(), "text/html", "UTF-8", null);
        }
    }
}
