/*
 * Has setters and no getters, so Java code never reads the values back; they are only of use to
 * code that reads the fields directly. Every field is a String, price included, and a field that
 * is never set stays null.
 */
package com.tortatix.pwrdsdk_lib.bean.js_bean;

/**
 * A store product as an activity page receives it (JS action "getProductList").
 */
public class JsProduct {
    private String productId;
    private String price;
    private String currency;
    private String symbolPrice;
    private String title;
    private String desc;

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setSymbolPrice(String symbolPrice) {
        this.symbolPrice = symbolPrice;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
