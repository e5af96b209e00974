/*
 * Runs one ONE store in-app purchase inside a short-lived activity and reports the outcome to the
 * pay callback held in SdkMemoryCache. Control passes through a chain of async listeners: connect,
 * billing-supported check, query of owned purchases, then either consuming a leftover purchase of
 * the same product or querying the product details and launching the purchase flow. The purchase
 * UI's result comes back through onActivityResult into the client, which calls the flow listener;
 * there the signature is checked and the purchase consumed. Outcomes go to notifyPaySuccess,
 * notifyPayFailure (reached through payFailureByCode) or notifyPayCancel, each of which calls the
 * stored callback if one is set and finishes the activity.
 */
package com.tortatix.gateway.gwsdk_library.pay;

import android.app.Activity;
import android.content.Intent;

import com.onestore.iap.api.IapResult;
import com.onestore.iap.api.ProductDetail;
import com.onestore.iap.api.PurchaseClient;
import com.onestore.iap.api.PurchaseData;
import com.onestore.iap.api.Security;
import com.tortatix.gateway.gwsdk_library.SdkMemoryCache;
import com.tortatix.gateway.gwsdk_library.pay2.PayErrorCode;
import com.tortatix.gateway.gwsdk_library.bean.PurchaseInfo;
import com.tortatix.gateway.gwsdk_library.analytics.AnalyticsReporter;
import com.tortatix.gateway.gwsdk_library.onestore.BillingQuery;
import com.tortatix.gateway.gwsdk_library.onestore.OneStorePayHelper;
import com.tortatix.gateway.gwsdk_library.util.Logger;
import com.tortatix.gateway.gwsdk_library.view.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Relies on BaseActivity for showLoading/hideLoading and for the parseIntent, initView and release
 * hooks it overrides; every listener below reads the same five fields, so they must be set before
 * the first async call starts.
 */
public class OneStorePurchaseActivity extends BaseActivity {
    /**
     * Created in initView and shared by every query, the purchase flow, the consume call and
     * onActivityResult; terminated in release.
     */
    private PurchaseClient purchaseClient;
    /**
     * Taken from SdkMemoryCache, not the intent; used both to build the client and to verify
     * purchase signatures locally.
     */
    private String publicKey;
    /**
     * Sent as the developer payload when the purchase flow starts, and used as the order field in
     * analytics reports on error paths.
     */
    private String orderId;
    /**
     * The only product this activity queries, matches against owned purchases, and buys.
     */
    private String productId;
    /**
     * Passed through to the consume call and to analytics reports.
     */
    private String userId;

    /**
     * Maps a raw code through PayErrorCode.fromCode, so the callback receives the mapped code and
     * message rather than the raw value; for example, payFailureByCode(-21) forwards
     * PayErrorCode.fromCode(-21).code.
     */
    private void payFailureByCode(int code) {
        PayErrorCode payErrorCode = PayErrorCode.fromCode(code);
        notifyPayFailure(payErrorCode.code, payErrorCode.message);
    }

    /**
     * The callback only gets the code; the message is only logged. With no callback registered,
     * the failure is logged and the activity still finishes.
     */
    private void notifyPayFailure(int code, String message) {
        if (SdkMemoryCache.getInstance().getPayCallback() != null) {
            SdkMemoryCache.getInstance().getPayCallback().onPayFailure(code);
        }
        Logger.error("--OneStorePurchaseActivity--pay Fail: code = " + code + ", message = " + message);
        finish();
    }

    /**
     * The callback gets the orderId produced by the consume step and the receipt built from its
     * returned data; the activity finishes whether or not a callback is registered.
     */
    private void notifyPaySuccess(String orderId, PurchaseInfo purchaseInfo) {
        if (SdkMemoryCache.getInstance().getPayCallback() != null) {
            SdkMemoryCache.getInstance().getPayCallback().onPaySuccess(orderId, purchaseInfo);
        }
        Logger.debug("--OneStorePurchaseActivity--pay success! orderId = " + orderId
            + " purchaseInfo" + purchaseInfo);
        finish();
    }

