/*
 * Eager singleton that fronts the gateway SDK. init validates InitParam, starts analytics,
 * configures logging, stores ids, key and application context in SdkMemoryCache, and sets the API
 * base URL or region. Only when every check passes does it set the initialized flag. The order,
 * consume, pay and product-query methods each stop until that flag is true. They then delegate
 * either to GatewayVerifier (orders) or to the pay manager that PayManagerFactory returns for the
 * cached pay type. init must run first, and a later failing init call clears the flag again.
 */
package com.tortatix.gateway.gwsdk_library;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.tortatix.gateway.gwsdk_library.analytics.AnalyticsReporter;
import com.tortatix.gateway.gwsdk_library.net.ApiManager;
import com.tortatix.gateway.gwsdk_library.net.GatewayVerifier;
import com.tortatix.gateway.gwsdk_library.net.OrderCallback;
import com.tortatix.gateway.gwsdk_library.bean.AndroidDeviceInfo;
import com.tortatix.gateway.gwsdk_library.bean.Product;
import com.tortatix.gateway.gwsdk_library.bean.param.InitParam;
import com.tortatix.gateway.gwsdk_library.pay2.PayManagerFactory;
import com.tortatix.gateway.gwsdk_library.util.DebugSwitch;
import com.tortatix.gateway.gwsdk_library.util.DeviceInfoUtil;
import com.tortatix.gateway.gwsdk_library.util.DomainConverter;
import com.tortatix.gateway.gwsdk_library.util.Logger;

import java.util.List;

/**
 * 核心平台类
 */
public class CorePlatform {

    /**
     * Created when the class loads, so getInstance needs no locking.
     */
    private static final CorePlatform instance = new CorePlatform();
    /**
     * Written only by init and read through checkInitialized.
     */
    private boolean initialized = false;

    private CorePlatform() {
    }

    public static CorePlatform getInstance() {
        return instance;
    }

    /**
     * Returns the flag. On false it also shows a short toast and logs an error naming
     * functionName, so each caller can simply return.
     */
    private boolean checkInitialized(Context context, String functionName) {
        if (!initialized) {
            Toast.makeText(context, functionName + "GateWaySdk initialization fail", Toast.LENGTH_SHORT).show();
            Logger.error("CorePlatform---" + functionName + "--GateWaySdk initialization fail");
        }

        return initialized;
    }

    /**
     * 获取设备信息
     *
     * @param context 上下文
     */
    AndroidDeviceInfo getDeviceInfo(Context context) {
        return DeviceInfoUtil.getDeviceInfo(context);
    }

    /**
     * Any value other than -1 makes loadPayType skip the manifest lookup and return this value.
     */
    void setPayType(int payType) {
        SdkMemoryCache.getInstance().setPayType(payType);
    }

