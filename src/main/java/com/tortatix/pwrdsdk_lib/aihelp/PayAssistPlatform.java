/*
 * Starts an in-app purchase in several asynchronous steps. First the gateway is asked to consume
 * any earlier purchase of the same product for the logged-in user. If nothing was pending, the
 * product details are queried and an order is created with the server. The order request depends
 * on the gateway pay type, and the response observer depends on whether UI should be shown. The
 * pay callback is stored in the session, and the later steps read it back from there.
 */
package com.tortatix.pwrdsdk_lib.aihelp;

import android.content.Context;

import com.tortatix.gateway.gwsdk_library.GWSdkPlatform;
import com.tortatix.gateway.gwsdk_library.IGWSdkAPICallback;
import com.tortatix.gateway.gwsdk_library.bean.Product;
import com.tortatix.pwrdsdk_base.util.Logger;
import com.tortatix.pwrdsdk_lib.GatewayError;
import com.tortatix.pwrdsdk_lib.IPwrdSdkAPICallback;
import com.tortatix.pwrdsdk_lib.SdkSession;
import com.tortatix.pwrdsdk_lib.api.UserRequests;
import com.tortatix.pwrdsdk_lib.api.observer.PayGameObserver;
import com.tortatix.pwrdsdk_lib.api.observer.PayUIObserver;
import com.tortatix.pwrdsdk_lib.bean.UserInfo;
import com.tortatix.pwrdsdk_lib.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;

public class PayAssistPlatform {

    public static void purchaseProduct(final Context context, final String productId, final String serverId, final String roleId,
                                       final String orderId, final String callbackUrl, final String extraInfo,
                                       final IPwrdSdkAPICallback.IPwrdPayCallback payCallback, final boolean showUI) {
        Logger.debug("---PayAssistPlatform---开始支付productId: " + productId);

        // The callback is stored before the login check, so it replaces the previous one even when
        // the purchase stops because no user is logged in. In that case no callback is called; the
        // failure is only logged.
        SdkSession.getInstance().setPayCallback(payCallback);
        final UserInfo userInfo = SdkSession.getInstance().getUserInfo();
        if (userInfo == null) {
            Logger.error("---PayAssistPlatform---支付失败（用户未登录）");
            return;
        }
        GWSdkPlatform.getInstance().consumeBeforePay(context, productId, userInfo.getUid(), new IGWSdkAPICallback.ISdkConsumeCallback() {
            @Override
            public void onConsumeFinish(int flag) {
                // A flag of 1 reports success without creating a new order. A flag of -1 fails
                // with 402. A flag of 0 goes on to query the product. Any other value ends the
                // purchase without calling the callback.
                if (flag == 1) {
                    /**
                     * 上次支付已完成，直接返回
                     */
                    Logger.debug("---PayAssistPlatform---consumeBeforePay is success.");
                    // These branches call the captured payCallback, while the later steps read the
                    // callback from the session.
                    if (payCallback != null) {
                        payCallback.onPaySuccess();
                    }
                } else if (flag == -1) {
                    if (payCallback != null) {
                        payCallback.onPayFail(402, "gateway confirm fail");
                    }
                } else if (flag == 0) {
                    List<String> productIds = new ArrayList<>();
                    productIds.add(productId);
                    queryProductsAndPay(context, userInfo, serverId, roleId, orderId, callbackUrl, extraInfo, showUI, productIds);
                }
            }
        });
    }

    private static void queryProductsAndPay(final Context context, final UserInfo userInfo, final String serverId, final String roleId,
                                            final String orderId, final String callbackUrl, final String extraInfo,
                                            final boolean showUI, List<String> productIds) {
        // Looks up details for a single-product list and uses only the first product returned. Its
        // price, currency, id and title, not the caller's values, go into the order.
        GWSdkPlatform.getInstance().getPurchaseProducts(context, productIds, true, new IGWSdkAPICallback.ISdkSkuDetailsCallback() {
            @Override
            public void onQuerySuccess(List<Product> products) {
                if (products != null && !products.isEmpty()) {
                    Product product = products.get(0);
                    payWithGateway(context, userInfo.getUid(), serverId, roleId, orderId, callbackUrl,
                            product.getPrice(), product.getCurrency(), product.getProductId(), product.getTitle(),
                            userInfo.getToken(), extraInfo, showUI);
                } else {
                    // An empty or null product list is reported as 401 and no order is created.
                    if (SdkSession.getInstance().getPayCallback() != null) {
                        SdkSession.getInstance().getPayCallback().onPayFail(401, "error related to Google Play");
                    }
                    Logger.error("---PayAssistPlatform---gameAddCash:QueryProducts is null or empty");
                }
            }

            @Override
            public void onQueryFailure(final int code) {
                // The gateway code is turned into a GatewayError, and the failure is passed to the
                // callback only after the user dismisses the error dialog.
                final GatewayError gatewayError = GatewayError.fromErrorCode(context, code);
                Logger.error("---PayAssistPlatform-----gameAddCash--onQueryFailure; code = " + gatewayError.code + ", errorMsg = " + gatewayError.message);
                DialogUtils.showDialog(context, gatewayError.code, gatewayError.message, new DialogUtils.DialogCallback() {
                    @Override
                    public void onDismiss() {
                        if (SdkSession.getInstance().getPayCallback() != null) {
                            SdkSession.getInstance().getPayCallback().onPayFail(gatewayError.code, gatewayError.message);
                        }
                    }
                });
            }
        });
    }

    private static void payWithGateway(final Context context, String uid, String serverId, String roleId,
                                       String orderId, String callbackUrl, String price, String currency,
                                       String productId, String title, String token, String extraInfo, boolean showUI) {
        // A pay type of 0 uses createOrder, and any other value uses createOrderWithVip. In both
        // cases showUI chooses between PayUIObserver and PayGameObserver. Both observers get the
        // same product, server, role, order id and pay type.
        int payType = GWSdkPlatform.getInstance().getPayType(context);
        if (payType == 0) {
            if (showUI)
                UserRequests.createOrder(context, uid, serverId, roleId, orderId, callbackUrl,
                        price, currency, productId, title, token, extraInfo, new PayUIObserver(context, productId, serverId, roleId, orderId, payType));
            else
                UserRequests.createOrder(context, uid, serverId, roleId, orderId, callbackUrl,
                        price, currency, productId, title, token, extraInfo, new PayGameObserver(context, productId, serverId, roleId, orderId, payType));
        } else {
            if (showUI)
                UserRequests.createOrderWithVip(context, uid, serverId, roleId, orderId, callbackUrl,
                        price, currency, productId, title, token, extraInfo, new PayUIObserver(context, productId, serverId, roleId, orderId, payType));
            else
                UserRequests.createOrderWithVip(context, uid, serverId, roleId, orderId, callbackUrl,
                        price, currency, productId, title, token, extraInfo, new PayGameObserver(context, productId, serverId, roleId, orderId, payType));

        }
    }
}