    /**
     * Request code 1000 must match the check in onActivityResult, or the result would take the
     * cancel path. The developer payload passed in is the orderId from queryProducts; the empty
     * string and false are passed through unchanged.
     */
    private void launchPurchaseFlow(String displayName,  String developerPayload) {
        purchaseClient.launchPurchaseFlowAsync(5,
            this, 1000, productId, displayName, OneStorePayHelper.inAppType,
                developerPayload, "", false, new PurchaseClient.PurchaseFlowListener() {
                    @Override
                    public void onSuccess(PurchaseData purchaseData) {
                        Logger.debug("--OneStorePurchaseActivity--launchPurchaseFlowAsync onSuccess, " + purchaseData);
                        // A success with no data is treated as failure -6, the same code
                        // onActivityResult uses when the client does not handle the returned
                        // intent.
                        if (purchaseData == null) {
                            payFailureByCode(-6);
                            return;
                        }
                        // Unlike the error branches, which report the orderId field, this report
                        // uses the developer payload carried back inside the purchase.
                        AnalyticsReporter.reportPayGoogle(OneStorePurchaseActivity.this, productId, userId, purchaseData.getDeveloperPayload(), "1", "0");
                        // 本地验证签名
                        boolean isVerifySucceed = false;
                        // If verifyPurchase throws, for either exception type, isVerifySucceed
                        // keeps its false default and the flow continues down the unverified
                        // branch.
                        try {
                            isVerifySucceed = Security.verifyPurchase(publicKey, purchaseData.getPurchaseData(),
                                purchaseData.getSignature());
                        } catch (PurchaseClient.IapException e) {
                            e.printStackTrace();
                            Logger.error("--OneStorePurchaseActivity--launchPurchase：无效的publicKey！");
                        } catch (Exception e) {
                            e.printStackTrace();
                            Logger.error("--OneStorePurchaseActivity--launchPurchase：无效的publicKey！");
                        }
                        Logger.debug("--OneStorePurchaseActivity--launchPurchase: verifyPurchase = " + isVerifySucceed);

                        // Both branches consume the purchase and show loading while doing so; they
                        // differ only in what a successful consume reports. A verified purchase
                        // yields success with the receipt, while an unverified one yields -25. A
                        // consume failure reports its own error code in both branches.
                        if (isVerifySucceed) {
                            showLoading();
                            OneStorePayHelper.getInstance().doSdkConsume(OneStorePurchaseActivity.this, purchaseClient, purchaseData,
                                userId, true, new OneStorePayHelper.PayCallback() {
                                    @Override
                                    public void onSuccess(String orderId, PurchaseData data) {
                                        // The receipt comes from the data handed back by the
                                        // consume call, not from the original purchaseData; when
                                        // that data is null, the receipt fields stay unset.
                                        PurchaseInfo purchaseInfo = new PurchaseInfo();
                                        if (data != null) {
                                            purchaseInfo.setReceipt(data.getPurchaseData());
                                            purchaseInfo.setReceiptSignature(data.getSignature());
                                        }
                                        notifyPaySuccess(orderId, purchaseInfo);
                                    }
                                    @Override
                                    public void onFailure(int errorCode) {
                                        payFailureByCode(errorCode);
                                    }
                                });
                        } else {
                            showLoading();
                            OneStorePayHelper.getInstance().doSdkConsume(OneStorePurchaseActivity.this, purchaseClient, purchaseData,
                                userId, true, new OneStorePayHelper.PayCallback() {
                                    @Override
                                    public void onSuccess(String orderId, PurchaseData data) {
                                        payFailureByCode(-25);
                                    }
                                    @Override
                                    public void onFailure(int errorCode) {
                                        payFailureByCode(errorCode);
                                    }
                                });
                        }
                    }
                    @Override
                    public void onError(IapResult iapResult) {
                        AnalyticsReporter.reportPayGoogle(OneStorePurchaseActivity.this, productId, userId, orderId, "0", "" + iapResult.getCode());
                        Logger.error("--OneStorePurchaseActivity--launchPurchaseFlowAsync onError, " + iapResult.toString());
                        // Cancellation is detected by comparing result codes and goes to the
                        // cancel callback instead of onPayFailure; any other IAP code is forwarded
                        // to payFailureByCode unchanged.
                        if (iapResult.getCode() == IapResult.RESULT_USER_CANCELED.getCode()) {
                            notifyPayCancel();
                        } else {
                            payFailureByCode(iapResult.getCode());
                        }
                    }

                    // The three exception callbacks map to fixed codes: -21 when the ONE store
                    // service cannot be reached, -22 for the security exception, and -23 when the
                    // ONE store client needs updating. Every listener in this class uses the same
                    // numbers.
                    @Override
                    public void onErrorRemoteException() {
                        AnalyticsReporter.reportPayGoogle(OneStorePurchaseActivity.this, productId, userId, orderId, "0", "-21");
                        Logger.error("--OneStorePurchaseActivity--launchPurchaseFlowAsync onError, 无法连接ONE store服务 ");
                        payFailureByCode(-21);
                    }

                    @Override
                    public void onErrorSecurityException() {
                        AnalyticsReporter.reportPayGoogle(OneStorePurchaseActivity.this, productId, userId, orderId, "0", "-22");
                        Logger.error("--OneStorePurchaseActivity--launchPurchaseFlowAsync onError, 应用状态异常下请求支付 ");
                        payFailureByCode(-22);
                    }

                    @Override
                    public void onErrorNeedUpdateException() {
                        AnalyticsReporter.reportPayGoogle(OneStorePurchaseActivity.this, productId, userId, orderId, "0", "-23");
                        Logger.error("--OneStorePurchaseActivity--launchPurchaseFlowAsync onError, 需要更新ONE store客户端 ");
                        payFailureByCode(-23);
                    }
                });
    }

