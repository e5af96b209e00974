package com.tortatix.gateway.gwsdk_library.bean;

/**
 * The gateway's answer: {"code":1,"message":"","result":...}. Code -1 marks a network error
 * (made by ResponseTransformer), 0 and 1 success, anything else a refusal.
 */
public class BaseResult<T> {
    private int code;
    private String message;
    private T result;

    /**
     * Sets only code and message, so result stays null; ResponseTransformer builds the -1 network
     * error this way.
     */
    public BaseResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Null on a -1 result and whenever the answer carried none.
     */
    public T getResult() {
        return result;
    }
}
