package com.tortatix.show.sdk.http;

/**
 * Answer of one ShowHelper request, called on the helper's worker thread.
 */
public interface HttpCallBackListener<T> {
    /**
     * Runs off the UI thread, so views must be changed through a handler.
     */
    void success(T result);

    /**
     * @param caused the info code of the failed step, e.g. 1022 for the room list
     */
    void fail(int caused, Throwable reason);
}
