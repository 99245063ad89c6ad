/*
 * Declares the virtual product lookup contract implemented by VirtualRepository; its single
 * argument is sent under the appSign key.
 */
package com.calsalio.h5.sdk.api.model;

import com.calsalio.basic.base.BaseModel;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.h5.sdk.bean.H5VirtualBean;

import rx.Observable;

/**
 * Desc  ${虚拟产品模型}
 */

public interface VirtualModels {

    interface VirtualQuery extends BaseModel {
        Observable<ApiResult<H5VirtualBean>> fetchVirtual(String productId);

    }
}
