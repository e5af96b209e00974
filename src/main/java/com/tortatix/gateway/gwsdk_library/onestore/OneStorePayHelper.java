/*
 * Runs ONE store in-app billing for the SDK: it launches purchases, recovers purchases that were
 * paid but never consumed, and queries product details. Each recovery or query first builds a new
 * PurchaseClient from the cached public key, connects it and checks billing support, then hands
 * the connected client to an InitCallback. Every completion path in those two flows terminates the
 * client and dismisses the optional loading dialog before telling the caller. A recovered purchase
 * is checked with the gateway first and consumed on the store only after that, and each stage
 * reports its outcome to analytics. Store listener failures map to -21 (remote), -22 (security)
 * and -23 (needs update), and a disconnect during setup maps to -24.
 */
package com.tortatix.gateway.gwsdk_library.onestore;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.onestore.iap.api.IapEnum;
import com.onestore.iap.api.IapResult;
import com.onestore.iap.api.ProductDetail;
import com.onestore.iap.api.PurchaseClient;
import com.onestore.iap.api.PurchaseData;
import com.tortatix.gateway.gwsdk_library.IGWSdkAPICallback;
import com.tortatix.gateway.gwsdk_library.SdkMemoryCache;
import com.tortatix.gateway.gwsdk_library.pay2.PayErrorCode;
import com.tortatix.gateway.gwsdk_library.bean.Product;
import com.tortatix.gateway.gwsdk_library.net.GatewayVerifier;
import com.tortatix.gateway.gwsdk_library.net.OrderCallback;
import com.tortatix.gateway.gwsdk_library.analytics.AnalyticsReporter;
import com.tortatix.gateway.gwsdk_library.util.LoadingDialogUtil;
import com.tortatix.gateway.gwsdk_library.util.Logger;
import com.tortatix.gateway.gwsdk_library.pay.OneStorePurchaseActivity;
import com.tortatix.gateway.gwsdk_library.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class OneStorePayHelper {
    /**
     * Holder-class singleton: the instance is built when getInstance first touches InstanceHolder,
     * and class loading makes that creation happen once.
     */
    private static class InstanceHolder {
        private static OneStorePayHelper INSTANCE = new OneStorePayHelper();
    }

    private OneStorePayHelper() {
    }

    public static OneStorePayHelper getInstance() {
        return OneStorePayHelper.InstanceHolder.INSTANCE;
    }

    /**
     * Type string passed to every query here, so only in-app products are looked up and recovered.
     */
    public static final String inAppType = IapEnum.ProductType.IN_APP.getType();

    /**
     * Only the three strings travel in the Intent, so the pay callback is parked in SdkMemoryCache
     * before the purchase activity starts.
     */
    public void startPurchase(Context context, String productId, String userId, String orderId, IGWSdkAPICallback.ISdkPayCallback callback) {
        SdkMemoryCache.getInstance().setPayCallback(callback);
        Intent intent = new Intent(context, OneStorePurchaseActivity.class);
        intent.putExtra("product_id", productId);
        intent.putExtra("user_id", userId);
        intent.putExtra("order_id", orderId);
        context.startActivity(intent);
    }


    /**
     * 初始化结果监听者
     */
    interface InitCallback {
        /**
         * Receives a client that has connected and passed the billing-support check; the receiver
         * becomes responsible for terminating it.
         */
        void onConnected(PurchaseClient client);

        /**
         * The client is null when no public key is cached (code 1005), because no client was ever
         * built.
         */
        void onFailure(PurchaseClient client, int resultCode);
    }

    /**
     * Recovers at most one owned in-app purchase per call. onConsumeFinish gets 1 when gateway
     * verification and store consume both succeed, -1 when either fails, and 0 when nothing
     * matches or setup or the query fails.
     */
    public void checkConsumeAndSubmit(final Context context, final String productId,
                                      final String userId, boolean showLoading,
                                      final IGWSdkAPICallback.ISdkConsumeCallback callback) {
        // The dialog is created before connecting and is dismissed inside finishConsume on every
        // path below.
        final LoadingDialog dialog = LoadingDialogUtil.showLoadingDialogIf(context, showLoading);
        initClientAndCheckSupport(context, new InitCallback() {
            @Override
            public void onConnected(final PurchaseClient client) {
                BillingQuery.queryPurchases(client, 5, inAppType, new PurchaseClient.QueryPurchaseListener() {

                    @Override
                    public void onSuccess(List<PurchaseData> purchaseDataList, String productType) {
                        PurchaseData purchaseData = null;
                        // A null or empty purchase list leaves purchaseData null, which ends in
                        // code 0.
                        if (purchaseDataList != null && purchaseDataList.size() != 0) {
                            if (TextUtils.isEmpty(productId)) {
                                Logger.debug("--OneStorePayHelper--checkConsumeAndSubmit: 初始化补单");
                                // Only the first owned purchase is handled; any others stay
                                // unconsumed until a later call picks them up.
                                purchaseData = purchaseDataList.get(0);//初始化时，没有productId传递，直接取第一个去补充
                            } else {
                                // The loop does not break, so if two owned purchases share
                                // productId "gem_10", the later one in the list is the one
                                // recovered.
                                for (PurchaseData data : purchaseDataList) {
                                    if (productId.equals(data.getProductId())) {
                                        purchaseData = data;
                                    }
                                }
                            }
                        }
                        if (purchaseData != null) {
                            final PurchaseData purchaseData2 = purchaseData;
                            //自动补单
                            AnalyticsReporter.reportSupplementOrder(context, purchaseData2.getProductId(), userId);
                            doSdkConsume(context, client, purchaseData2, userId, showLoading, new PayCallback() {
                                @Override
                                public void onFailure(int code) {
                                    // The specific failure code from doSdkConsume is dropped; the
                                    // caller only sees -1.
                                    finishConsume(callback, client, -1, dialog);
                                }
                                @Override
                                public void onSuccess(String orderCode, PurchaseData data) {
                                    finishConsume(callback, client, 1, dialog);
                                }
                            });
                        } else {
                            // Reached when a productId was given but no owned purchase has that
                            // id.
                            finishConsume(callback, client, 0, dialog);
                        }
                    }

                    @Override
                    public void onError(IapResult iapResult) {
                        // Query errors report 0, the same as "nothing to recover", so the caller
                        // cannot tell the two apart.
                        Logger.error("--OneStorePayHelper--queryProductsAsync onError, " + iapResult.toString());
                        finishConsume(callback, client, 0, dialog);
                    }

                    @Override
                    public void onErrorRemoteException() {
                        Logger.error("--OneStorePayHelper--queryProductsAsync onError, 无法连接ONE store服务 ");
                        finishConsume(callback, client, 0, dialog);
                    }

                    @Override
                    public void onErrorSecurityException() {
                        Logger.error("--OneStorePayHelper--queryProductsAsync onError, 应用状态异常下请求支付 ");
                        finishConsume(callback, client, 0, dialog);
                    }

                    @Override
                    public void onErrorNeedUpdateException() {
                        Logger.error("--OneStorePayHelper--queryProductsAsync onError, 需要更新ONE store客户端");
                        finishConsume(callback, client, 0, dialog);
                    }
                });
            }

            @Override
            public void onFailure(PurchaseClient client, int resultCode) {
                // The client can be null here (missing key); terminateClient skips null.
                finishConsume(callback, client, 0, dialog);
            }
        });
    }


    /**
     * Two-stage commit: the gateway must accept the purchase before it is consumed on the store,
     * so a purchase the gateway rejects stays owned and can be found again by
     * checkConsumeAndSubmit. The client is not terminated here; the caller still owns it.
     */
    public void doSdkConsume(final Context context, final PurchaseClient client,
                             final PurchaseData purchaseData, final String userId,
                             final boolean showLoading, final PayCallback callback) {
        GatewayVerifier.submitOneStorePurchase(context, purchaseData, false, new OrderCallback<Object>() {
            @Override
            public void onSuccess(Object resultData) {
                // Analytics flag "1" marks gateway acceptance; the failure path sends "0".
                AnalyticsReporter.reportConformOrder(context, purchaseData.getProductId(), userId, "1");
                Logger.debug("--OneStorePayHelper--doSDKConsume: 网关验证成功!");
                BillingQuery.consume(client, 5, purchaseData, new PurchaseClient.ConsumeListener() {
                    @Override
                    public void onSuccess(PurchaseData data) {
                        Logger.debug("--OneStorePayHelper--consumeAsync onSuccess, " + data);
                        //SDK内部消费成功后上报Google消息
                        AnalyticsReporter.reportDeleteGoogle(context, data.getProductId(), userId, data.getDeveloperPayload(), "1", "0");
                        // notifyConsumeSuccess passes the purchase's developer payload to
                        // PayCallback as the outOrderId.
                        notifyConsumeSuccess(callback, data);
                    }

                    @Override
                    public void onError(IapResult iapResult) {
                        Logger.error("--OneStorePayHelper--consumeAsync onError, " + iapResult.toString());
                        // The store's own result code is forwarded here, while the exception
                        // branches substitute -21, -22 or -23.
                        AnalyticsReporter.reportDeleteGoogle(context, purchaseData.getProductId(), userId, purchaseData.getDeveloperPayload(), "0", iapResult.getCode() + "");
                        notifyConsumeFailure(callback, iapResult.getCode());
                    }

                    @Override
                    public void onErrorRemoteException() {
                        Logger.error("--OneStorePayHelper--consumeAsync onError, 无法连接ONE store服务");
                        AnalyticsReporter.reportDeleteGoogle(context, purchaseData.getProductId(), userId, purchaseData.getDeveloperPayload(), "0", "-21");
                        notifyConsumeFailure(callback, -21);
                    }

                    @Override
                    public void onErrorSecurityException() {
                        Logger.error("--OneStorePayHelper--consumeAsync onError, 应用状态异常下请求支付");
                        AnalyticsReporter.reportDeleteGoogle(context, purchaseData.getProductId(), userId, purchaseData.getDeveloperPayload(), "0", "-22");
                        notifyConsumeFailure(callback, -22);
                    }

                    @Override
                    public void onErrorNeedUpdateException() {
                        Logger.error("--OneStorePayHelper--consumeAsync onError, 需要更新ONE store客户端");
                        AnalyticsReporter.reportDeleteGoogle(context, purchaseData.getProductId(), userId, purchaseData.getDeveloperPayload(), "0", "-23");
                        notifyConsumeFailure(callback, -23);
                    }
                });
            }

            @Override
            public void onFailure(String message) {
                AnalyticsReporter.reportConformOrder(context, purchaseData.getProductId(), userId, "0");
                Logger.error("--OneStorePayHelper--网关验证失败： " + message);
                // Gateway rejection reaches the caller as -3, and the store consume is never
                // attempted.
                notifyConsumeFailure(callback, -3);
            }
        });

    }


    /////////////////////////PurchaseClient connect///////////////////////////////
    private void initClientAndCheckSupport(final Context context, final InitCallback callback) {
        // The public key must be cached before any billing call. Without it the flow fails at once
        // with 1005, builds no client and sends no analytics report, because notifyInitError is
        // bypassed.
        String onePublicKey = SdkMemoryCache.getInstance().getOnePublicKey();
        if (TextUtils.isEmpty(onePublicKey)) {
            Logger.error("--OneStorePayHelper--onePublicKey is null or empty!");
            callback.onFailure(null, 1005);
            return;
        }
        // A fresh client is made on each call and is never reused, so whoever receives it through
        // the callback must terminate it.
        final PurchaseClient client = new PurchaseClient(context, onePublicKey);
        client.connect(new PurchaseClient.ServiceConnectionListener() {
            @Override
            public void onConnected() {
                Logger.debug("--OneStorePayHelper--initClientAndCheckSupport: connect success");
                // Connecting alone is not enough: billing support must also succeed before
                // callback.onConnected hands the client out.
                BillingQuery.isBillingSupported(client, 5,
                        new PurchaseClient.BillingSupportedListener() {
                            @Override
                            public void onSuccess() {
                                Logger.debug("--OneStorePayHelper--initClientAndCheckSupport: isBillingSupportedAsync onSuccess");
                                // Only here does the caller get the client, after both connect and
                                // billing support have succeeded.
                                callback.onConnected(client);
                            }

                            @Override
                            public void onError(IapResult result) {
                                Logger.error("--OneStorePayHelper--isBillingSupportedAsync onError, " + result.toString());
                                notifyInitError(context, callback, client, result.getCode());
                            }

                            @Override
                            public void onErrorRemoteException() {
                                Logger.error("--OneStorePayHelper--isBillingSupportedAsync onError, 无法连接ONE store服务");
                                notifyInitError(context, callback, client, -21);
                            }

                            @Override
                            public void onErrorSecurityException() {
                                Logger.error("--OneStorePayHelper--isBillingSupportedAsync onError, 应用状态异常下请求支付");
                                notifyInitError(context, callback, client, -22);
                            }

                            @Override
                            public void onErrorNeedUpdateException() {
                                Logger.error("--OneStorePayHelper--isBillingSupportedAsync onError, 需要更新ONE store客户端");
                                notifyInitError(context, callback, client, -23);
                            }
                        });
            }

            @Override
            public void onErrorNeedUpdateException() {
                Logger.error("--OneStorePayHelper--connect onError, 需要更新ONE store客户端!");
                notifyInitError(context, callback, client, -23);
            }

            @Override
            public void onDisconnected() {
                Logger.error("--OneStorePayHelper--service disconnected!");
                // Reports -24 through the same init-failure path as the connection errors.
                notifyInitError(context, callback, client, -24);
            }
        });
    }

    /**
     * The code is turned into a PayErrorCode only to build the analytics message; the callback
     * still receives the raw int.
     */
    private void notifyInitError(Context context, InitCallback callback, PurchaseClient client, int code) {
        PayErrorCode errorCode = PayErrorCode.fromCode(code);
        AnalyticsReporter.reportStartConnectionError(context, "oneStore init error: " + errorCode.message + " ;code= " + errorCode.code);
        if (callback != null) {
            callback.onFailure(client, code);
        }
    }

    /**
     * Null-tolerant because the missing-key failure hands out a null client.
     */
    private void terminateClient(PurchaseClient client) {
        if (client != null) {
            client.terminate();
        }
    }


    /////////////////////////////callbacks///////////////////////////////


    private void finishConsume(IGWSdkAPICallback.ISdkConsumeCallback callback, PurchaseClient client,
                               int errorCode, LoadingDialog dialog) {
        // Dismisses the dialog and releases the client before calling back, so the caller can
        // start a new billing flow from onConsumeFinish.
        Logger.debug("--OneStorePayHelper--callbackConsumeFinish: code = " + errorCode);
        LoadingDialogUtil.dismissLoadingDialog(dialog);
        terminateClient(client);
        if (callback != null) {
            callback.onConsumeFinish(errorCode);
        }
    }

    private void notifyQueryFailure(IGWSdkAPICallback.ISdkSkuDetailsCallback callback, int code) {
        if (callback != null) {
            callback.onQueryFailure(code);
        }
    }

    /**
     * Result of doSdkConsume; outOrderId carries the purchase's developer payload.
     */
    public interface PayCallback {
        void onFailure(int code);

        void onSuccess(String outOrderId, PurchaseData data);
    }

    private void notifyConsumeFailure(PayCallback callback, int code) {
        if (callback != null) {
            callback.onFailure(code);
        }
    }

    private void notifyConsumeSuccess(PayCallback callback, PurchaseData data) {
        if (callback != null) {
            callback.onSuccess(data.getDeveloperPayload(), data);
        }
    }

    /**
     * Loads display details for the given product ids and converts them to SDK Product objects;
     * failures go to onQueryFailure with a store or init code.
     */
    public void getPurchaseProducts(final Context context, List<String> productIdList, boolean showLoading, final IGWSdkAPICallback.ISdkSkuDetailsCallback callback) {
        // An empty request fails with -4 before any dialog or client is created.
        if (productIdList == null || productIdList.size() == 0) {
            Logger.error("--OneStorePayHelper--getPurchaseProducts: productIdList is null or empty!");
            notifyQueryFailure(callback, -4);
            return;
        }
        // Copies the list so the query and logging use a snapshot that later changes to the
        // caller's list do not affect.
        final ArrayList<String> ids = new ArrayList<>(productIdList);
        AnalyticsReporter.reportBeginGetProducts(context, ids.toString());
        Logger.debug("--OneStorePayHelper--getPurchaseProducts: query begin: " + ids.toString());
        final LoadingDialog dialog = LoadingDialogUtil.showLoadingDialogIf(context, showLoading);
        initClientAndCheckSupport(context, new InitCallback() {
            @Override
            public void onConnected(final PurchaseClient client) {
                BillingQuery.queryProducts(client, 5, ids, inAppType, new PurchaseClient.QueryProductsListener() {
                    @Override
                    public void onSuccess(List<ProductDetail> productDetails) {
                        Logger.debug("--OneStorePayHelper--queryProductsAsync onSuccess, " + productDetails);
                        // Dialog and client are released before the result is built, because the
                        // product details are already in memory.
                        LoadingDialogUtil.dismissLoadingDialog(dialog);
                        terminateClient(client);
                        logQueryResult(context, ids, productDetails);
                        List<Product> list = new ArrayList<>();
                        if (productDetails != null) {
                            for (ProductDetail detail : productDetails) {
                                Product product = new Product();
                                product.setProductId(detail.getProductId());
                                product.setPrice(detail.getPrice());
                                // Prices are labelled as Korean won with a fixed currency: a
                                // detail price of "1100" becomes symbol price "₩1100" and currency
                                // "KRW". The description reuses the title.
                                product.setSymbolPrice("₩" + detail.getPrice());
                                product.setTitle(detail.getTitle());
                                product.setDesc(detail.getTitle());
                                product.setCurrency("KRW");
                                list.add(product);
                            }
                        }
                        Logger.debug("--OneStorePayHelper--getPurchaseProducts: query end: " + list);
                        // With a null detail list this still reports success, with an empty list.
                        callback.onQuerySuccess(list);
                    }

                    @Override
                    public void onError(IapResult iapResult) {
                        Logger.error("--OneStorePayHelper--queryProductsAsync onError, " + iapResult.toString());
                        notifySkuQueryFailure(context, client, true, dialog, iapResult.getCode(), callback);
                    }

                    @Override
                    public void onErrorRemoteException() {
                        Logger.error("--OneStorePayHelper--queryProductsAsync onError, 无法连接ONE store服务 ");
                        notifySkuQueryFailure(context, client, true, dialog, -21, callback);
                    }

                    @Override
                    public void onErrorSecurityException() {
                        Logger.error("--OneStorePayHelper--queryProductsAsync onError, 应用状态异常下请求支付 ");
                        notifySkuQueryFailure(context, client, true, dialog, -22, callback);
                    }

                    @Override
                    public void onErrorNeedUpdateException() {
                        Logger.error("--OneStorePayHelper--queryProductsAsync onError, 需要更新ONE store客户端");
                        notifySkuQueryFailure(context, client, true, dialog, -23, callback);
                    }
                });
            }

            @Override
            public void onFailure(PurchaseClient client, int resultCode) {
                Logger.error("--OneStorePayHelper--getPurchaseProducts: oneStore初始化或连接服务出错");
                // doReport is false because notifyInitError has already reported init failures to
                // analytics; the 1005 missing-key case is not reported by either path.
                notifySkuQueryFailure(context, client, false, dialog, resultCode, callback);
            }
        });
    }

    /**
     * Shared failure exit for product queries: it releases the client and dialog, logs the
     * resolved code and message, and optionally reports to analytics. The raw code, not the
     * PayErrorCode, goes to the caller.
     */
    private void notifySkuQueryFailure(Context context, PurchaseClient client, boolean doReport, LoadingDialog dialog, int code, IGWSdkAPICallback.ISdkSkuDetailsCallback callback) {
        PayErrorCode errorCode = PayErrorCode.fromCode(code);
        terminateClient(client);
        LoadingDialogUtil.dismissLoadingDialog(dialog);
        Logger.error("--OneStorePayHelper--getPurchaseProducts: Fail: " + "code = " + errorCode.code + " ," + "msg = " + errorCode.message);
        if (doReport) {
            AnalyticsReporter.reportQuerySkuDetailsError(context, "getPurchaseProducts: Fail: " + "code = " + errorCode.code + " ," + "msg = " + errorCode.message);
        }
        notifyQueryFailure(callback, code);
    }


    /**
     * Splits the requested ids into found and missing for analytics. For example, requesting [a,
     * b, c] and receiving details for a and c gives valid [a, c] and invalid [b].
     */
    public void logQueryResult(Context context, List<String> productIdList, List<ProductDetail> productDetails) {
        List<String> invalidList = new ArrayList<>();
        List<String> validList = new ArrayList<>();
        // When no details come back, every requested id is reported as invalid.
        if (productDetails == null || productDetails.isEmpty()) {
            AnalyticsReporter.reportInvalidProductId(context, productIdList.toString());
            Logger.debug("--OneStorePayHelper--query products：all is invalidProduct!  " + productIdList.toString());
        } else {
            Logger.debug("--OneStorePayHelper--query products end: " + productDetails.toString());
            for (ProductDetail detail : productDetails) {
                validList.add(detail.getProductId());
            }
            AnalyticsReporter.reportFinishGetProducts(context, validList.toString());
            // Equal sizes are taken to mean every id was found, so no per-id check runs and the
            // invalid list stays empty.
            if (productDetails.size() != productIdList.size()) {
                for (String id : productIdList) {
                    if (!validList.contains(id)) {
                        invalidList.add(id);
                    }
                }
            }
            // Sent even when empty, so an empty invalid-id report accompanies every partly or
            // fully successful query.
            AnalyticsReporter.reportInvalidProductId(context, invalidList.toString());
        }
    }

}
