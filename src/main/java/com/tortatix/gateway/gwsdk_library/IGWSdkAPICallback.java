package com.tortatix.gateway.gwsdk_library;

import com.tortatix.gateway.gwsdk_library.bean.Product;
import com.tortatix.gateway.gwsdk_library.bean.PurchaseInfo;

import java.util.List;

/**
 * Callbacks of the gateway SDK's public calls.
 */
public interface IGWSdkAPICallback {

    interface ISdkPayCallback {
        void onPaySuccess(String orderId, PurchaseInfo purchaseInfo);

        /**
         * code comes from PayErrorCode: Google Play billing failures arrive as 101..109, other
         * codes keep their value.
         */
        void onPayFailure(int code);

        void onPayCancel();
    }

    /**
     * code: 1 consumed, 0 nothing to consume (or the store could not be reached), -1 failed.
     */
    interface ISdkConsumeCallback {
        void onConsumeFinish(int code);
    }

    interface ISdkSkuDetailsCallback {
        void onQuerySuccess(List<Product> products);

        void onQueryFailure(int code);
    }

    interface ISdkOrderCallback {
        void onOrderSuccess(String result);

        void onOrderFailure(String message);
    }
}
