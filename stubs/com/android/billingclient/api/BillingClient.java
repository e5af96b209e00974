/*
 * Stand-in for Google Play Billing 1.x (com.android.billingclient.api), a billing service that
 * can't be had here. It answers unpaid: a purchase flow ends as the user cancelling and nothing
 * is owned. Only a test's own call (BillingClient.addPurchase) makes it hold a purchase; its
 * product details are the list handed to BillingClient.setSkuDetails.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BillingClient {

    /** Response codes. */
    public @interface BillingResponse {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public interface SkuType {
        String INAPP = "inapp";
    }

    private static final List<SkuDetails> sSkuDetails = new ArrayList<>();
    private static final List<Purchase> sPurchases = new ArrayList<>();

    /** The products the store offers (replaces the list before). */
    public static synchronized void setSkuDetails(List<SkuDetails> skuDetails) {
        sSkuDetails.clear();
        sSkuDetails.addAll(skuDetails);
    }

    /** Makes the store hold a paid, unconsumed purchase. */
    public static synchronized void addPurchase(Purchase purchase) {
        sPurchases.add(purchase);
    }

    /** The purchases the store holds now; clearPurchases empties them. */
    public static synchronized List<Purchase> purchases() {
        return new ArrayList<>(sPurchases);
    }

    public static synchronized void clearPurchases() {
        sPurchases.clear();
    }

    private final PurchasesUpdatedListener mListener;
    private boolean mReady;

    private BillingClient(PurchasesUpdatedListener listener) {
        mListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener mListener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            mListener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(mListener);
        }
    }

    /**
     * This stub connects at once and reports OK before returning; the library binds to Google Play
     * and answers later.
     */
    public void startConnection(BillingClientStateListener listener) {
        mReady = true;
        listener.onBillingSetupFinished(BillingResponse.OK);
    }

    public boolean isReady() {
        return mReady;
    }

    public void endConnection() {
        mReady = false;
    }

    /**
     * The type is ignored here and every held purchase is returned; the library returns only
     * purchases of that type.
     */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(purchases());
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> found = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (SkuDetails details : sSkuDetails) {
                if (params.getSkusList().contains(details.getSku())) {
                    found.add(details);
                }
            }
        }
        listener.onSkuDetailsResponse(BillingResponse.OK, found);
    }

    public void consumeAsync(String purchaseToken, ConsumeResponseListener listener) {
        int code = BillingResponse.ITEM_NOT_OWNED;
        synchronized (BillingClient.class) {
            for (Iterator<Purchase> it = sPurchases.iterator(); it.hasNext(); ) {
                if (it.next().getPurchaseToken().equals(purchaseToken)) {
                    it.remove();
                    code = BillingResponse.OK;
                    break;
                }
            }
        }
        listener.onConsumeResponse(code, purchaseToken);
    }

    /**
     * An owned, unconsumed product can't be bought again; any other flow ends as the user
     * cancelling, since nobody pays here.
     */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        for (Purchase purchase : purchases()) {
            if (purchase.getSku().equals(params.getSku())) {
                mListener.onPurchasesUpdated(BillingResponse.ITEM_ALREADY_OWNED, null);
                return BillingResponse.OK;
            }
        }
        mListener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null);
        return BillingResponse.OK;
    }
}
