/*
 * A singleton facade for the gateway SDK that holds no state of its own. Each public method passes
 * its arguments to CorePlatform.getInstance() and returns whatever that returns. init is the only
 * call that takes an Activity; the others take a Context.
 */
package com.tortatix.gateway.gwsdk_library;

import android.app.Activity;
import android.content.Context;

import com.tortatix.gateway.gwsdk_library.bean.AndroidDeviceInfo;
import com.tortatix.gateway.gwsdk_library.bean.param.InitParam;

import java.util.List;

/**
 * 网关 SDK 对外接口，所有调用原样转交 CorePlatform
 */
public class GWSdkPlatform {
    /**
     * Created eagerly when the class loads, so getInstance needs no locking and always returns
     * this same object.
     */
    private static final GWSdkPlatform instance = new GWSdkPlatform();

    /**
     * Private, so the eager instance above is the only one.
     */
    private GWSdkPlatform() {
    }

    public static GWSdkPlatform getInstance() {
        return instance;
    }

    public void init(Activity activity, InitParam initParam) {
        CorePlatform.getInstance().init(activity, initParam);
    }

    /**
     * 0 = Google Play, 1 = ONE store
     */
    public int getPayType(Context context) {
        return CorePlatform.getInstance().getPayType(context);
    }

    /**
     * The method names differ: this goes to CorePlatform.getDeviceInfo.
     */
    public AndroidDeviceInfo getGWAndroidDeviceInfo(Context context) {
        return CorePlatform.getInstance().getDeviceInfo(context);
    }

    /**
     * No result is returned here. The outcome arrives through payCallback as a success with the
     * order id and PurchaseInfo, a failure code, or a cancel.
     */
    public void doSdkPay(Context context, String productId, String uid, String gatewayOrderId,
                         IGWSdkAPICallback.ISdkPayCallback payCallback) {
        CorePlatform.getInstance().doSdkPay(context, productId, uid, gatewayOrderId, payCallback);
    }

    public void getPurchaseProducts(Context context, List<String> productIds, boolean showLoading,
                                    IGWSdkAPICallback.ISdkSkuDetailsCallback callback) {
        CorePlatform.getInstance().getPurchaseProducts(context, productIds, showLoading, callback);
    }

    public void loginSuccessConsume(Context context, String uid) {
        CorePlatform.getInstance().loginSuccessConsume(context, uid);
    }

    public void consumeBeforePay(Context context, String productId, String uid,
                                 IGWSdkAPICallback.ISdkConsumeCallback callback) {
        // The codes passed to onConsumeFinish are the ones documented on ISdkConsumeCallback.
        CorePlatform.getInstance().consumeBeforePay(context, productId, uid, callback);
    }
}
