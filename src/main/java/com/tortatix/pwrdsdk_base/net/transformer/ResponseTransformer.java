/*
 * Builds a transformer for Retrofit observables that runs the request on the io scheduler and
 * delivers results on the main thread. It can also show a loading dialog for the life of the
 * request. The dialog lives in a field of the instance, so requests that run through the same
 * ResponseTransformer share that one field.
 */
package com.tortatix.pwrdsdk_base.net.transformer;

import android.app.Activity;
import android.content.Context;

import com.tortatix.pwrdsdk_base.ui.view.LoadingDialog;
import com.tortatix.pwrdsdk_base.util.LoadingDialogUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Runs the request on the io scheduler and delivers on the main thread; withLoading(true) shows
 * the loading dialog (on an Activity) from subscription until the request ends.
 */
public class ResponseTransformer {
    private final Context mContext;
    private LoadingDialog mDialog;

    public ResponseTransformer(Context context) {
        mContext = context;
    }

    public <T> ObservableTransformer<T, T> withLoading(final boolean showLoading) {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                // The subscribeOn(io) nearest the source decides where the request runs. The later
                // subscribeOn(mainThread) only moves the subscription, and with it the
                // doOnSubscribe step, so the dialog is created on the main thread.
                return upstream.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe(new Consumer<Disposable>() {
                            @Override
                            public void accept(Disposable disposable) {
                                // Only an Activity context gets a dialog, because a dialog window
                                // needs an activity to attach to. With showLoading false or any
                                // other context, mDialog is left untouched.
                                if (showLoading && mContext instanceof Activity) {
                                    mDialog = LoadingDialogUtil.show(mContext);
                                }
                            }
                        })
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .doFinally(new Action() {
                            @Override
                            public void run() {
                                // doFinally runs after completion, error or disposal, so the
                                // dialog also closes when the screen's tag is removed. The null
                                // check skips the dismiss when no dialog was shown, and clearing
                                // the field prevents a second dismiss.
                                if (mDialog != null) {
                                    LoadingDialogUtil.dismiss(mDialog);
                                    mDialog = null;
                                }
                            }
                        });
            }
        };
    }
}