    /**
     * The second step of the chain, run from onConnected. Only onSuccess continues; every error
     * path ends the activity through payFailureByCode. The loading shown in initView stays up
     * through this step.
     */
    private void checkBillingSupported() {
        BillingQuery.isBillingSupported(purchaseClient, 5,
            new PurchaseClient.BillingSupportedListener() {
            @Override
            public void onSuccess() {
                queryPurchases();
                Logger.debug("--OneStorePurchaseActivity--isBillingSupportedAsync onSuccess");
            }

            @Override
            public void onError(IapResult iapResult) {
                Logger.error("--OneStorePurchaseActivity--isBillingSupportedAsync onError, " + iapResult.toString());
                AnalyticsReporter.reportStartConnectionError(OneStorePurchaseActivity.this, "isBillingSupportedAsync onError, " + iapResult.toString());
                payFailureByCode(iapResult.getCode());

            }

            @Override
            public void onErrorRemoteException() {
                Logger.error("--OneStorePurchaseActivity--isBillingSupportedAsync onError, 无法连接ONE store服务");
                AnalyticsReporter.reportStartConnectionError(OneStorePurchaseActivity.this, "isBillingSupportedAsync onError, 无法连接ONE store服务");
                payFailureByCode(-21);
            }

            @Override
            public void onErrorSecurityException() {
                Logger.error("--OneStorePurchaseActivity--isBillingSupportedAsync onError, 应用状态异常下请求支付");
                AnalyticsReporter.reportStartConnectionError(OneStorePurchaseActivity.this, "isBillingSupportedAsync onError, 应用状态异常下请求支付");
                payFailureByCode(-22);
            }

            @Override
            public void onErrorNeedUpdateException() {
                Logger.error("--OneStorePurchaseActivity--isBillingSupportedAsync onError, 需要更新ONE store客户端");
                AnalyticsReporter.reportStartConnectionError(OneStorePurchaseActivity.this, "isBillingSupportedAsync onError, 需要更新ONE store客户端");
                payFailureByCode(-23);
            }
        });
    }

