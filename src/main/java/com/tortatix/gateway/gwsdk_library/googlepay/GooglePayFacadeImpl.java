/*
 * Forwards each payment, consumption and product-query request of the GooglePayFacade interface
 * unchanged to the GooglePayHelper singleton, which does all the billing work. The facade keeps no
 * state of its own and is reached through a lazily created singleton.
 */
package com.tortatix.gateway.gwsdk_library.googlepay;

import android.content.Context;

import com.tortatix.gateway.gwsdk_library.IGWSdkAPICallback;
import com.tortatix.gateway.gwsdk_library.pay2.GooglePayFacade;

import java.util.List;

public class GooglePayFacadeImpl implements GooglePayFacade {
    private GooglePayFacadeImpl(){}

    /**
     * Initialization-on-demand holder: the JVM creates INSTANCE on the first getInstance call, and
     * class initialization guarantees that happens once even under concurrent calls.
     */
    private static class Holder{
        private static final GooglePayFacadeImpl INSTANCE = new GooglePayFacadeImpl();
    }

    public static GooglePayFacadeImpl getInstance(){
        return Holder.INSTANCE;
    }

    @Override
    public void pay(Context context, String productId, String uid, String orderId, IGWSdkAPICallback.ISdkPayCallback sdkPayCallback) {
        GooglePayHelper.getInstance().startPurchaseActivity(context, productId, uid, orderId, sdkPayCallback);
    }

    @Override
    public void consumePurchases(Context context, String productId, String userId, boolean showLoading, IGWSdkAPICallback.ISdkConsumeCallback callback) {
        GooglePayHelper.getInstance().checkConsumeAndSubmit(context, productId, userId, showLoading, callback);
    }

    @Override
    public void querySkuDetails(Context context, List<String> productIdList, boolean showLoading, IGWSdkAPICallback.ISdkSkuDetailsCallback callback) {
        GooglePayHelper.getInstance().queryProductDetails(context, productIdList, showLoading, callback);
    }

}
