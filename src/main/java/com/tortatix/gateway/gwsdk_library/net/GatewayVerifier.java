/*
 * Sends payment data to the gateway server for Google Play and ONE store purchases. Each method
 * builds a form parameter map with PaymentParamsBuilder and posts it through the ApiService from
 * ApiManager. The reply stream then passes through ResponseTransformer and is subscribed to the
 * caller's OrderCallback, so the outcome reaches the caller only through that listener.
 */
package com.tortatix.gateway.gwsdk_library.net;

import android.content.Context;

import com.android.billingclient.api.Purchase;
import com.onestore.iap.api.PurchaseData;
import com.tortatix.gateway.gwsdk_library.bean.Product;
import com.tortatix.gateway.gwsdk_library.bean.SubmitParams;

import java.util.HashMap;

/**
 * Holds no state: every method is static and creates a fresh ResponseTransformer, bound to the
 * given Context, for each request.
 */
public class GatewayVerifier {

    /**
     * 将购买上传至服务侧
     */
    public static void submitOneStorePurchase(Context context, PurchaseData purchaseData,
                                              boolean showNetErrTips,
                                              OrderCallback<Object> listener) {
        // The ONE store receipt is built from the PurchaseData alone; unlike the Google path, no
        // separate orderId or SubmitParams go to the builder.
        HashMap<String, String> params = PaymentParamsBuilder
                .buildOneStorePurchaseParams(context, purchaseData);
        // showNetErrTips is handed to ResponseTransformer.create, so the caller chooses it per
        // submission; subscribe is what starts the request.
        ApiManager.getApiService().submitOneStoreReceipt(params)
                .compose(new ResponseTransformer(context).<Object>create(showNetErrTips))
                .subscribe(listener);
    }

    /**
     * 将购买上传至服务侧
     */
    public static void submitGooglePurchase(Context context, SubmitParams submitParams,
                                            String orderId, Purchase purchase,
                                            boolean showNetErrTips, OrderCallback<Object> listener) {
        // The Google receipt combines the caller's SubmitParams, a separately supplied orderId and
        // the Play Billing Purchase into one form map.
        HashMap<String, String> params =
                PaymentParamsBuilder.buildGooglePurchaseParams(context, submitParams, orderId, purchase);
        ApiManager.getApiService().submitGooglePayReceipt(params)
                .compose(new ResponseTransformer(context).<Object>create(showNetErrTips))
                .subscribe(listener);
    }

    /**
     * 预订单
     */
    public static void createGooglePayOrder(Context context, String appOrderId, String appUserId,
                                            String publicKey, Product product,
                                            OrderCallback<String> listener) {
        HashMap<String, String> params =
                PaymentParamsBuilder.buildGooglePayParams(context, appOrderId, appUserId, publicKey, product);
        // Order creation passes a fixed true to create, whereas the receipt submissions let the
        // caller choose this flag.
        ApiManager.getApiService().createGooglePayOrder(params)
                .compose(new ResponseTransformer(context).<String>create(true))
                .subscribe(listener);
    }

    /**
     * 预订单
     */
    public static void createOneStoreOrder(Context context, String appOrderId, String appUserId,
                                           String publicKey, Product product,
                                           OrderCallback<String> listener) {
        HashMap<String, String> params =
                PaymentParamsBuilder.buildOneStorePayParams(context, appOrderId, appUserId, publicKey, product);
        // Follows the same flow as createGooglePayOrder, but uses the ONE store parameter builder
        // and endpoint.
        ApiManager.getApiService().createOneStoreOrder(params)
                .compose(new ResponseTransformer(context).<String>create(true))
                .subscribe(listener);
    }
}