    /**
     * Checks whether the user already owns an unconsumed in-app purchase of this product; if so,
     * that purchase is consumed and reported as the result in place of a new purchase.
     */
    private void queryPurchases() {
        BillingQuery.queryPurchases(purchaseClient, 5,
            OneStorePayHelper.inAppType, new PurchaseClient.QueryPurchaseListener() {
            @Override
            public void onSuccess(List<PurchaseData> purchaseDataList, String nextContinuationToken) {
                Logger.debug("--OneStorePurchaseActivity--queryPurchasesAsync onSuccess, " + purchaseDataList);
                PurchaseData needConsumePurchase = null;
                // A null or empty list skips the loop and leaves needConsumePurchase null, which
                // leads to queryProducts.
                if (purchaseDataList != null && purchaseDataList.size() != 0) {
                    // The loop does not break, so the last match wins; for a list [A, P1, B, P2]
                    // where P1 and P2 share productId, P2 is consumed.
                    for (PurchaseData purchaseData : purchaseDataList) {
                        if (purchaseData.getProductId().equals(productId)) {
                            needConsumePurchase = purchaseData;
                        }
                    }
                }
                if (needConsumePurchase == null) {
                    queryProducts();
                } else {
                    // 补偿订单
                    Logger.debug("--OneStorePurchaseActivity--有未消耗商品, 进行消耗 needConsumePurchase = " + needConsumePurchase);
                    AnalyticsReporter.reportSupplementOrder(OneStorePurchaseActivity.this, needConsumePurchase.getProductId(), userId);
                    // The signature is checked before consuming and held in a final local so the
                    // inner callback can read it. Consumption runs whether or not verification
                    // passed, matching the unverified branch of launchPurchaseFlow.
                    final boolean isPendingVerifySucceed = verifyPurchaseSignature(needConsumePurchase);
                    Logger.debug("--OneStorePurchaseActivity--queryPurchases: verifyPurchase = " + isPendingVerifySucceed);
                    OneStorePayHelper.getInstance().doSdkConsume(OneStorePurchaseActivity.this, purchaseClient,
                        needConsumePurchase, userId, true, new OneStorePayHelper.PayCallback() {
                            @Override
                            public void onSuccess(String orderId, PurchaseData data) {
                                // A failed verification is reported as -25 only after a successful
                                // consume, the same code the new-purchase path uses.
                                if (!isPendingVerifySucceed) {
                                    payFailureByCode(-25);
                                    return;
                                }
                                PurchaseInfo purchaseInfo = new PurchaseInfo();
                                if (data != null) {
                                    purchaseInfo.setReceipt(data.getPurchaseData());
                                    purchaseInfo.setReceiptSignature(data.getSignature());
                                }
                                notifyPaySuccess(orderId, purchaseInfo);
                            }

                            @Override
                            public void onFailure(int errorCode) {
                                payFailureByCode(errorCode);
                            }
                        });
                }
            }

            @Override
            public void onError(IapResult iapResult) {
                Logger.error("--OneStorePurchaseActivity--queryPurchasesAsync onError, " + iapResult.toString());
                AnalyticsReporter.reportQueryPurchaseError(OneStorePurchaseActivity.this, "pay：queryPurchasesAsync onError: code = " + iapResult.getCode());
                payFailureByCode(iapResult.getCode());
            }

            @Override
            public void onErrorRemoteException() {
                Logger.error("--OneStorePurchaseActivity--queryPurchasesAsync onError, 无法连接ONE store服务");
                AnalyticsReporter.reportQueryPurchaseError(OneStorePurchaseActivity.this, "pay：queryPurchasesAsync onError, 无法连接ONE store服务");
                payFailureByCode(-21);
            }

            @Override
            public void onErrorSecurityException() {
                Logger.error("--OneStorePurchaseActivity--queryPurchasesAsync onError, 应用状态异常下请求支付");
                AnalyticsReporter.reportQueryPurchaseError(OneStorePurchaseActivity.this, "pay：queryPurchasesAsync onError, 应用状态异常下请求支付");
                payFailureByCode(-22);
            }

            @Override
            public void onErrorNeedUpdateException() {
                Logger.error("--OneStorePurchaseActivity--queryPurchasesAsync onError, 需要更新ONE store客户端 ");
                AnalyticsReporter.reportQueryPurchaseError(OneStorePurchaseActivity.this, "pay：queryPurchasesAsync onError, 需要更新ONE store客户端");
                payFailureByCode(-23);
            }
        });
    }

    /**
     * Any exception, such as an unusable key, is logged and turned into false, so callers only see
     * verified or not verified.
     */
    private boolean verifyPurchaseSignature(PurchaseData purchaseData) {
        try {
            return Security.verifyPurchase(publicKey, purchaseData.getPurchaseData(), purchaseData.getSignature());
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("--OneStorePurchaseActivity--queryPurchases：无效的publicKey！");
            return false;
        }
    }

