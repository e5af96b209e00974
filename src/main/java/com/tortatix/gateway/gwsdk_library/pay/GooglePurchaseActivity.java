/*
 * Runs one one-time in-app purchase through the Google Play Billing client, reports each step to
 * AnalyticsReporter and ends the screen after telling the pay callback the outcome. parseIntent
 * must fill the SKU list, user id and order id before initView connects the client; a good
 * connection leads to the SKU query, and the first SKU returned is launched in the purchase flow.
 * The result comes back in onPurchasesUpdated, which hands the purchase to
 * GooglePayHelper.submitOrder, or, when the item is already owned, looks up the unconsumed
 * purchase and submits that instead. Most failures go through handleError, which maps the code
 * with PayErrorCode, calls onPayFailure and finishes.
 */
package com.tortatix.gateway.gwsdk_library.pay;

import android.content.Intent;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.tortatix.gateway.gwsdk_library.IGWSdkAPICallback;
import com.tortatix.gateway.gwsdk_library.SdkMemoryCache;
import com.tortatix.gateway.gwsdk_library.analytics.AnalyticsReporter;
import com.tortatix.gateway.gwsdk_library.bean.PurchaseInfo;
import com.tortatix.gateway.gwsdk_library.bean.SubmitParams;
import com.tortatix.gateway.gwsdk_library.pay2.PayErrorCode;
import com.tortatix.gateway.gwsdk_library.googlepay.GooglePayHelper;
import com.tortatix.gateway.gwsdk_library.util.Logger;
import com.tortatix.gateway.gwsdk_library.util.ManifestReader;
import com.tortatix.gateway.gwsdk_library.view.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered as the client's PurchasesUpdatedListener, so results of launchBillingFlow come back
 * to onPurchasesUpdated on this instance.
 */
public class GooglePurchaseActivity extends BaseActivity implements PurchasesUpdatedListener {

    /**
     * Taken from SdkMemoryCache in parseIntent and may be null; every use below checks it before
     * calling.
     */
    private IGWSdkAPICallback.ISdkPayCallback payCallback;

    private BillingClient billingClient;
    /**
     * Requested SKUs from the intent; querySkuDetails calls toString and size on it, so it must be
     * non-null by then.
     */
    private ArrayList<String> productSkus;
    /**
     * Set only from the first entry of the SKU query result; onPurchasesUpdated reports it and
     * matches owned purchases against it.
     */
    private String selectedSku;
    private String userId;
    private String orderId;

