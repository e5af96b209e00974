/*
 * Has getters and no setters or value-taking constructor, so its fields are set from outside the
 * normal API. Any field left unset reads back as null.
 */
package com.tortatix.pwrdsdk_lib.bean.js_bean;

/**
 * The data of an activity page's JS action "gameAddCash".
 */
public class JsPayParamBean {
    private String productId;
    private String orderId;
    private String roleId;
    private String serviceId;
    private String paySuccessUrl;
    private String extraInfo;

    public String getProductId() {
        return productId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getPaySuccessUrl() {
        return paySuccessUrl;
    }

    public String getExtraInfo() {
        return extraInfo;
    }
}
