/*
 * Exposes the ONE store helper through the GooglePayFacade interface, so callers use the same pay,
 * consume and query calls whichever store is active. Each method forwards its arguments unchanged
 * to the OneStorePayHelper singleton and returns nothing of its own; all results arrive through
 * the given callbacks.
 */
package com.tortatix.gateway.gwsdk_library.onestore;

import android.content.Context;

import com.tortatix.gateway.gwsdk_library.IGWSdkAPICallback;
import com.tortatix.gateway.gwsdk_library.pay2.GooglePayFacade;

import java.util.List;

public class OneStorePayProxy implements GooglePayFacade {
    private OneStorePayProxy() {
    }

    /**
     * Holder-class singleton, created on the first getInstance call.
     */
    private static class InstanceHolder {
        private static OneStorePayProxy INSTANCE=new OneStorePayProxy();
    }

    public static OneStorePayProxy getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public void pay(Context context, String productId, String userId, String orderId, IGWSdkAPICallback.ISdkPayCallback callback) {
        OneStorePayHelper.getInstance().startPurchase(context, productId, userId, orderId, callback);
    }

    @Override
    public void consumePurchases(Context context, String productId, String userId, boolean showLoading, IGWSdkAPICallback.ISdkConsumeCallback callback) {
        OneStorePayHelper.getInstance().checkConsumeAndSubmit(context, productId, userId,showLoading,callback);
    }

    @Override
    public void querySkuDetails(Context context, List<String> productIdList, boolean showLoading,IGWSdkAPICallback.ISdkSkuDetailsCallback callback) {
        OneStorePayHelper.getInstance().getPurchaseProducts(context,productIdList,showLoading, callback);
    }
}
