/*
 * A mutable bean with six string fields and a getter and setter for each. It has no logic and does
 * no validation.
 */
package com.tortatix.gateway.gwsdk_library.bean;

/**
 * A store product as the game sees it.
 */
public class Product {
    private String productId;
    /**
     * Price is kept as text rather than a number, so nothing is parsed or rounded here; currency
     * is held separately.
     */
    private String price;
    private String currency;
    private String symbolPrice;
    private String title;
    /**
     * Like every field here, this stays null until its setter is called.
     */
    private String desc;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getSymbolPrice() {
        return symbolPrice;
    }

    public void setSymbolPrice(String symbolPrice) {
        this.symbolPrice = symbolPrice;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
