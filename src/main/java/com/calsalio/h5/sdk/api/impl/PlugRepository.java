/*
 * Fetches the newest H5 plugin for a device. fetchDevicePlug sends device id, product id, the
 * caller's current version and appType "5" to the H5_GETLATEST_PATH endpoint. The parameters are
 * marked HTTPS and timestamped, with no signature or access token. It returns the api client's
 * Observable composed with RxSchedulers.io_main().
 */
package com.calsalio.h5.sdk.api.impl;

import com.calsalio.basic.base.BaseRetrofit;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.h5.sdk.api.model.PlugModels;
import com.calsalio.h5.sdk.api.service.PlugApiService;
import com.calsalio.h5.sdk.bean.H5DevicePlugBean;
import com.calsalio.h5.sdk.utils.H5VersionUtil;

import rx.Observable;

/**
 * Desc  ${插件通信存储类}
 */

public class PlugRepository extends BaseRetrofit<PlugApiService>
    implements PlugModels.PlugQuery {

  @Override public Observable<ApiResult<H5DevicePlugBean>> fetchDevicePlug(String productId,
      String deviceId,String curVersion) {
    String getlarest_path= H5VersionUtil.H5_GETLATEST_PATH;
    // The path is used both for the Retrofit call and in setPath, so the two stay identical.
    return api.getDevicePlug(getlarest_path, new HetParamsMerge().add("deviceId", deviceId)
        .add("productId", productId)
        .add("curVersion",curVersion)
        .add("appType", "5")
        .setPath(getlarest_path)
        .isHttps(true)
        .sign(false)
        .accessToken(false)
        .timeStamp(true)
        .getParams()).compose(RxSchedulers.<ApiResult<H5DevicePlugBean>>io_main());
  }
}
