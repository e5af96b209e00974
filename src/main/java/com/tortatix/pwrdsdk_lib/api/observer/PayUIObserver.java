/*
 * Runs a purchase after the order-creation request returns, on top of UIObserver. The gateway
 * order id goes to GWSdkPlatform's payment flow for the session user, and each outcome is
 * forwarded to the session's pay callback. After a successful payment, a confirm-order request
 * sends the receipt, and its answer selects which purchase events are recorded. The constructor's
 * app, server and product values serve these later callbacks. On an order-creation error with code
 * -1, a localized prompt toast appears before the callback is told of the failure.
 */
package com.tortatix.pwrdsdk_lib.api.observer;

import android.content.Context;

import com.tortatix.gateway.gwsdk_library.GWSdkPlatform;
import com.tortatix.gateway.gwsdk_library.IGWSdkAPICallback;
import com.tortatix.gateway.gwsdk_library.bean.PurchaseInfo;
import com.tortatix.pwrdsdk_base.resource.ResourceUtil2;
import com.tortatix.pwrdsdk_base.util.Logger;
import com.tortatix.pwrdsdk_base.util.ToastUtil;
import com.tortatix.pwrdsdk_lib.GatewayError;
import com.tortatix.pwrdsdk_lib.SdkSession;
import com.tortatix.pwrdsdk_lib.api.UserRequests;
import com.tortatix.pwrdsdk_lib.observer.UIObserver;
import com.tortatix.pwrdsdk_lib.bean.ConfirmOrderBean;
import com.tortatix.pwrdsdk_lib.bean.CreateOrderBean;
import com.tortatix.pwrdsdk_lib.bean.UserInfo;
import com.tortatix.pwrdsdk_lib.record.EventRecorder;
import com.tortatix.pwrdsdk_lib.utils.DialogUtils;
import com.tortatix.pwrdsdk_lib.utils.LanguageUtil;

public class PayUIObserver extends UIObserver {

    /**
     * Held from construction for the payment call, the confirm request and the event records that
     * run later in callbacks.
     */
    private String appId;
    private String serverId;
    private String productId;
    private String productName;
    private int payType;

    public PayUIObserver(Context context, String appId, String serverId,
                         String productId, String productName, int payType) {
        super(context);
        this.appId = appId;
        this.serverId = serverId;
        this.productId = productId;
        this.productName = productName;
        this.payType = payType;
    }

    @Override
    protected String setTag() {
        return mContext.toString();
    }

    @Override
    protected void onError(int code, String message) {
        Logger.error("--PayUIObserver--error\tcode:" + code + "\terrorMsg:" + message);
        // Code -1 also shows a toast; its text is the "global_lib_warm_prompt_hint" string
        // resolved in the context's resolved locale. The fail callback below still runs for every
        // code.
        if (code == -1) {
            ToastUtil.show(ResourceUtil2.getString2(LanguageUtil.applyLocale(mContext,
                    LanguageUtil.resolveLocale(mContext)), "global_lib_warm_prompt_hint"));
        }
        // The session's pay callback can be unset, so each notification here checks for null.
        if (SdkSession.getInstance().getPayCallback() != null) {
            SdkSession.getInstance().getPayCallback().onPayFail(code, message);
        }
    }

    @Override
    protected void onSuccess(Object data) {
        CreateOrderBean createOrderBean = (CreateOrderBean) data;
        handleCreateOrder(createOrderBean);
    }

    protected void handleCreateOrder(CreateOrderBean data) {
        Logger.debug("--PayUIObserver--下单成功GateWayOrderId=" + data.getGatewayOrderId());
        startSdkPay(data.getGatewayOrderId());
    }

