/*
 * Adapts an RxJava Subscriber so that any failure reaches subclasses as one ApiException with a
 * code and a display message. onCompleted and onNext do nothing unless overridden, and subclasses
 * must implement onError(ApiException).
 */
package com.calsalio.thirdlogin.callback;

import com.calsalio.thirdlogin.model.exception.ApiException;
import com.calsalio.thirdlogin.model.exception.ResultException;

import retrofit2.adapter.rxjava.HttpException;

import rx.Subscriber;

/**
 * @className :AbsAPICallback
 */
public abstract class AbsAPICallback<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {

    }

    @Override
    public void onNext(T result) {

    }

    @Override
    public void onError(Throwable e) {
        Throwable cause = e;
        // Walks toward the root cause but keeps the exception one level above it. For A caused by
        // B caused by C, cause ends as B; with no cause at all it stays e.
        while (e.getCause() != null) {
            cause = e;
            e = e.getCause();
        }

        //！！！重要:HttpException，可以根据不同的code进行不同的提示
        if (cause instanceof HttpException) {
            HttpException httpException = (HttpException) cause;
            ApiException apiException = new ApiException(cause, httpException.code());
            apiException.setDisplayMessage(httpException.getMessage());
            // The static type ApiException selects the abstract overload, not this method, so the
            // call does not recurse.
            onError(apiException);
        }
        //！！！重要 ResultException 需要手动对信息的显示
        else if (cause instanceof ResultException) {
            ResultException resultException = (ResultException) cause;
            ApiException apiException = new ApiException(cause, resultException.getErrorCode());
            apiException.setDisplayMessage(resultException.getMessage());
            onError(apiException);
        } else {
            //!!!重要 其他异常，默认显示code为-1，需要手动将异常信息显示
            ApiException apiException = new ApiException(cause, -1);
            apiException.setDisplayMessage(cause.getMessage());
            onError(apiException);
        }

    }

    protected abstract void onError(ApiException apiException);

}