    private void queryProducts() {
        // A one-element list holding the current product. It is effectively final, so the listener
        // can pass it to logQueryResult alongside the returned details.
        ArrayList<String> productIds = new ArrayList<>();
        productIds.add(productId);
        BillingQuery.queryProducts(purchaseClient, 5,
            productIds, OneStorePayHelper.inAppType, new PurchaseClient.QueryProductsListener() {
            @Override
            public void onSuccess(List<ProductDetail> productDetails) {
                Logger.debug("--OneStorePurchaseActivity--pay：queryProductsAsync onSuccess, " + productDetails);
                OneStorePayHelper.getInstance().logQueryResult(OneStorePurchaseActivity.this, productIds, productDetails);

                // A null or empty detail list means the product was not found, and the flow ends
                // with -5 before any purchase UI is shown.
                if (productDetails == null || productDetails.size() == 0) {
                    Logger.debug("--OneStorePurchaseActivity--queryProducts: productDetail is empty!");
                    payFailureByCode(-5);
                } else {
                    // Loading is hidden before the store's purchase UI opens. Only the first
                    // detail's title is used, as the display name.
                    hideLoading();
                    String displayName = productDetails.get(0).getTitle();
                    launchPurchaseFlow(displayName, orderId);
                }
            }

            @Override
            public void onError(IapResult iapResult) {
                Logger.error("--OneStorePurchaseActivity--pay：queryProductsAsync onError, " + iapResult.toString());
                AnalyticsReporter.reportQuerySkuDetailsError(OneStorePurchaseActivity.this, "pay：queryProductsAsync onError, code = " + iapResult.getCode());
                payFailureByCode(iapResult.getCode());
            }

            @Override
            public void onErrorRemoteException() {
                Logger.error("--OneStorePurchaseActivity--pay：queryProductsAsync onError, 无法连接ONE store服务 ");
                AnalyticsReporter.reportQuerySkuDetailsError(OneStorePurchaseActivity.this, "pay：queryProductsAsync onError, 无法连接ONE store服务");
                payFailureByCode(-21);
            }

            @Override
            public void onErrorSecurityException() {
                Logger.error("--OneStorePurchaseActivity--pay：queryProductsAsync onError, 应用状态异常下请求支付 ");
                AnalyticsReporter.reportQuerySkuDetailsError(OneStorePurchaseActivity.this, "pay：queryProductsAsync onError, 应用状态异常下请求支付");
                payFailureByCode(-22);
            }

            @Override
            public void onErrorNeedUpdateException() {
                Logger.error("--OneStorePurchaseActivity--pay：queryProductsAsync onError, 需要更新ONE store客户端");
                AnalyticsReporter.reportQuerySkuDetailsError(OneStorePurchaseActivity.this, "pay：queryProductsAsync onError, 需要更新ONE store客户端");
                payFailureByCode(-23);
            }
        });
    }

    /**
     * Logged at error level like failures, but the callback receives onPayCancel with no code.
     */
    private void notifyPayCancel() {
        if (SdkMemoryCache.getInstance().getPayCallback() != null) {
            SdkMemoryCache.getInstance().getPayCallback().onPayCancel();
        }
        Logger.error("--OneStorePurchaseActivity--pay cancel!");
        finish();
    }

    /**
     * Builds the client from publicKey, so parseIntent must have filled that field first. The
     * loading shown here stays visible until queryProducts succeeds or a terminal callback
     * finishes the activity.
     */
    @Override
    protected void initView() {
        purchaseClient = new PurchaseClient(this, publicKey);
        showLoading();
        purchaseClient.connect(new PurchaseClient.ServiceConnectionListener() {
            @Override
            public void onConnected() {
                checkBillingSupported();
            }
            @Override
            public void onDisconnected() {
                Logger.error("--OneStorePurchaseActivity--service disconnected!");
                AnalyticsReporter.reportStartConnectionError(OneStorePurchaseActivity.this, "oneStore service disconnected!-24");
                payFailureByCode(-24);
            }

            @Override
            public void onErrorNeedUpdateException() {
                Logger.error("--OneStorePurchaseActivity--connect onError, 需要更新ONE store客户端!");
                AnalyticsReporter.reportStartConnectionError(OneStorePurchaseActivity.this, "connect onError, 需要更新ONE store客户端!");
                payFailureByCode(-23);
            }
        });
    }

    @Override
    protected void parseIntent(Intent intent) {
        publicKey = SdkMemoryCache.getInstance().getOnePublicKey();
        orderId = intent.getStringExtra("order_id");
        productId = intent.getStringExtra("product_id");
        userId = intent.getStringExtra("user_id");
    }

    @Override
    protected String getActivityName() {
        return "--OneStorePurchaseActivity--";
    }

    @Override
    protected void release() {
        if (purchaseClient != null) {
            purchaseClient.terminate();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            // On RESULT_OK the result goes back to the client, which then calls the matching
            // PurchaseFlowListener; that listener, not this method, ends the activity. If the
            // client does not handle the data, no purchase came back, so the flow ends as -6.
            boolean isHandled = purchaseClient.handlePurchaseData(data);
            if (!isHandled) {
                Logger.error("--OneStorePurchaseActivity--onActivityResult handlePurchaseData false ");
                payFailureByCode(-6);
            }
        } else {
            Logger.error("--OneStorePurchaseActivity--onActivityResult user canceled");
            AnalyticsReporter.reportPayGoogle(this, productId, userId, orderId, "0", "1004");
            notifyPayCancel();
        }
    }
}
