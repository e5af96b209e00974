/*
 * Builds an ObservableTransformer to apply with compose. The order of steps matters: the request
 * runs on io, an IOException is turned into a plain result, delivery switches to the main thread,
 * and then the toast check runs.
 */
package com.tortatix.gateway.gwsdk_library.net;

import android.content.Context;
import android.widget.Toast;

import com.tortatix.gateway.gwsdk_library.bean.BaseResult;

import java.io.IOException;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * Runs a gateway request on the io scheduler and delivers on the main thread. A request that gets
 * no answer becomes a BaseResult with code -1 (network error), shown as a toast when
 * showNetErrTips is true.
 */
public class ResponseTransformer {
    /**
     * Used only to show the network-error toast.
     */
    private final Context context;

    public ResponseTransformer(Context context) {
        this.context = context;
    }

    /**
     * Generic per call, so one ResponseTransformer serves requests of any result type. The
     * returned transformer keeps showNetErrTips.
     */
    public <T> ObservableTransformer<BaseResult<T>, BaseResult<T>> create(final boolean showNetErrTips) {
        return new ObservableTransformer<BaseResult<T>, BaseResult<T>>() {
            @Override
            public ObservableSource<BaseResult<T>> apply(Observable<BaseResult<T>> upstream) {
                return upstream.subscribeOn(Schedulers.io())
                        .onErrorReturn(new Function<Throwable, BaseResult<T>>() {
                            @Override
                            public BaseResult<T> apply(Throwable e) throws Exception {
                                // Only an IOException, such as a failed connection, timeout or
                                // read, becomes a normal item with code -1 and the exception text
                                // as its message. The stream then completes without an error.
                                if (e instanceof IOException) {
                                    return new BaseResult<>(-1, e.toString());
                                }
                                // Any other error is rethrown, so it still reaches the
                                // subscriber's onError. A Throwable that is not an Exception, such
                                // as an Error, is wrapped because apply may only throw Exception.
                                throw (e instanceof Exception) ? (Exception) e : new Exception(e);
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext(new Consumer<BaseResult<T>>() {
                            @Override
                            public void accept(BaseResult<T> result) {
                                // This runs on the main thread because it comes after observeOn,
                                // and Toast needs that thread. The result passes on unchanged
                                // either way.
                                if (result.getCode() == -1 && showNetErrTips) {
                                    Toast.makeText(context, "Network error, please try again.", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
            }
        };
    }
}
