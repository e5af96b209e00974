/*
 * Gson data holder for an order-confirmation reply: a first-confirm flag, the product id, and two
 * analytics reports that each have an amount, a currency and an int switch saying whether to send
 * that report. Each @SerializedName value is the JSON key.
 */
package com.tortatix.pwrdsdk_lib.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ConfirmOrderBean {

    /**
     * An int flag; a key missing from the JSON leaves 0.
     */
    @Expose
    @SerializedName("firstConfirm")
    private int firstConfirm;

    @Expose
    @SerializedName("productId")
    private String productId;

    /**
     * Amounts are strings, so decimal text such as "0.99" reaches the report unchanged, without
     * floating-point rounding.
     */
    @Expose
    @SerializedName("facebookLogAmount")
    private String facebookLogAmount;

    @Expose
    @SerializedName("facebookLogCurrency")
    private String facebookLogCurrency;

    /**
     * Int switch for the amount and currency pair above; it defaults to 0 when the key is absent.
     */
    @Expose
    @SerializedName("addFacebookLog")
    private int addFacebookLog;

    @Expose
    @SerializedName("afLogAmount")
    private String afLogAmount;

    @Expose
    @SerializedName("afLogCurrency")
    private String afLogCurrency;

    /**
     * Same kind of switch for the second amount and currency pair.
     */
    @Expose
    @SerializedName("addAfLog")
    private int addAfLog;

    public int getFirstConfirm() {
        return firstConfirm;
    }

    public void setFirstConfirm(int firstConfirm) {
        this.firstConfirm = firstConfirm;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getFacebookLogAmount() {
        return facebookLogAmount;
    }

    public void setFacebookLogAmount(String facebookLogAmount) {
        this.facebookLogAmount = facebookLogAmount;
    }

    public String getFacebookLogCurrency() {
        return facebookLogCurrency;
    }

    public void setFacebookLogCurrency(String facebookLogCurrency) {
        this.facebookLogCurrency = facebookLogCurrency;
    }

    public int getAddFacebookLog() {
        return addFacebookLog;
    }

    public void setAddFacebookLog(int addFacebookLog) {
        this.addFacebookLog = addFacebookLog;
    }

    public String getAfLogAmount() {
        return afLogAmount;
    }

    public void setAfLogAmount(String afLogAmount) {
        this.afLogAmount = afLogAmount;
    }

    public String getAfLogCurrency() {
        return afLogCurrency;
    }

    public void setAfLogCurrency(String afLogCurrency) {
        this.afLogCurrency = afLogCurrency;
    }

    public int getAddAfLog() {
        return addAfLog;
    }

    public void setAddAfLog(int addAfLog) {
        this.addAfLog = addAfLog;
    }

    /**
     * Dumps all eight fields on one line.
     */
    @Override
    public String toString() {
        return "ConfirmOrderBean{" +
                "firstConfirm=" + firstConfirm +
                ", productId='" + productId + '\'' +
                ", facebookLogAmount='" + facebookLogAmount + '\'' +
                ", facebookLogCurrency='" + facebookLogCurrency + '\'' +
                ", addFacebookLog=" + addFacebookLog +
                ", afLogAmount='" + afLogAmount + '\'' +
                ", afLogCurrency='" + afLogCurrency + '\'' +
                ", addAfLog=" + addAfLog +
                '}';
    }
}
