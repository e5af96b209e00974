package com.tortatix.activity.upload;

/**
 * The result of an {@link HttpRequest}, delivered on the main thread.
 */
public interface HttpCallback<T> {
    /**
     * Exactly one of these two runs per request.
     */
    void onSuccess(T result);

    /**
     * Gets the exception that stopped the request, such as a bad URL or an HTTP status of 400 or
     * more.
     */
    void onFailure(Throwable throwable);
}
