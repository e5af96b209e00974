package com.tortatix.pwrdsdk_lib.bean.js_bean;

/**
 * A JS action sent by an activity page: its name and its data.
 */
public class JsActionBean<T> {
    /**
     * Only data has a getter. For "gameAddCash", T is JsPayParamBean.
     */
    private String action;
    private T data;

    public T getData() {
        return data;
    }
}
