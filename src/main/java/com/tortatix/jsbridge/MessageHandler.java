package com.tortatix.jsbridge;

/**
 * Handles the messages a page sends to one handler name.
 */
public interface MessageHandler {
    /**
     * data is the message's data; the answer goes through callback.
     */
    void handle(String data, ResponseCallback callback);
}
