package com.calsalio.basic.base;

import android.app.Activity;

import com.calsalio.basic.base.util.TUtil;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;

import retrofit2.Retrofit;

/**
 * Base of the Retrofit repositories: api is the service of the subclass's type argument, e.g.
 * HetLogApi extends BaseRetrofit&lt;HetLogService&gt;. The OkHttpTag says on which Activity and with
 * which text the loading dialog shows.
 */
public class BaseRetrofit<T> {
    protected T api;
    protected Activity activity;
    private OkHttpTag okHttpTag = new OkHttpTag(getClass().getName());
    private Retrofit retrofit;

    public BaseRetrofit() {
        retrofit = RetrofitManager.getRetrofit(okHttpTag);
        Class<T> service = (Class<T>) TUtil.getTT(this);
        if (service != null) {
            api = retrofit.create(service);
        }
    }

    public void setContext(Activity activity) {
        this.activity = activity;
        okHttpTag.setActivity(activity);
        RetrofitManager.setOkHttp(retrofit, okHttpTag);
    }

    public void setProgressMessage(Activity activity, String msg, String path) {
        okHttpTag.setShowMsg(msg);
        okHttpTag.setPath(path);
        setContext(activity);
    }
}
