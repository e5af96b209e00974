/*
 * Adapts the RxJava Observer interface to a two-outcome callback. Each emitted BaseResult is
 * sorted by its code into onSuccess or onFailure, and a stream error also ends in onFailure with
 * the exception's message, which can be null.
 */
package com.tortatix.gateway.gwsdk_library.net;

import com.tortatix.gateway.gwsdk_library.bean.BaseResult;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class OrderCallback<T> implements Observer {
    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(Object o) {
        // The Observer is raw, so this cast is unchecked, and any emitted item that is not a
        // BaseResult throws ClassCastException here.
        BaseResult baseResult = (BaseResult) o;
        handleResult(baseResult);
    }

    @Override
    public void onError(Throwable e) {
        onFailure(e.getMessage());
    }

    @Override
    public void onComplete() {
    }

    public void handleResult(BaseResult<T> baseResult) {
        switch (baseResult.getCode()) {
            // -1: network failure; 0 and 1: success
            case -1:
                onFailure("network error");
                break;
            case 0:
            case 1:
                onSuccess(baseResult.getResult());
                break;
            default:
                // Any code outside -1, 0 and 1 is a server-side failure, and the server's own
                // message is forwarded as the error text.
                onFailure(baseResult.getMessage());
                break;
        }
    }

    public abstract void onSuccess(T result);

    public abstract void onFailure(String error);
}