    /**
     * Builds the client with this activity as purchase listener and connects; the connection
     * callback drives the rest of the flow.
     */
    @Override
    protected void initView() {
        //初始化谷歌支付client
        billingClient = BillingClient.newBuilder(this)
                .setListener(this)
                .build();

        // The loading indicator stays up through connection and the SKU query and is hidden in
        // onSkuDetailsResponse.
        showLoading();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int billingResponseCode) {
                // Only an OK setup continues to the SKU query; any other code is reported and
                // passed to handleError, which finishes the screen.
                if (billingResponseCode == BillingClient.BillingResponse.OK) {
                    querySkuDetails();
                } else {//与Google Play建立连接失败
                    AnalyticsReporter.reportStartConnectionError(GooglePurchaseActivity.this, "onBillingSetupFinished: billingResponseCode != OK. Code = " + billingResponseCode);
                    handleError(billingResponseCode, "onBillingSetupFinished: billingResponseCode = " + billingResponseCode);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                //服务中断
                AnalyticsReporter.reportStartConnectionError(GooglePurchaseActivity.this, "onBillingServiceDisconnected");
                // A disconnect carries no billing response code, so -1 is passed for
                // PayErrorCode.fromCode to map.
                handleError(-1, "onBillingServiceDisconnected");
            }
        });
    }

    @Override
    protected void parseIntent(Intent intent) {
        // Extras read are "product_sku", "user_id" and "order_id"; a missing one leaves the field
        // null.
        productSkus = intent.getStringArrayListExtra("product_sku");
        userId = intent.getStringExtra("user_id");
        orderId = intent.getStringExtra("order_id");

        payCallback = SdkMemoryCache.getInstance().getPayCallback();
    }

    //请求商品详情
    private void querySkuDetails() {
        //开始查询商品详情
        AnalyticsReporter.reportBeginGetProducts(GooglePurchaseActivity.this, productSkus.toString());
        Logger.debug(getActivityName() + "products: " + productSkus.toString());
        SkuDetailsParams.Builder skuDetailsParamsBuilder = SkuDetailsParams.newBuilder();
        // All SKUs are queried as one-time INAPP products, the same type used in launchBillingFlow
        // and queryPurchases.
        skuDetailsParamsBuilder.setSkusList(productSkus).setType(BillingClient.SkuType.INAPP);

        billingClient.querySkuDetailsAsync(skuDetailsParamsBuilder.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
                // Hidden before the response code is checked, so it goes away on success and on
                // error alike.
                hideLoading();
                if (responseCode == BillingClient.BillingResponse.OK) {
                    //成功
                    if (skuDetailsList != null && skuDetailsList.size() != 0) {
                        Logger.debug(getActivityName() + "queryResult skuDetailsList : " + skuDetailsList);
                        List<String> queryProducts = new ArrayList<>();
                        for (SkuDetails details : skuDetailsList) {
                            queryProducts.add(details.getSku());
                        }

                        //成功拉取商品列表
                        AnalyticsReporter.reportFinishGetProducts(GooglePurchaseActivity.this, queryProducts.toString());

                        //检查是否所有商品都能查询到，不能查询到则上报
                        if (skuDetailsList.size() != productSkus.size()) {
                            List<String> invalidProductIds = new ArrayList<>();
                            for (String id : productSkus) {
                                if (!queryProducts.contains(id)) {
                                    invalidProductIds.add(id);
                                }
                            }
                            AnalyticsReporter.reportInvalidProductId(GooglePurchaseActivity.this, invalidProductIds.toString());
                        }

                        // Only the first returned SKU is bought, even when several were requested
                        // and found.
                        selectedSku = skuDetailsList.get(0).getSku();
                        launchBillingFlow();//查询到商品详情直接发起购买请求
                    } else {
                        AnalyticsReporter.reportInvalidProductId(GooglePurchaseActivity.this, productSkus.toString());
                        // A null or empty result reports every requested SKU as invalid and fails
                        // with -5.
                        handleError(-5, "queryProductDetails:skuDetailsList is null or empty.");
                    }

                } else {
                    //错误
                    AnalyticsReporter.reportQuerySkuDetailsError(GooglePurchaseActivity.this, "queryProductDetails:BillingClient.BillingResponse is not OK. Code = " + responseCode);
                    handleError(responseCode, "queryProductDetails:BillingClient.BillingResponse is " + responseCode);
                }
            }
        });
    }

    /**
     * Starts the purchase UI for selectedSku, tied to userId as the account id.
     */
    private void launchBillingFlow() {
        //发起支付请求
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setSku(selectedSku)
                .setType(BillingClient.SkuType.INAPP)//设置商品类型 inapp一次性 subs重复购买
                .setAccountId(userId)//唯一标识买家帐号
                .build();
        // The returned code is only logged; the purchase outcome is delivered later through
        // onPurchasesUpdated.
        int responseCode = billingClient.launchBillingFlow(this, billingFlowParams);//返回响应码
        Logger.debug(getActivityName() + "发起谷歌支付：responseCode: " + responseCode);
    }

    @Override
    protected String getActivityName() {
        return "GooglePurchaseActivity---";
    }

    @Override
    protected void release() {
        // endConnection runs only when the client was built and is connected.
        if (billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
        }
    }

    private void notifyFailureAndFinish(int code, String msg) {
        Logger.error(getActivityName() + msg);

        if (null != payCallback) {
            payCallback.onPayFailure(code);
        }

        finish();
    }

    /**
     * The raw code and msg are only logged; the caller receives the code and message of the mapped
     * PayErrorCode.
     */
    private void handleError(int code, String msg) {
        Logger.error(getActivityName() + "showErrorDialogAndCallback: code = " + code + " message = " + msg);
        PayErrorCode errorCode = PayErrorCode.fromCode(code);
        notifyFailureAndFinish(errorCode.code, errorCode.message);
    }

    @Override
    public void onPurchasesUpdated(int responseCode, @Nullable List<Purchase> purchases) {
        // The reported result is "1" only for OK; already-owned, cancelled and failed purchases
        // report "0" together with the raw code.
        String finalResult = "0";
        if (responseCode == BillingClient.BillingResponse.OK) {
            finalResult = "1";
        }
        AnalyticsReporter.reportPayGoogle(GooglePurchaseActivity.this, selectedSku, userId, orderId, finalResult, responseCode + "");

        // Already owned means an earlier purchase of this one-time SKU was not consumed; it is
        // looked up so it can be submitted and consumed now.
        if (responseCode == BillingClient.BillingResponse.ITEM_ALREADY_OWNED) {
            Purchase purchase = null;
            // Purchases are read synchronously from the client, limited to INAPP items, and the
            // first one whose SKU equals selectedSku is taken.
            List<Purchase> purchaseList = billingClient.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList();
            for (Purchase p : purchaseList) {
                if (selectedSku.equals(p.getSku())) {
                    purchase = p;
                    break;
                }
            }

            if (purchase != null) {
                //补单消耗该订单
                AnalyticsReporter.reportSupplementOrder(this, selectedSku, userId);//上报，启动补单流程
                // Unlike the normal purchase path, an empty order id is submitted instead of
                // orderId.
                GooglePayHelper.getInstance()
                        .submitOrder(GooglePurchaseActivity.this, purchase, "", new SubmitParams(userId), billingClient, true, new GooglePayHelper.PurchaseCallback() {
                            @Override
                            public void onSuccess(String transactionNo, Purchase purchase) {
                                // If the helper returns a null purchase the receipt fields stay
                                // unset, but success is still reported with the transaction
                                // number.
                                PurchaseInfo purchaseInfo = new PurchaseInfo();
                                if (purchase != null) {
                                    purchaseInfo.setReceipt(purchase.getOriginalJson());
                                    purchaseInfo.setReceiptSignature(purchase.getSignature());
                                }
                                if (null != payCallback) {
                                    payCallback.onPaySuccess(transactionNo, purchaseInfo);
                                }

                                finish();
                            }

                            @Override
                            public void onFailure() {
                                // A failed submit or consume of the owned purchase fails with -3.
                                handleError(-3, "补单消耗失败");
                            }
                        });
            } else {
                // No unconsumed purchase of the SKU was found, so the flow ends as a cancel with a
                // toast asking to buy again, not as a failure.
                if (null != payCallback) {
                    payCallback.onPayCancel();
                }

                Toast.makeText(GooglePurchaseActivity.this, ManifestReader.getString(GooglePurchaseActivity.this, "gateway_purchase_again"), Toast.LENGTH_SHORT).show();
                //未找到已购买且未消耗的商品
                finish();
                return;
            }

        } else if (responseCode == BillingClient.BillingResponse.OK) {
            // Only the first purchase in the update is submitted; a null or empty list fails with
            // -6.
            Purchase purchase = purchases != null && !purchases.isEmpty() ? purchases.get(0) : null;
            if (purchase == null) {
                handleError(-6, "purchase is null");
                return;
            }
            Logger.debug(getActivityName() + "Purchase successful. Purchase is :" + purchase.getSku());

            GooglePayHelper.getInstance()
                    .submitOrder(GooglePurchaseActivity.this, purchase, orderId, new SubmitParams(userId), billingClient, true, new GooglePayHelper.PurchaseCallback() {
                        @Override
                        public void onSuccess(String transactionNo, Purchase purchase) {
                            PurchaseInfo purchaseInfo = new PurchaseInfo();
                            if (purchase != null) {
                                purchaseInfo.setReceipt(purchase.getOriginalJson());
                                purchaseInfo.setReceiptSignature(purchase.getSignature());
                            }
                            if (null != payCallback) {
                                payCallback.onPaySuccess(transactionNo, purchaseInfo);
                            }

                            finish();
                        }

                        @Override
                        public void onFailure() {
                            handleError(-3, "正常消耗失败");
                        }
                    });
        } else {
            Logger.error(getActivityName() + "购买失败");
            if (null != payCallback) {
                // A user cancel is reported as onPayCancel and falls through to finish; other
                // codes go to handleError.
                if (responseCode == BillingClient.BillingResponse.USER_CANCELED) {
                    payCallback.onPayCancel();
                } else {
                    handleError(responseCode, "onPurchasesUpdated: mBillingResponseCode = " + responseCode);
                    // handleError already finishes the screen, so returning here keeps finish from
                    // being called twice; with no callback, other codes only finish without any
                    // report.
                    return;
                }
            }

            finish();
            return;
        }
    }
}
