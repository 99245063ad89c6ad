package com.calsalio.basic.base.helper;

import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.model.ApiResult;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Transformers for the Retrofit observables: the request runs on the io scheduler and the
 * subscriber on the main thread.
 */
public class RxSchedulers {

    public static <T> Observable.Transformer<T, T> io_main() {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    public static <T> Observable.Transformer<T, T> apply_io_main() {
        return io_main();
    }

    /**
     * Also unwraps the envelope: the subscriber gets data, or an ApiException when the code is not
     * ok (replies parsed as ApiResult<String> reach this point without a code check).
     */
    public static <T> Observable.Transformer<ApiResult<T>, T> _io_main() {
        return new Observable.Transformer<ApiResult<T>, T>() {
            @Override
            public Observable<T> call(Observable<ApiResult<T>> observable) {
                return observable.flatMap(new Func1<ApiResult<T>, Observable<T>>() {
                    @Override
                    public Observable<T> call(ApiResult<T> result) {
                        if (!ApiException.isOk(result.getCode())) {
                            return Observable.error(new ApiException(result.getCode(), result.getMsg()));
                        }
                        return Observable.just(result.getData());
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }
}
