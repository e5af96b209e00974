/*
 * A GooglePayFacade that does no work: each of its three methods writes one error line through
 * Logger and returns.
 */
package com.tortatix.gateway.gwsdk_library.pay2;

import android.content.Context;

import com.tortatix.gateway.gwsdk_library.IGWSdkAPICallback;
import com.tortatix.gateway.gwsdk_library.util.Logger;

import java.util.List;

/**
 * Stands for a pay type whose store is not supported or not packaged: every call only logs.
 */
public class EmptyPayManager implements GooglePayFacade {

    @Override
    public void consumePurchases(Context context, String productId, String userId, boolean showLoading,
                                 IGWSdkAPICallback.ISdkConsumeCallback callback) {
        // The callback is never called, so no onConsumeFinish code comes back from this path.
        Logger.error("--EmptyPayManager--consumePurchases: no store for this pay type");
    }

    @Override
    public void pay(Context context, String productId, String userId, String orderId,
                    IGWSdkAPICallback.ISdkPayCallback callback) {
        // No success, failure or cancel reaches the pay callback from here.
        Logger.error("--EmptyPayManager--pay: no store for this pay type");
    }

    @Override
    public void querySkuDetails(Context context, List<String> productIds, boolean showLoading,
                                IGWSdkAPICallback.ISdkSkuDetailsCallback callback) {
        // showLoading is ignored and neither onQuerySuccess nor onQueryFailure is called.
        Logger.error("--EmptyPayManager--querySkuDetails: no store for this pay type");
    }
}
