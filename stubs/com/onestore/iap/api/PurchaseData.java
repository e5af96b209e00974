/* Stand-in for ONE store IAP v5 (a billing service); see PurchaseClient. */
package com.onestore.iap.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase: its purchase data JSON (with "productId" and "developerPayload") and the store's
 * signature over it.
 */
public class PurchaseData {
    private final String mPurchaseData;
    private final String mSignature;
    private final JSONObject mJson;

    public PurchaseData(String purchaseData, String signature) throws JSONException {
        mPurchaseData = purchaseData;
        mSignature = signature;
        mJson = new JSONObject(purchaseData);
    }

    public String getProductId() {
        return mJson.optString("productId");
    }

    public String getDeveloperPayload() {
        return mJson.optString("developerPayload");
    }

    public String getPurchaseData() {
        return mPurchaseData;
    }

    public String getSignature() {
        return mSignature;
    }

    @Override
    public String toString() {
        return "PurchaseData: " + mPurchaseData;
    }
}
