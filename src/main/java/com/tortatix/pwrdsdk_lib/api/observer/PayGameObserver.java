/*
 * Drives a purchase after the order-creation request returns. The gateway order id is passed to
 * GWSdkPlatform's payment flow for the current session user, and each payment outcome is relayed
 * to the session's pay callback. A successful payment then sends a confirm-order request carrying
 * the purchase receipt, and its response decides which purchase events are recorded. The app,
 * server and product values from the constructor are held for these later calls. The session user
 * info read at payment start is reused by the nested callbacks.
 */
package com.tortatix.pwrdsdk_lib.api.observer;

import android.content.Context;

import com.tortatix.gateway.gwsdk_library.GWSdkPlatform;
import com.tortatix.gateway.gwsdk_library.IGWSdkAPICallback;
import com.tortatix.gateway.gwsdk_library.bean.PurchaseInfo;
import com.tortatix.pwrdsdk_base.util.Logger;
import com.tortatix.pwrdsdk_lib.GatewayError;
import com.tortatix.pwrdsdk_lib.SdkSession;
import com.tortatix.pwrdsdk_lib.api.UserRequests;
import com.tortatix.pwrdsdk_lib.observer.GameObserver;
import com.tortatix.pwrdsdk_lib.bean.ConfirmOrderBean;
import com.tortatix.pwrdsdk_lib.bean.CreateOrderBean;
import com.tortatix.pwrdsdk_lib.bean.UserInfo;
import com.tortatix.pwrdsdk_lib.record.EventRecorder;
import com.tortatix.pwrdsdk_lib.utils.DialogUtils;

public class PayGameObserver extends GameObserver {

    /**
     * Captured at construction and reused by the payment call, the confirm request and the event
     * records, which all run later in callbacks.
     */
    private String appId;
    private String serverId;
    private String productId;
    private String productName;
    private int payType;

    public PayGameObserver(Context context, String appId, String serverId,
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
        Logger.error("--PayGameObserver--error\tcode:" + code + "\terrorMsg:" + message);
        // The pay callback in SdkSession may be unset, so every notification in this class checks
        // it for null first.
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
        Logger.debug("--PayGameObserver--下单成功GateWayOrderId=" + data.getGatewayOrderId());
        startSdkPay(data.getGatewayOrderId());
    }

    private void startSdkPay(String gateWayOrderId) {
        final UserInfo userInfo = SdkSession.getInstance().getUserInfo();
        // With no session user, no payment starts and the pay callback is not notified; the flow
        // ends at this log line.
        if (userInfo == null) {
            Logger.error("--PayGameObserver--userInfo is empty!");
            return;
        }
        GWSdkPlatform.getInstance().doSdkPay(mContext, appId, userInfo.getUid(), gateWayOrderId,
                new IGWSdkAPICallback.ISdkPayCallback() {
                    @Override
                    public void onPaySuccess(String orderId, PurchaseInfo purchaseInfo) {
                        Logger.debug("--PayGameObserver--支付成功" + orderId);
                        if (SdkSession.getInstance().getPayCallback() != null) {
                            // The game is told of success before the order is confirmed. The
                            // confirm request's result never reaches the pay callback.
                            SdkSession.getInstance().getPayCallback().onPaySuccess();
                        }
                        // payType 0 gives channel 1; any other value, for example 2, gives 11.
                        long payChannel = payType == 0 ? 1 : 11;
                        // Sends the payment's order id, receipt and receipt signature together
                        // with the session token, so the server can confirm the purchase.
                        UserRequests.confirmOrder(mContext, payChannel, userInfo.getUid(), serverId,
                                productId, productName, orderId, userInfo.getToken(),
                                purchaseInfo.getReceiptSignature(), purchaseInfo.getReceipt(),
                                new GameObserver(mContext) {

                                    @Override
                                    protected String setTag() {
                                        return mContext.toString();
                                    }

                                    @Override
                                    protected void onError(int code, String message) {
                                        // Confirm errors are logged and nothing more, so no
                                        // purchase events are recorded for this order.
                                        Logger.error("--PayGameObserver--confirmOrder--" +
                                                "\tcode:" + code + "\terrorMsg:" + message);
                                    }

                                    @Override
                                    protected void onSuccess(Object data) {
                                        ConfirmOrderBean confirmOrderBean = (ConfirmOrderBean) data;
                                        handleConfirmOrder(confirmOrderBean);
                                    }

                                    protected void handleConfirmOrder(ConfirmOrderBean data) {
                                        Logger.debug("--PayGameObserver--" + data);
                                        // Uses the userInfo read in startSdkPay rather than
                                        // reading the session again.
                                        recordConfirmLogs(data, userInfo);
                                    }
                                });
                    }

                    @Override
                    public void onPayFailure(int status) {
                        // GatewayError turns the raw status into the code and message used by both
                        // the dialog and the pay callback.
                        final GatewayError error = GatewayError.fromErrorCode(mContext, status);
                        Logger.error("--PayGameObserver--支付失败; code = "
                                + error.code + ", errorMsg = " + error.message);
                        // The failure reaches the pay callback only when the user confirms the
                        // dialog.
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
                        Logger.debug("--PayGameObserver--支付取消");
                    }
                });
    }

    // 重要的打点数据
    private void recordConfirmLogs(ConfirmOrderBean data, UserInfo info) {
        // Nothing is recorded if either argument is null. Otherwise the three flags are checked
        // independently, so one confirmation can record up to three events.
        if (data != null && info != null) {
            // 0：非首次充值，1：首次充值
            if (data.getFirstConfirm() == 1) {
                EventRecorder.recordFirstPay(info.getUid(), productId, productName);
            }
            // For example, firstConfirm 1, addAfLog 1 and addFacebookLog 0 record the first-pay
            // event and this event, but not the one below.
            if (data.getAddAfLog() == 1) {
                EventRecorder.recordAdEvent(info.getUid(), productId, productName,
                        data.getAfLogAmount(), data.getAfLogCurrency());
            }
            // Uses its own amount and currency fields, which can differ from those of the event
            // above.
            if (data.getAddFacebookLog() == 1) {
                EventRecorder.recordAdEventAlt(info.getUid(), productId, productName,
                        data.getFacebookLogAmount(), data.getFacebookLogCurrency());
            }
        }
    }
}
