/*
 * Fetches the H5 package for a virtual product. fetchVirtual builds timestamped HTTPS parameters
 * with no signature or access token on the H5_GET_PATH endpoint. It returns the inherited api
 * client's Observable composed with RxSchedulers.io_main().
 */
package com.calsalio.h5.sdk.api.impl;

import com.calsalio.basic.base.BaseRetrofit;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.h5.sdk.api.model.VirtualModels;
import com.calsalio.h5.sdk.api.service.VirtualApiService;
import com.calsalio.h5.sdk.bean.H5VirtualBean;
import com.calsalio.h5.sdk.utils.H5VersionUtil;

import rx.Observable;

/**
 * Desc  ${虚拟产品通信存储类}
 */

public class VirtualRepository extends BaseRetrofit<VirtualApiService>
    implements VirtualModels.VirtualQuery {

  @Override public Observable<ApiResult<H5VirtualBean>> fetchVirtual(String productId) {
    String h5_getlatest_path= H5VersionUtil.H5_GET_PATH;
    // productId goes out under the appSign key, on the same endpoint as the device SDK query but
    // with appType "5" instead of "6".
    return api.getVirtual(h5_getlatest_path, new HetParamsMerge().add("appSign", productId).add("appType", "5")
        .setPath(h5_getlatest_path)
        .isHttps(true)
        .sign(false)
        .accessToken(false)
        .timeStamp(true)
        .getParams()).compose(RxSchedulers.<ApiResult<H5VirtualBean>>io_main());
  }
}
