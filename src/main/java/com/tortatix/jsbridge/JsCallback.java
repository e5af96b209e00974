package com.tortatix.jsbridge;

/**
 * Receives the answer that goes back to the page.
 */
public interface JsCallback {
    /**
     * Receives the answer's data as a string, for the page.
     */
    void onCallBack(String data);
}
