package com.tortatix.show.sdk.model;

/** Answer of a show action: code 0 is success, data carries the action's value (e.g. a stream url). */
public class Result {
    private int code;
    private String msg;
    private String data;

    /**
     * Check for 0 before using getData; toString gives code and msg for logs.
     */
    public int getCode() {
        return code;
    }

    public String getData() {
        return data;
    }

    @Override
    public String toString() {
        return code + " " + msg;
    }
}
