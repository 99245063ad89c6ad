/*
 * HetLogApi fetches one named configuration value from the device parameter endpoint. It uses the
 * api service inherited from BaseRetrofit.
 */
package com.calsalio.hetlogmanagersdk.logConfig;

import com.calsalio.basic.base.BaseRetrofit;
import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.model.ApiResult;

import rx.Observable;

public class HetLogApi extends BaseRetrofit<HetLogService> {

    public Observable<ApiResult<ParamValueBean>> getParamValue(String name) {

        String path = "/v1/device/getParamValue";
        // The request goes over HTTPS with a timestamp only, with no signing and no access token,
        // so it works before login.
        return api.getParamValue(path, new HetParamsMerge()
                    .add("name", name)
                    .setPath(path)
                    .isHttps(true)
                    .sign(false)
                    .accessToken(false)
                    .timeStamp(true)
                    .getParams())
                    .compose(RxSchedulers.io_main());
    }

}
