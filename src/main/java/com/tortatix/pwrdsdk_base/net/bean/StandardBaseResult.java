/*
 * Holds the server's generic reply in private fields with getters and no setters; the type of
 * result comes from the declared type of the service method.
 */
package com.tortatix.pwrdsdk_base.net.bean;

/**
 * The SDK server's answer: {"code":0,"message":"","messageType":"ALERT"|"TOAST","result":{...}}.
 */
public class StandardBaseResult<T> {
    private int code;
    private String message;
    private String messageType;
    private T result;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getMessageType() {
        return messageType;
    }

    public T getResult() {
        return result;
    }
}
