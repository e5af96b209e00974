package com.tortatix.gateway.gwsdk_library.pay2;

import android.content.Context;

import com.tortatix.gateway.gwsdk_library.IGWSdkAPICallback;

import java.util.List;

/**
 * One store's payment jobs, as CorePlatform calls them (Google Play: GooglePayFacadeImpl, ONE
 * store: OneStorePayProxy; EmptyPayManager when the store is not supported).
 */
public interface GooglePayFacade {
    /**
     * Settles a paid but unconsumed purchase of productId (the first one when productId is empty).
     */
    void consumePurchases(Context context, String productId, String userId, boolean showLoading,
                          IGWSdkAPICallback.ISdkConsumeCallback callback);

    /**
     * The outcome reaches the caller only through callback, as a success, a cancel, or a failure
     * code.
     */
    void pay(Context context, String productId, String userId, String orderId,
             IGWSdkAPICallback.ISdkPayCallback callback);

    void querySkuDetails(Context context, List<String> productIds, boolean showLoading,
                         IGWSdkAPICallback.ISdkSkuDetailsCallback callback);
}
