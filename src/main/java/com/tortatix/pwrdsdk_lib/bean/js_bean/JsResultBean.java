package com.tortatix.pwrdsdk_lib.bean.js_bean;

/**
 * The answer handed back to an activity page: code 0 success, -1 failure, -2 cancel.
 */
public class JsResultBean {
    private int code;
    private String msg;
    /**
     * Payload for the page; null is allowed and passed through as given.
     */
    private Object data;

    public JsResultBean(int code, String msg, Object data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }
}
