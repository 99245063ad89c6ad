/*
 * Lists frequent faults in pages of 20 fetched from the question-list endpoint, and opens
 * FrequentDetailActivity for the tapped item. Pull-to-refresh sets mPageIndex back to 1, while
 * load-more keeps it. getCommonProblem sends the current index, and refreshData adds the returned
 * items to mBeans, clearing the list first when the page is 1. The index advances only after a
 * non-empty page arrives, which keeps mBeans and mPageIndex in step across refreshes and loads.
 */
package com.quatelix.jack.airconditioning.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.calsalio.open.lib.api.HetHttpApi;
import com.calsalio.open.lib.callback.IHetCallback;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.quatelix.jack.airconditioning.App;
import com.quatelix.jack.airconditioning.R;
import com.quatelix.jack.airconditioning.adapter.FrequentFaultsAdapter;
import com.quatelix.jack.airconditioning.base.BaseActivity;
import com.quatelix.jack.airconditioning.bean.CommonProblemListBean;
import com.quatelix.jack.airconditioning.net.ApiConstant;
import com.quatelix.jack.airconditioning.utils.DateTime;
import com.quatelix.jack.airconditioning.utils.UIJsonConfig;
import com.quatelix.jack.airconditioning.views.TitleBuilder;

import java.util.ArrayList;
import java.util.TreeMap;

//常见故障
public class FrequentFaultsActivity extends BaseActivity {

    private ListView mLvFrequentFaults;
    private FrequentFaultsAdapter mFaultsAdapter;
    private SmartRefreshLayout mSmartRefresh;
    /**
     * 1-based number of the next page to request; refreshData moves it from 1 to 2 after the first
     * non-empty page, and so on.
     */
    private int mPageIndex = 1;

    /**
     * Backing list handed to the adapter; refreshData changes it in place and then notifies the
     * adapter.
     */
    private ArrayList<CommonProblemListBean.ListBean> mBeans = new ArrayList<>();

    @Override
    protected void initView() {
        setContentView(R.layout.activity_frequent_faults);
        TitleBuilder titleBuilder = new TitleBuilder(this);
        titleBuilder.setTitleText(getString(R.string.frequent_faults)).setLeftImage(R.drawable.back2).setLeftOnClickListener(v -> finish());
        titleBuilder.getIvRight().setBackgroundColor(Color.WHITE);
        mFaultsAdapter = new FrequentFaultsAdapter(this, mBeans, R.layout.item_frequent_faults_lv);
        mLvFrequentFaults = findViewById(R.id.lvFrequentFaults);
        mLvFrequentFaults.setAdapter(mFaultsAdapter);
        mSmartRefresh = findViewById(R.id.smartRefresh);
    }

    @Override
    protected void initListener() {
        mLvFrequentFaults.setOnItemClickListener((parent, view, position, id) -> {
            // position + 1 <= size means position < size; for example, with 20 items, positions 0
            // to 19 open a detail.
            if (position >= 0 && position + 1 <= mBeans.size()) {
                Intent intent = new Intent(mContext, FrequentDetailActivity.class);
                intent.putExtra("FrequentDetail", mBeans.get(position));
                startActivity(intent);
            }
        });
        mSmartRefresh.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                getCommonProblem();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resetting to page 1 makes refreshData clear the list, so a refresh replaces the
                // items instead of appending to them.
                mPageIndex = 1;
                getCommonProblem();
            }
        });
    }

    @Override
    protected void initProcess() {
        getCommonProblem();
    }

    //获取故障问题列表
    private void getCommonProblem() {
        // Nothing is requested without a login.
        if (App.getLoginResultBean() != null) {
            TreeMap<String, String> params = new TreeMap<>();
            params.put(ApiConstant.getAppId(), UIJsonConfig.getInstance(getApplicationContext()).getAppId());
            params.put(ApiConstant.getAccessToken(), App.getLoginResultBean().getAccessToken());
            params.put(ApiConstant.getTimestamp(), String.valueOf(DateTime.getTimestampInt(System.currentTimeMillis())));
            params.put(ApiConstant.getPageIndex(), String.valueOf(mPageIndex));
            params.put(ApiConstant.getPageRows(), String.valueOf(20));
            HetHttpApi.getInstance().hetGet(ApiConstant.getGetQuestionList(), params, new IHetCallback() {
                @Override
                public void onSuccess(int code, String s) {
                    // Both indicators are finished before the code is checked. The spinner
                    // therefore stops whether the page succeeds, returns a non-zero code or fails.
                    if (mSmartRefresh.isRefreshing())
                        mSmartRefresh.finishRefresh();
                    if (mSmartRefresh.isLoading())
                        mSmartRefresh.finishLoadmore();
                    Log.d(TAG, String.valueOf(s));
                    if (code == 0) {
                        refreshData(s);
                    }
                }

                @Override
                public void onFailed(int code, String s) {
                    if (mSmartRefresh.isRefreshing())
                        mSmartRefresh.finishRefresh();
                    if (mSmartRefresh.isLoading())
                        mSmartRefresh.finishLoadmore();
                    Log.e(TAG, String.valueOf(s));
                    showErrorInfo(code, String.valueOf(s));
                }
            });
        }
    }

    //数据刷新
    private void refreshData(String json) {
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            CommonProblemListBean bean = null;
            try {
                bean = gson.fromJson(json, CommonProblemListBean.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                Log.e(TAG, e.getMessage());
            }
            // An empty or missing list leaves mBeans and mPageIndex unchanged. After the last
            // page, each load-more asks for the same page number again, and on page 1 an empty
            // reply keeps the old items.
            if (bean != null && bean.getList() != null && bean.getList().size() != 0) {
                if (mPageIndex == 1)
                    mBeans.clear();
                mBeans.addAll(bean.getList());
                mFaultsAdapter.notifyDataSetChanged();
                // Advanced only here, after items were added, so a failed or empty request asks
                // for the same page next time.
                mPageIndex++;
            }
        }
    }
}
