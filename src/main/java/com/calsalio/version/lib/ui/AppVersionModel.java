/*
 * Retrofit model for the app upgrade query. The service interface takes the endpoint as a path
 * segment plus a query map, and getAppLatestVersionInfo builds both.
 */
package com.calsalio.version.lib.ui;

import com.calsalio.basic.base.BaseRetrofit;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.version.lib.bean.AppVersionBean;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import rx.Observable;

/**
 * 查询应用的最新版本
 */
public class AppVersionModel extends BaseRetrofit<AppVersionModel.AppVersionService> {

    public interface AppVersionService {
        @GET("{path}")
        Observable<ApiResult<AppVersionBean>> getAppLatestVersion(@Path("path") String path, @QueryMap Map<String, String> params);
    }

    /**
     * appType 1 为 Android 应用，appSign 为包名；结果在主线程回调。
     */
    public Observable<ApiResult<AppVersionBean>> getAppLatestVersionInfo(String packageName) {
        String path = "/v1/app/cms/app/upgrade/get";
        // The request goes over HTTPS with a timestamp but no signature and no access token. The
        // same path is also given to the parameter builder through setPath.
        return api.getAppLatestVersion(path, new HetParamsMerge()
                .add("appSign", packageName)
                .add("appType", "1")
                .setPath(path)
                .isHttps(true)
                .sign(false)
                .accessToken(false)
                .timeStamp(true)
                .getParams())
                .compose(RxSchedulers.<ApiResult<AppVersionBean>>io_main());
    }
}
