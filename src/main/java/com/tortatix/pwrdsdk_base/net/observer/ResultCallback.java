package com.tortatix.pwrdsdk_base.net.observer;

import android.content.Context;

import com.tortatix.pwrdsdk_base.net.ActivityTracker;
import com.tortatix.pwrdsdk_base.net.bean.StandardBaseResult;
import com.tortatix.pwrdsdk_base.util.Logger;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Receives a request's StandardBaseResult: code 0 goes to onSuccess, any other code to onError
 * with the server's code and message, and a failed request to onError(-1, reason). The request
 * is registered under setTag(), so ActivityTracker.remove(tag) cancels it.
 */
public abstract class ResultCallback<T> implements Observer<StandardBaseResult<T>> {
    protected Context mContext;

    public ResultCallback(Context context) {
        mContext = context;
    }

    @Override
    public void onSubscribe(Disposable d) {
        // Registers before any item arrives, so remove(tag) can cancel the request while it is
        // still running.
        ActivityTracker.getInstance().add(setTag(), d);
    }

    @Override
    public void onNext(StandardBaseResult<T> t) {
        // A null body gets code -1, the same as a failed request.
        if (t == null) {
            onError(-1, "data from server is null");
        } else if (t.getCode() == 0) {
            onSuccess(t.getResult());
        } else {
            onError(t.getCode(), t.getMessage());
        }
    }

    @Override
    public void onError(Throwable e) {
        Logger.error("--ResultCallback--" + e);
        // Every transport failure maps to code -1. The message may be null when the exception
        // carries none.
        onError(-1, e.getMessage());
    }

    @Override
    public void onComplete() {
    }

    /**
     * Returns the tag despite its name; it is called on every subscription.
     */
    protected abstract String setTag();

    protected abstract void onError(int code, String message);

    protected abstract void onSuccess(T data);
}
