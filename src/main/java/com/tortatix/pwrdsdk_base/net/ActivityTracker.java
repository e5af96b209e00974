/*
 * Keeps one shared Retrofit client and a map from a screen tag to the subscriptions started under
 * that tag. init must run before create, since create uses the Retrofit built there. add files
 * each Disposable under its tag and makes the group on first use. remove takes the whole group out
 * of the map and disposes it, and setActivityName does the same for the given name. add and remove
 * are synchronized on the single instance, so they may be called from any thread.
 */
package com.tortatix.pwrdsdk_base.net;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The SDK's Retrofit client (OkHttp, Gson, RxJava2). Requests are kept under the tag of the screen
 * that started them, so that remove(tag) or setActivityName(tag) cancels what a closed screen
 * left running.
 */
public class ActivityTracker {
    private static final ActivityTracker INSTANCE = new ActivityTracker();
    private final Map<String, CompositeDisposable> mRequests = new HashMap<>();
    private Retrofit mRetrofit;

    public static ActivityTracker getInstance() {
        return INSTANCE;
    }

    /**
     * Builds the client from builder on each call, so a second init replaces the client that
     * create uses from then on.
     */
    public void init(String baseUrl, OkHttpClient.Builder builder) {
        mRetrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(builder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public <T> T create(Class<T> service) {
        return mRetrofit.create(service);
    }

    public synchronized void add(String tag, Disposable disposable) {
        CompositeDisposable disposables = mRequests.get(tag);
        if (disposables == null) {
            disposables = new CompositeDisposable();
            mRequests.put(tag, disposables);
        }
        disposables.add(disposable);
    }

    public synchronized void remove(String tag) {
        // The group is taken out of the map before it is disposed, so a later add under the same
        // tag starts a fresh group. Adding to a disposed CompositeDisposable would dispose the new
        // item at once.
        CompositeDisposable disposables = mRequests.remove(tag);
        if (disposables != null) {
            disposables.dispose();
        }
    }

    public void setActivityName(String activityName) {
        remove(activityName);
    }
}