    private void startSdkPay(String gateWayOrderId) {
        final UserInfo userInfo = SdkSession.getInstance().getUserInfo();
        // If the session has no user, the payment never starts and the game's pay callback gets no
        // notification.
        if (userInfo == null) {
            Logger.error("--PayUIObserver--userInfo is empty!");
            return;
        }
        GWSdkPlatform.getInstance().doSdkPay(mContext, appId, userInfo.getUid(), gateWayOrderId,
                new IGWSdkAPICallback.ISdkPayCallback() {
                    @Override
                    public void onPaySuccess(String orderId, PurchaseInfo purchaseInfo) {
                        Logger.debug("--PayUIObserver--支付成功" + orderId);
                        if (SdkSession.getInstance().getPayCallback() != null) {
                            // Success reaches the game before confirmation; the confirm result is
                            // not reported to the pay callback.
                            SdkSession.getInstance().getPayCallback().onPaySuccess();
                        }
                        // payType 0 maps to channel 1; any other payType, such as 3, maps to 11.
                        long payChannel = payType == 0 ? 1 : 11;
                        // The confirm request carries the payment's order id, the receipt and its
                        // signature, and the session token.
                        UserRequests.confirmOrder(mContext, payChannel, userInfo.getUid(), serverId,
                                productId, productName, orderId, userInfo.getToken(),
                                purchaseInfo.getReceiptSignature(), purchaseInfo.getReceipt(),
                                new UIObserver(mContext) {

                                    @Override
                                    protected String setTag() {
                                        return mContext.toString();
                                    }

                                    @Override
                                    protected void onError(int code, String message) {
                                        // A failed confirmation is only logged, and none of the
                                        // purchase events below are recorded.
                                        Logger.error("--PayUIObserver--confirmOrder--" +
                                                "\tcode:" + code + "\terrorMsg:" + message);
                                    }

                                    @Override
                                    protected void onSuccess(Object data) {
                                        ConfirmOrderBean confirmOrderBean = (ConfirmOrderBean) data;
                                        handleConfirmOrder(confirmOrderBean);
                                    }

                                    protected void handleConfirmOrder(ConfirmOrderBean data) {
                                        Logger.debug("--PayUIObserver--" + data);
                                        // Reuses the userInfo captured when payment began.
                                        recordConfirmLogs(data, userInfo);
                                    }
                                });
                    }

                    @Override
                    public void onPayFailure(int status) {
                        // GatewayError converts the raw status into the code and message shared by
                        // the dialog and the callback.
                        final GatewayError error = GatewayError.fromErrorCode(mContext, status);
                        Logger.error("--PayUIObserver--支付失败 code = "
                                + error.code + " errorMsg = " + error.message);
                        // The game's fail callback runs only after the user confirms this dialog.
                        DialogUtils.showDialog(mContext, error.code, error.message,
                                new DialogUtils.DialogCallback() {
                                    @Override
                                    public void onConfirm() {
                                        if (SdkSession.getInstance().getPayCallback() != null) {
                                            SdkSession.getInstance().getPayCallback()
                                                    .onPayFail(error.code, error.message);
                                        }
                                    }
                                });
                    }

                    @Override
                    public void onPayCancel() {
                        if (SdkSession.getInstance().getPayCallback() != null) {
                            SdkSession.getInstance().getPayCallback().onPayCancel();
                        }
                        Logger.debug("--PayUIObserver--支付取消");
                    }
                });
    }

    // 重要的打点数据
    private void recordConfirmLogs(ConfirmOrderBean data, UserInfo info) {
        // A null response or user skips all records. Each flag is tested on its own, so a single
        // confirmation may record zero to three events.
        if (data != null && info != null) {
            // 0：非首次充值，1：首次充值
            if (data.getFirstConfirm() == 1) {
                EventRecorder.recordFirstPay(info.getUid(), productId, productName);
            }
            // For example, addAfLog 1 with firstConfirm 0 records only this event and skips the
            // first-pay one.
            if (data.getAddAfLog() == 1) {
                EventRecorder.recordAdEvent(info.getUid(), productId, productName,
                        data.getAfLogAmount(), data.getAfLogCurrency());
            }
            // Takes its own amount and currency fields from the response, separate from the fields
            // used above.
            if (data.getAddFacebookLog() == 1) {
                EventRecorder.recordAdEventAlt(info.getUid(), productId, productName,
                        data.getFacebookLogAmount(), data.getFacebookLogCurrency());
            }
        }
    }
}
