/*
 * Turns billing-flow milestones and errors into named analytics events for the DfgaPlatform SDK.
 * initAnalytics configures the platform with a channel derived from the cached pay type. Each
 * report method packs its arguments into a small string map under fixed keys. It then hands that
 * map, with a fixed event name, to the private uploadEvent, which forwards it to DfgaPlatform
 * under the same task id 10 that initAnalytics sets. The class keeps no state of its own.
 */
package com.tortatix.gateway.gwsdk_library.analytics;

import android.app.Activity;

import android.content.Context;

import com.tortatix.dfga.sdk.AccessType;
import com.tortatix.dfga.sdk.DfgaConfig;
import com.tortatix.dfga.sdk.DfgaPlatform;
import com.tortatix.gateway.gwsdk_library.SdkMemoryCache;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsReporter {

    /**
     * Dfga 初始化
     * @param context Context
     * @param appId appId
     * @param adId adid
     * @param afId afid
     * @param debug 是否debug模式
     */
    public static void initAnalytics(Activity context, int appId, String adId, String afId, boolean debug) {
        int channelId; // 渠道, 0:Google Play, 1:One Store
        // Only a pay type of exactly 0 selects channel 0; any other value, for example 1 or 2,
        // falls through to channel 1.
        if (SdkMemoryCache.getInstance().loadPayType(context) == 0) {
            channelId = 0;
        } else {
            channelId = 1;
        }


        // Task id 10 here is the same literal that uploadEvent and ApiManager's network reports
        // pass, so changing it here alone would leave those uploads on the old id.
        DfgaConfig config = new DfgaConfig.Builder()
                .setTaskId(10)
                .setAppId(appId)
                .setChannelId(channelId)
                .setTaskVersion("2.3.0")
                .setAccessType(AccessType.OVERSEA)
                .setAdId(adId)
                .setAfId(afId)
                .setDebugMode(debug)
                .builder();

        DfgaPlatform.getInstance().initAppInfo(context, config);
    }

    /**
     * GW_SDK开始向服务器请求可购买道具列表
     */
    public static void reportBeginGetProducts(Context context, String msg) {
        // The begin-list, finish-list and invalid-id events all store their text under the same
        // key "products", so only the event name tells them apart on the receiving side.
        Map<String, String> param = new HashMap<>(1);
        param.put("products", msg);
        uploadEvent(context, "beginGetProductsToGWSDK", param);
    }

    /**
     * 统计补单
     */
    public static void reportSupplementOrder(Context context, String productid, String uid) {
        // Supplement-order and confirm events share the productid and uid keys; the confirm event
        // adds only "result".
        Map<String, String> param = new HashMap<>(2);
        param.put("productid", productid);
        param.put("uid", uid);
        uploadEvent(context, "supplementOrderToGWSDK", param);
    }

    /**
     * 统计补单确认
     * @param context 上下文
     * @param productid 商品Id
     * @param result 确认结果
     */
    public static void reportConformOrder(Context context, String productid, String uid, String result) {
        Map<String, String> param = new HashMap<>(3);
        param.put("productid", productid);
        param.put("uid", uid);
        param.put("result", result);

        uploadEvent(context, "conformOrderToGWSDK", param);
    }

    /**
     * 统计付款到Google，以下参数全上传
     * @param context 上下文
     * @param productid 商品Id
     * @param uid 用户Id
     * @param orderId 订单Id
     * @param result 结果
     * @param responseCode Google返回码
     */
    public static void reportPayGoogle(Context context, String productid, String uid, String orderId, String result, String responseCode) {
        // The pay and delete events upload the same five keys, with the store's response code
        // under "googleCode". Arguments go in unchecked, so a null argument becomes a null map
        // value.
        Map<String, String> param = new HashMap<>(5);
        param.put("productid", productid);
        param.put("uid", uid);
        param.put("orderid", orderId);
        param.put("result", result);
        param.put("googleCode", responseCode);

        uploadEvent(context, "payGoogleToGWSDK", param);
    }

    /**
     * 统计获取可购买道具列表完成
     * @param context 上下文
     * @param msg 商品列表信息
     */
    public static void reportFinishGetProducts(Context context, String msg) {
        Map<String, String> param = new HashMap<>(1);
        param.put("products", msg);

        uploadEvent(context, "finishGetProductsToGWSDK", param);
    }

    /**
     * 统计删除Google订单，以下参数全上传
     * @param context 上下文
     * @param productid 商品Id
     * @param uid 用户Id
     * @param orderId 订单Id
     * @param result 结果
     * @param responseCode Google返回码
     */
    public static void reportDeleteGoogle(Context context, String productid, String uid, String orderId, String result, String responseCode) {
        Map<String, String> param = new HashMap<>(5);
        param.put("productid", productid);
        param.put("uid", uid);
        param.put("orderid", orderId);
        param.put("result", result);
        param.put("googleCode", responseCode);

        uploadEvent(context, "deleteGoogleToGWSDK", param);
    }

    /**
     * 统计无效的商品Id
     */
    public static void reportInvalidProductId(Context context, String invalid) {
        Map<String, String> param = new HashMap<>(1);
        param.put("products", invalid);

        uploadEvent(context, "invalidProductIdToGWSDK", param);
    }

    /**
     * 开始链接报错
     */
    public static void reportStartConnectionError(Context context, String error) {
        // The three error reporters share the key "error_info", and their event names carry no
        // ToGWSDK suffix, unlike the purchase-flow events above.
        Map<String, String> param = new HashMap<>(1);
        param.put("error_info", error);

        uploadEvent(context, "startConnection", param);
    }

    /**
     * 客户端从Google查询道具出错
     */
    public static void reportQuerySkuDetailsError(Context context, String error) {
        Map<String, String> param = new HashMap<>(1);
        param.put("error_info", error);

        uploadEvent(context, "querySkuDetailsError", param);
    }

    /**
     * 查询订单出错
     */
    public static void reportQueryPurchaseError(Context context, String error) {
        Map<String, String> param = new HashMap<>(1);
        param.put("error_info", error);

        uploadEvent(context, "queryPurchaseError", param);
    }

    /**
     * This is the single upload path for every report method. A null map is swapped for an empty
     * one so DfgaPlatform gets a map, though each caller here already passes a non-null map.
     */
    private static void uploadEvent(final Context context, String eventName, Map<String, String> params) {
        if (null == params) {
            params = new HashMap<>(1);
        }
        DfgaPlatform.getInstance().uploadEvent(context, 10, eventName, params);
    }

}