    /**
     * 完成初始化工作
     *
     * @param context   上下文
     * @param initParam 初始参数
     */
    void init(Activity context, InitParam initParam) {
        // A null activity also fails here, without a toast, since there is no context to show it.
        if (context == null || initParam == null) {
            initialized = false;
            if (context != null) {
                Toast.makeText(context, "activity or initParam can't be null !", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Analytics starts before the deviceId and URL checks, so it has already run even when
            // init then fails.
            AnalyticsReporter.initAnalytics(context, initParam.getAppId(), initParam.getAdId(), initParam.getAfId(), initParam.isDebug());
            if (TextUtils.isEmpty(initParam.getDeviceId())) {
                initialized = false;
                Toast.makeText(context, "GateWaySDk init fail:deviceId can't be null or empty!",
                        Toast.LENGTH_SHORT).show();
                return;
            }
            // An empty URL is allowed only when a region type is given. For example, url "" with a
            // region set passes and reaches setRegion below.
            if (TextUtils.isEmpty(initParam.getUrl()) && initParam.getRegionType() == null) {
                initialized = false;
                Toast.makeText(context, "GateWaySDk init fail:URL can't be null or empty.", Toast.LENGTH_SHORT).show();
                return;
            }
            // Logging is configured only after validation, so the failure paths above report
            // through toasts alone.
            Logger.init(context, "GateWaySDK");
            Logger.setEnabled(initParam.isDebug());
            // 缓存到单例中
            SdkMemoryCache.getInstance().setPlatformId(initParam.getAppId());
            SdkMemoryCache.getInstance().setPrivateKey(initParam.getPrivateKey());
            SdkMemoryCache.getInstance().setDeviceId(initParam.getDeviceId());
            // Storing the application context keeps the cache from holding on to the activity.
            SdkMemoryCache.getInstance().setContext(context.getApplicationContext());
            // When both are given, the URL wins over the region type.
            if (TextUtils.isEmpty(initParam.getUrl())) {
                ApiManager.setRegion(initParam.getRegionType());
            } else {
                String httpsUrl = DomainConverter.toHttpsUrl(initParam.getUrl());
                ApiManager.setBaseUrl(httpsUrl);
            }
            // This is the only place the flag becomes true, and only after every check and setup
            // step above.
            initialized = true;
        }
    }

    /**
     * 根据付款方式来确定相应的 Order 构建任务
     *
     * @param context    上下文
     * @param payType    付费类型
     * @param appOrderId 应用订单 Id
     * @param appUserId  下单人 Id
     * @param publicKey  Google Play 公钥
     * @param callback   下单回调
     */
    void createOrder(Context context, int payType, String appOrderId, String appUserId,
                                      String publicKey, Product product,
                                      final IGWSdkAPICallback.ISdkOrderCallback callback) {
        if (!checkInitialized(context, "doSdkOrder")) {
            return;
        }

        // Unlike the other methods, the pay type here comes from the caller rather than
        // SdkMemoryCache. 0 and 1 match the keys used by PayManagerFactory.
        switch (payType) {
            // Google Play
            case 0:
                // Both outcomes are logged and then forwarded to callback only when it is
                // non-null.
                GatewayVerifier.createGooglePayOrder(context, appOrderId, appUserId, publicKey, product, new OrderCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        Logger.debug("CorePlatform---createGoogleOrder onSuccess, result is: " + result);
                        if (callback != null) {
                            callback.onOrderSuccess(result);
                        }
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        Logger.error("CorePlatform---createGoogleOrder onFailure: " + errorMsg);
                        if (callback != null) {
                            callback.onOrderFailure(errorMsg);
                        }
                    }
                });
                break;
            // ONE store
            case 1:
                // Same shape as the Google Play branch; publicKey is passed through unchanged.
                GatewayVerifier.createOneStoreOrder(context, appOrderId, appUserId, publicKey, product, new OrderCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        Logger.debug("CorePlatform---createOneStoreOrder onSuccess, result is: " + result);
                        if (callback != null) {
                            callback.onOrderSuccess(result);
                        }
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        Logger.error("CorePlatform---createOneStoreOrder onFailure: " + errorMsg);
                        if (callback != null) {
                            callback.onOrderFailure(errorMsg);
                        }
                    }
                });
                break;
            // For an unsupported type the callback is never invoked, so the caller receives
            // neither success nor failure.
            default:
                Logger.error("CorePlatform---doSDKOrder don't support payType");
                break;
        }
    }

    /**
     * 登录成功后调用该方法，消耗历史订单
     *
     * @param context 上下文
     * @param accountId 当前登录用户的账号Id
     */
    void loginSuccessConsume(Context context, String accountId) {
        if (!checkInitialized(context, "loginSuccessConsume")) {
            return;
        }

        Logger.debug("CorePlatform---loginSuccessConsume");
        // Resolved from the cached value, the manifest, or the default of 0.
        int payType = SdkMemoryCache.getInstance().loadPayType(context);
        // An empty productId settles the first pending purchase, with no loading dialog and no
        // callback.
        PayManagerFactory.createPayManager(payType).consumePurchases(context, "", accountId, false, null);
    }

    /**
     * 支付之前消耗历史订单
     *
     * @param context 上下文
     * @param accountId 当前登录用户的账号Id
     */
    void consumeBeforePay(Context context, String productId, String accountId,
                                     IGWSdkAPICallback.ISdkConsumeCallback callback) {
        if (!checkInitialized(context, "consumeBeforePay")) {
            return;
        }

        Logger.debug("CorePlatform---consume before pay!");
        int payType = SdkMemoryCache.getInstance().loadPayType(context);
        // Unlike loginSuccessConsume, this passes the caller's productId, true and the caller's
        // callback.
        PayManagerFactory.createPayManager(payType).consumePurchases(context, productId, accountId, true, callback);
    }

    /**
     * 执行 Sdk 订单支付操作
     *
     * @param context   上下文
     * @param productId productId
     * @param accountId accountId
     * @param orderId   网关订单 Id
     */
    void doSdkPay(Context context, String productId, String accountId, String orderId,
                                   IGWSdkAPICallback.ISdkPayCallback payCallback) {
        if (!checkInitialized(context, "doSdkOrder")) {
            return;
        }
        int payType = SdkMemoryCache.getInstance().loadPayType(context);
        // If the pay type is unknown or its store library is absent, the factory returns an
        // EmptyPayManager, and the call goes there.
        PayManagerFactory.createPayManager(payType).pay(context, productId,
                accountId, orderId, payCallback);
    }

    /**
     * 获取商品详情
     *
     * @param context               上下文
     * @param productIds            商品 Id 列表
     * @param showLoading           是否显示加载框
     * @param skuDetailsCallback    商品详情回调
     */
    void getPurchaseProducts(Context context, List<String> productIds,
                                            boolean showLoading,
                                            IGWSdkAPICallback.ISdkSkuDetailsCallback skuDetailsCallback) {
        if (!checkInitialized(context, "getPurchaseProducts")) {
            return;
        }

        int payType = SdkMemoryCache.getInstance().loadPayType(context);
        // Delegates in the same way as doSdkPay; showLoading and the callback are passed through
        // untouched.
        PayManagerFactory.createPayManager(payType).querySkuDetails(context, productIds,
                showLoading, skuDetailsCallback);
    }

    /**
     * 打开/关闭日志控制
     *
     * @param enable 打开/关闭
     */
    void setLogEnabled(boolean enable) {
        Logger.setEnabled(enable);
    }

    /**
     * Same lookup as the pay methods, so an unconfigured app reports 0.
     */
    int getPayType(Context context) {
        return SdkMemoryCache.getInstance().loadPayType(context);
    }

    void resetLogs() {
        Logger.flushLogs();
    }

    void setDebugMode(boolean debugMode) {
        // DebugSwitch is separate from Logger's enabled flag; setLogEnabled does not change it.
        DebugSwitch.setDebug(debugMode);
    }

}
