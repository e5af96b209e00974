package com.tortatix.activity.upload;

/**
 * The result of an {@link HttpRequest}, delivered on the main thread.
 */
public interface ImageCallback<T> {
    void onSuccess(T result);

    void onFailure(Throwable throwable);
}
