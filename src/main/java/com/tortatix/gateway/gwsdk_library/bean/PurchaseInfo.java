/*
 * A two-string bean that pairs a store receipt with its signature; setters fill it and getters
 * read it.
 */
package com.tortatix.gateway.gwsdk_library.bean;

/**
 * The store's receipt of a finished purchase and its signature.
 */
public class PurchaseInfo {
    private String receipt;
    private String receiptSignature;

    public String getReceipt() {
        return receipt;
    }

    public void setReceipt(String receipt) {
        this.receipt = receipt;
    }

    public String getReceiptSignature() {
        return receiptSignature;
    }

    public void setReceiptSignature(String receiptSignature) {
        this.receiptSignature = receiptSignature;
    }

    @Override
    public String toString() {
        // Prints both values in full, so any log of this object contains the whole receipt and
        // signature.
        return "PurchaseInfo{receipt=" + receipt + ", receiptSignature=" + receiptSignature + "}";
    }
}
