package com.tortatix.activity.callback;

/**
 * The host app's answer to a page action.
 */
public interface ResultCallBack {
    /**
     * The host's answer, as text, to the action passed to OnJsActionListener.
     */
    void onResult(String result);
}
