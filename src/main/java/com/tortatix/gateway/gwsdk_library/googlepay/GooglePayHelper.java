/*
 * Runs in-app purchase work against the Play Billing client: starting the purchase screen, finding
 * an unconsumed purchase to submit and consume, and loading product details. Each query or consume
 * request builds its own BillingClient, connects, does one operation inside the setup callback and
 * ends that connection when it reports back, so no client is shared between requests. A purchase
 * goes first to the gateway in submitOrder and only then to consumeAsync, and the caller hears of
 * success only after both succeed. Results leave through the SDK callback interfaces, with
 * analytics events and log lines at each step.
 */
package com.tortatix.gateway.gwsdk_library.googlepay;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.tortatix.gateway.gwsdk_library.IGWSdkAPICallback;
import com.tortatix.gateway.gwsdk_library.SdkMemoryCache;
import com.tortatix.gateway.gwsdk_library.analytics.AnalyticsReporter;
import com.tortatix.gateway.gwsdk_library.bean.Product;
import com.tortatix.gateway.gwsdk_library.bean.SubmitParams;
import com.tortatix.gateway.gwsdk_library.net.GatewayVerifier;
import com.tortatix.gateway.gwsdk_library.net.OrderCallback;
import com.tortatix.gateway.gwsdk_library.pay.GooglePurchaseActivity;
import com.tortatix.gateway.gwsdk_library.pay2.PayErrorCode;
import com.tortatix.gateway.gwsdk_library.util.LoadingDialogUtil;
import com.tortatix.gateway.gwsdk_library.util.Logger;
import com.tortatix.gateway.gwsdk_library.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class GooglePayHelper {

    private GooglePayHelper(){}

    /**
     * Same lazy holder idiom as the facade: one helper instance, created on the first getInstance
     * call.
     */
    private static class Holder {
        private static final GooglePayHelper INSTANCE = new GooglePayHelper();
    }

    public static GooglePayHelper getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Outcome of submitOrder: onSuccess carries the order id that was passed in (empty for a
     * resubmitted purchase) and the consumed purchase, while onFailure carries nothing, whether
     * the gateway submit or the consume failed.
     */
    public interface PurchaseCallback {
        void onSuccess(String orderId, Purchase purchase);
        void onFailure();
    }

    /**
     * Only BillingResponse.OK reaches onSuccess; any other code, such as the -1 that submitOrder
     * uses, goes to onFailure, and a null callback simply drops the result.
     */
    private void notifyPurchaseResult(int code, String orderId, Purchase purchase, PurchaseCallback callback) {
        if (callback != null) {
            if (code == BillingClient.BillingResponse.OK) {
                callback.onSuccess(orderId, purchase);
            } else {
                callback.onFailure();
            }
        }
    }

    /**
     * Reports which requested ids came back: a null or empty result reports every requested id as
     * invalid and returns; otherwise the returned SKUs are reported as fetched. Example:
     * requesting [a, b, c] and receiving details for a and c reports [a, c] as fetched, then [b]
     * as invalid.
     */
    private void logQueryResult(Context context, List<String> productIdList, List<SkuDetails> skuDetailsList) {
        if (skuDetailsList == null || skuDetailsList.size() == 0) {
            AnalyticsReporter.reportInvalidProductId(context, productIdList.toString());
            Logger.debug("--GooglePayHelper--query products：all is invalidProduct!  " + productIdList.toString());
            return;
        }
        Logger.debug("--GooglePayHelper--query products end: " + skuDetailsList.toString());

        List<String> finishProduct = new ArrayList<>();

        for (SkuDetails details : skuDetailsList) {
            finishProduct.add(details.getSku());
        }

        AnalyticsReporter.reportFinishGetProducts(context, finishProduct.toString());

        // The per-id scan runs only when the counts differ; each requested id that is not among
        // the returned SKUs is counted as invalid.
        if (skuDetailsList.size() != productIdList.size()) {
            List<String> invalidProduct = new ArrayList<>();
            for (String productId : productIdList) {
                if (!finishProduct.contains(productId)) {
                    invalidProduct.add(productId);
                }
            }
            AnalyticsReporter.reportInvalidProductId(context, invalidProduct.toString());
        }
    }

    /**
     * Ends the connection only while the client is ready, so a null client or one whose setup
     * failed is left alone, and a repeated call after endConnection does nothing.
     */
    private void closeBillingClient(BillingClient billingClient) {
        if (billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
        }
    }

    private void notifyConsumeResult(IGWSdkAPICallback.ISdkConsumeCallback callback, int code) {
        if (callback != null) {
            callback.onConsumeFinish(code);
        }
    }

    /**
     * PayErrorCode.fromCode is used only for the log line; the callback receives the raw code,
     * either -5 or a billing response code from setup or from the query.
     */
    private void notifyQueryFailure(IGWSdkAPICallback.ISdkSkuDetailsCallback callback, int code) {
        PayErrorCode errorCode = PayErrorCode.fromCode(code);
        if (callback != null) {
            callback.onQueryFailure(code);
        }
        Logger.error("--GooglePayHelper--callbackQueryProductsFail: code = " + errorCode.code + " message = " + errorCode.message);
    }

    /**
     * Builds one Product per SkuDetails. price holds getPriceAmountMicros as a decimal string in
     * millionths of the currency unit, so 1.99 becomes "1990000"; symbolPrice holds the store's
     * formatted price. A null list still produces onQuerySuccess, with an empty list.
     */
    private void notifyQuerySuccess(List<SkuDetails> skuDetailsList, IGWSdkAPICallback.ISdkSkuDetailsCallback callback) {
        if (callback != null) {
            List<Product> productList = new ArrayList<>();
            if (skuDetailsList != null) {
                for (SkuDetails details : skuDetailsList) {
                    Product product = new Product();
                    product.setProductId(details.getSku());
                    product.setCurrency(details.getPriceCurrencyCode());
                    product.setPrice("" + details.getPriceAmountMicros());
                    product.setTitle(details.getTitle());
                    product.setDesc(details.getDescription());
                    product.setSymbolPrice(details.getPrice());
                    productList.add(product);
                }
                callback.onQuerySuccess(productList);
            } else {
                callback.onQuerySuccess(productList);
            }
        }
    }

    /**
     * Sends the purchase to the gateway through GatewayVerifier and calls consumeAsync only after
     * the gateway accepts it, so a purchase the gateway rejects stays owned and can be picked up
     * again by checkConsumeAndSubmit. The billing client must already be connected; submitOrder
     * never closes it, and callers do that inside their PurchaseCallback.
     */
    public void submitOrder(Context context, Purchase purchase, final String orderId, final SubmitParams params, final BillingClient billingClient, final boolean showLoading, final PurchaseCallback callback) {
        GatewayVerifier.submitGooglePurchase(context, params, orderId, purchase, showLoading, new OrderCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                // An empty order id marks a resubmitted (supplementary) order
                String supplementMark = "";
                if("".equals(orderId)){
                    supplementMark="（补）";
                }
                Logger.debug("--GooglePayHelper--SubmitOrder onSuccess" + supplementMark);
                AnalyticsReporter.reportConformOrder(context, purchase.getSku(), params.getAppUserId(), "1");
                // A separate loading dialog covers the consume step and is dismissed as soon as
                // the consume response arrives, whatever its code.
                final LoadingDialog loadingDialog = LoadingDialogUtil.showLoadingDialogIf(context, showLoading);
                ConsumeResponseListener consumeResponseListener = new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(@BillingClient.BillingResponse int responseCode, String outToken) {
                        LoadingDialogUtil.dismissLoadingDialog(loadingDialog);
                        Logger.debug("--GooglePayHelper--onConsumeResponse : BillingResponse : " + responseCode);
                        AnalyticsReporter.reportDeleteGoogle(context, purchase.getSku(), params.getAppUserId(), orderId, responseCode == BillingClient.BillingResponse.OK ? "1" : "0", "" + responseCode);
                        if (responseCode == BillingClient.BillingResponse.OK) {
                            notifyPurchaseResult(BillingClient.BillingResponse.OK, orderId, purchase, callback);
                            Logger.debug("--GooglePayHelper--Consume successfully.");

                        } else {
                            Logger.error("--GooglePayHelper--Error while consuming.");
                            // On a consume failure the callback receives no order id or purchase,
                            // even though the gateway has already accepted the order.
                            notifyPurchaseResult(-1, null, null, callback);
                        }
                    }

                };
                // The purchase token identifies what to consume; the result arrives in the
                // listener defined above.
                billingClient.consumeAsync(purchase.getPurchaseToken(), consumeResponseListener);

            }

            @Override
            public void onFailure(String msg) {
                AnalyticsReporter.reportConformOrder(context, purchase.getSku(), params.getAppUserId(), "0");
                Logger.debug("--GooglePayHelper--ConfirmOrder onFail:" + msg);
                // A gateway failure ends the flow here without consuming, and analytics record the
                // confirmation flag as "0".
                notifyPurchaseResult(-1, null, null, callback);
            }
        });
    }

    /**
     * Only launches the purchase screen: the pay callback is stored in SdkMemoryCache for the
     * purchase activity to report back through, and the single product id is passed inside a list
     * extra together with the user and order ids.
     */
    public void startPurchaseActivity(Context context, String productId, String uid, String orderId, IGWSdkAPICallback.ISdkPayCallback sdkPayCallback) {
        SdkMemoryCache.getInstance().setPayCallback(sdkPayCallback);
        List<String> skuList = new ArrayList<>();
        skuList.add(productId);
        Intent intent = new Intent(context, GooglePurchaseActivity.class);
        // The cast makes putExtra take the Serializable overload; it cannot fail because skuList
        // was created as an ArrayList.
        intent.putExtra("product_sku", (ArrayList<String>) skuList);
        intent.putExtra("user_id", uid);
        intent.putExtra("order_id", orderId);
        context.startActivity(intent);
    }

    // Consume result codes: 0 = nothing consumed, 1 = consumed, -1 = failed
    public void checkConsumeAndSubmit(final Context context, final String productId, final String userId, final boolean showLoading, final IGWSdkAPICallback.ISdkConsumeCallback callback) {
        // This client only queries and consumes, so purchase updates delivered to its listener are
        // ignored.
        final BillingClient billingClient = BillingClient.newBuilder(context).setListener(new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(@BillingClient.BillingResponse int responseCode, @Nullable List<Purchase> purchases) {

            }
        }).build();


        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@BillingClient.BillingResponse int responseCode) {
                if (responseCode != BillingClient.BillingResponse.OK) {
                    Logger.debug("--GooglePayHelper--checkConsumeAndSubmit--responseCode:" + responseCode);
                    AnalyticsReporter.reportStartConnectionError(context, "checkConsumeAndSubmit error;onBillingSetupFinished: responseCode = " + responseCode);
                    closeBillingClient(billingClient);
                    notifyConsumeResult(callback, 0);
                } else {
                    // queryPurchases returns the owned in-app purchases synchronously; an owned
                    // consumable has not been consumed yet, which is what makes it a candidate for
                    // resubmission.
                    List<Purchase> result = billingClient.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList();
                    if (result == null || result.size() == 0) {
                        Logger.debug("--GooglePayHelper--checkConsumeAndSubmit--没有未消耗purchase");
                        notifyConsumeResult(callback, 0);
                        closeBillingClient(billingClient);
                    } else {
                        Purchase myPurchase = null;
                        // With no product id, the first owned purchase is taken. With an id, the
                        // loop keeps the last purchase whose SKU equals it: for purchases [x, y]
                        // and productId y, y is chosen, and if nothing matches the callback gets
                        // 0.
                        if (TextUtils.isEmpty(productId)) {
                            myPurchase = result.get(0);
                            Logger.debug("--GooglePayHelper--checkConsumeAndSubmit--初始化消耗开始");
                        } else {
                            for (Purchase purchase : result) {
                                if (purchase.getSku().equals(productId)) {
                                    myPurchase = purchase;
                                }
                            }
                        }
                        if (myPurchase != null) {
                            AnalyticsReporter.reportSupplementOrder(context, myPurchase.getSku(), userId);
                            Logger.debug("--GooglePayHelper--checkConsumeAndSubmit--消耗purchase:" + myPurchase.toString());
                            // The empty order id tells submitOrder this is a resubmission. The
                            // open client is passed along so consumeAsync reuses its connection,
                            // and it is closed only in the callbacks below, once the submit or
                            // consume has finished.
                            submitOrder(context, myPurchase, "", new SubmitParams(userId), billingClient, showLoading, new PurchaseCallback() {
                                @Override
                                public void onSuccess(String orderId, Purchase purchase) {
                                    notifyConsumeResult(callback, 1);
                                    closeBillingClient(billingClient);
                                }

                                @Override
                                public void onFailure() {
                                    notifyConsumeResult(callback, -1);
                                    closeBillingClient(billingClient);
                                }
                            });
                        } else {
                            Logger.debug("--GooglePayHelper--checkConsumeAndSubmit--支付前消耗：没找到对应的purchase");
                            notifyConsumeResult(callback, 0);
                            closeBillingClient(billingClient);
                        }
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // The disconnect is reported to analytics, and the client is closed only if it
                // still reports ready.
                AnalyticsReporter.reportStartConnectionError(context, "checkConsumeAndSubmit error; onBillingServiceDisconnected");
                closeBillingClient(billingClient);
            }
        });
    }

    /**
     * Validates the id list, connects a fresh client, queries INAPP details once, reports
     * analytics, maps the result to Products and then ends the connection. The loading dialog is
     * shown before validation starts.
     */
    public void queryProductDetails(final @NonNull Context context, final List<String> productIdList, boolean showLoading, final @NonNull IGWSdkAPICallback.ISdkSkuDetailsCallback callback) {
        final LoadingDialog loadingDialog = LoadingDialogUtil.showLoadingDialogIf(context, showLoading);
        if (productIdList == null || productIdList.size() == 0) {
            Logger.error("--GooglePayHelper--productIdList is null !!!");
            // -5: no matching product
            notifyQueryFailure(callback, -5);
            return;
        }

        AnalyticsReporter.reportBeginGetProducts(context, productIdList.toString());
        Logger.debug("--GooglePayHelper--query products begin： " + productIdList.toString());

        final BillingClient billingClient = BillingClient.newBuilder(context).setListener(new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(@BillingClient.BillingResponse int responseCode, @Nullable List<Purchase> purchases) {

            }
        }).build();

        billingClient.startConnection(new BillingClientStateListener() {

            @Override
            public void onBillingSetupFinished(@BillingClient.BillingResponse int responseCode) {
                // A setup failure passes the billing response code straight to onQueryFailure.
                if (responseCode != BillingClient.BillingResponse.OK) {
                    LoadingDialogUtil.dismissLoadingDialog(loadingDialog);
                    AnalyticsReporter.reportStartConnectionError(context, "query error;onBillingSetupFinished: responseCode = " + responseCode);
                    Logger.debug("--GooglePayHelper--getPurchaseProducts--responseCode:" + responseCode);
                    closeBillingClient(billingClient);
                    notifyQueryFailure(callback, responseCode);
                } else {
                    SkuDetailsParams params = SkuDetailsParams.newBuilder()
                            .setSkusList(productIdList)
                            .setType(BillingClient.SkuType.INAPP)
                            .build();
                    billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(@BillingClient.BillingResponse int responseCode,
                                                         List<SkuDetails> skuDetailsList) {
                            // Dismissing the dialog first closes it on both the error branch and
                            // the success branch.
                            LoadingDialogUtil.dismissLoadingDialog(loadingDialog);
                            if (responseCode != BillingClient.BillingResponse.OK) {
                                AnalyticsReporter.reportQuerySkuDetailsError(context, "queryProductDetails:BillingClient.BillingResponse is not OK. Code = " + responseCode);
                                Logger.debug("--GooglePayHelper--queryProductDetails:BillingClient.BillingResponse is not OK. Code = " + responseCode);
                                notifyQueryFailure(callback, responseCode);
                            } else {
                                // logQueryResult runs before the empty check, so a response in
                                // which every id is invalid still reaches analytics before the -5
                                // failure.
                                logQueryResult(context, productIdList, skuDetailsList);
                                if (skuDetailsList == null || skuDetailsList.size() == 0) {
                                    notifyQueryFailure(callback, -5);
                                } else {
                                    notifyQuerySuccess(skuDetailsList, callback);
                                }
                            }
                            // The connection ends after the callback has been notified, for every
                            // query response.
                            closeBillingClient(billingClient);
                        }
                    });
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                AnalyticsReporter.reportStartConnectionError(context, "query error; onBillingServiceDisconnected");
                closeBillingClient(billingClient);
            }
        });
    }
}
