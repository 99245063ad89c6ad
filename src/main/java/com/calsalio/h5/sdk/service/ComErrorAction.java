/*
 * Error callback for RxJava subscriptions: casts each error it receives to Throwable and hands it
 * to onCommonError of the H5ComIntentService passed to create.
 */
package com.calsalio.h5.sdk.service;

import rx.functions.Action1;

final class ComErrorAction implements Action1 {
  private final H5ComIntentService service;

  private ComErrorAction(H5ComIntentService service) {
    this.service = service;
  }

  public static Action1 create(H5ComIntentService service) {
    return new ComErrorAction(service);
  }

  @Override
  public void call(Object thrown) {
    service.onCommonError((Throwable) thrown);
  }
}
