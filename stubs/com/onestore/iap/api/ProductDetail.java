/* Stand-in for ONE store IAP v5 (a billing service); see PurchaseClient. */
package com.onestore.iap.api;

public class ProductDetail {
    private final String mProductId;
    private final String mPrice;
    private final String mTitle;

    public ProductDetail(String productId, String price, String title) {
        mProductId = productId;
        mPrice = price;
        mTitle = title;
    }

    public String getProductId() {
        return mProductId;
    }

    public String getPrice() {
        return mPrice;
    }

    public String getTitle() {
        return mTitle;
    }

    @Override
    public String toString() {
        return "ProductDetail: " + mProductId;
    }
}
