/*
 * Success callback for RxJava subscriptions: casts each received value to ApiResult and passes it
 * to onCommonResult of the H5ComIntentService given to create; a value of another type throws
 * ClassCastException.
 */
package com.calsalio.h5.sdk.service;

import com.calsalio.basic.model.ApiResult;

import rx.functions.Action1;

final class ComResultAction implements Action1 {
  private final H5ComIntentService service;

  private ComResultAction(H5ComIntentService service) {
    this.service = service;
  }

  public static Action1 create(H5ComIntentService service) {
    return new ComResultAction(service);
  }

  @Override
  public void call(Object result) {
    service.onCommonResult((ApiResult) result);
  }
}
