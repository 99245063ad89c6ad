/*
 * Shows the logged-in user's operation log as a paged list that grows with load-more and resets
 * with pull-to-refresh. The first load and both gestures all go through getUserOperateLog, which
 * sends a GET with the page number and a page size of 20. A success with code 0 hands the body to
 * refreshData, which parses it, adds rows to mLogBeans (the list the adapter shows) and advances
 * mPageIndex. The page index is the only state linking each request to the response that follows
 * it.
 */
package com.quatelix.jack.airconditioning.activity;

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
import com.quatelix.jack.airconditioning.adapter.TimeLineAdapter;
import com.quatelix.jack.airconditioning.base.BaseActivity;
import com.quatelix.jack.airconditioning.bean.UserActionLogBean;
import com.quatelix.jack.airconditioning.net.ApiConstant;
import com.quatelix.jack.airconditioning.utils.DateTime;
import com.quatelix.jack.airconditioning.utils.UIJsonConfig;
import com.quatelix.jack.airconditioning.views.TitleBuilder;

import java.util.ArrayList;
import java.util.TreeMap;

/**
 * 时间线
 */
public class TimelineActivity extends BaseActivity {

    private TitleBuilder mTitleBuilder;
    private TimeLineAdapter mTimeLineAdapter;
    private SmartRefreshLayout mSmartRefresh;
    /**
     * Next page to request, starting at 1; it advances only after a non-empty page arrives, so
     * after a failed or empty response the next load-more asks for the same page again.
     */
    private int mPageIndex=1;//用户操作日志页面索引
    /**
     * The same list instance is given to the adapter; it is cleared and appended in place and
     * never reassigned, so notifyDataSetChanged reflects the changes.
     */
    private ArrayList<UserActionLogBean.ListBean> mLogBeans=new ArrayList<>();
    private Gson mGson=new Gson();

    @Override
    protected void initView() {
        setContentView(R.layout.activity_timeline);
        mTitleBuilder=new TitleBuilder(this);
        mTitleBuilder.setTitleText(getString(R.string.timeline))
                .setLeftImage(R.drawable.back)
                .setLeftOnClickListener(v -> finish());
        ListView lvLog=(ListView)findViewById(R.id.lvLog);
        // mSmartRefresh is assigned here, so initListener and the request callbacks need initView
        // to have run first.
        mSmartRefresh=(SmartRefreshLayout)findViewById(R.id.smartRefresh);
        mTimeLineAdapter=new TimeLineAdapter(this,mLogBeans,R.layout.item_log_lv);
        lvLog.setAdapter(mTimeLineAdapter);
    }

    @Override
    protected void initListener() {
        mSmartRefresh.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                getUserOperateLog();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Reset to 1 so the response replaces the list instead of extending it; e.g. after
                // pages 1 and 2 the index is 3, refresh asks for page 1 and refreshData clears
                // before adding.
                mPageIndex=1;
                getUserOperateLog();
            }
        });
    }

    @Override
    protected void initProcess() {
        getUserOperateLog();
    }

    /**
     * 获取用户操作日志
     */
    private void getUserOperateLog(){
        // No request is made while no login result is held.
        if(App.getLoginResultBean()!= null){
            TreeMap<String,String> params=new TreeMap<>();
            params.put(ApiConstant.getAppId(),UIJsonConfig.getInstance(getApplicationContext()).getAppId());
            params.put(ApiConstant.getAccessToken(),App.getLoginResultBean().getAccessToken());
            params.put(ApiConstant.getTimestamp(),String.valueOf(DateTime.getTimestampInt(System.currentTimeMillis())));
            params.put(ApiConstant.getPageIndex(),String.valueOf(mPageIndex));//页码
            params.put(ApiConstant.getPageRows(),String.valueOf(20));//每页显示的条目数目
            HetHttpApi.getInstance().hetGet(ApiConstant.getGetOperateLog(),params,new IHetCallback() {
                @Override
                public void onSuccess(int code, String s) {
                    Log.d(TAG,String.valueOf(s));
                    // Either indicator may be active depending on which gesture started the
                    // request; checking both lets one callback serve the first load, refresh and
                    // load-more.
                    if(mSmartRefresh.isRefreshing()){
                        mSmartRefresh.finishRefresh();
                    }
                    if(mSmartRefresh.isLoading()){
                        mSmartRefresh.finishLoadmore();
                    }
                    // A non-zero code delivered to onSuccess is only logged; the list and page
                    // index stay as they are.
                    if(code==0){
                        refreshData(s);
                    }
                }

                @Override
                public void onFailed(int code, String s) {
                    Log.e(TAG,String.valueOf(s));
                    if(mSmartRefresh.isRefreshing()){
                        mSmartRefresh.finishRefresh();
                    }
                    if(mSmartRefresh.isLoading()){
                        mSmartRefresh.finishLoadmore();
                    }
                    showErrorInfo(code,String.valueOf(s));
                }
            });
        }
    }

    /**
     * 刷新数据
     * @param s http数据
     */
    private void refreshData(String json) {
        if(!TextUtils.isEmpty(json)){
            UserActionLogBean bean=null;
            try {
                bean=mGson.fromJson(json,UserActionLogBean.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                Log.e(TAG,e.getMessage());
                // Malformed JSON is logged and ignored, leaving the list and page index untouched.
                return;
            }
            // A missing or empty list changes nothing, so the index stops at the end of the data;
            // e.g. page 3 returns 0 rows, the index stays 3 and the next load-more asks for page 3
            // again.
            if(bean!=null&&bean.getList()!=null&&bean.getList().size()!=0){
                // Page 1 means a first load or pull-to-refresh, so the old rows are dropped before
                // the new ones are added.
                if(mPageIndex==1){
                    mLogBeans.clear();
                }
                mLogBeans.addAll(bean.getList());
                mTimeLineAdapter.notifyDataSetChanged();
                mPageIndex++;
            }
        }
    }
}
