package com.tortatix.jsbridge;

/**
 * The callback handed to a {@link MessageHandler}; its data is the reply to the page's message.
 */
public interface ResponseCallback extends JsCallback {
}
