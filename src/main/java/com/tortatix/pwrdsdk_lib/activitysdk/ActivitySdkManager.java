/*
 * Connects the ActivitySDK web view to the game SDK. init configures it with signing info, an
 * encoded client header and two listeners, and openActivity shows a page by URL. Each message the
 * page sends arrives as a JSON string in handleJsAction, which routes on its funcname and type
 * fields. Handled messages go to a handler that answers through the page's ResultCallBack;
 * anything else goes to the activity-detail callback stored in SdkSession. Replies are
 * JsResultBean JSON with code 0 for success, -1 for bad input or failure and -2 for a cancelled
 * payment. The two init methods build the same configuration, except that the second also sets web
 * security domains.
 */
package com.tortatix.pwrdsdk_lib.activitysdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.tortatix.activity.ActivityConfig;
import com.tortatix.activity.ActivitySDK;
import com.tortatix.activity.callback.ResultCallBack;
import com.tortatix.gateway.gwsdk_library.bean.Product;
import com.tortatix.pwrdsdk_base.resource.ResourceUtil2;
import com.tortatix.pwrdsdk_base.util.JsonUtil;
import com.tortatix.pwrdsdk_base.util.Logger;
import com.tortatix.pwrdsdk_base.util.UrlCodec;
import com.tortatix.pwrdsdk_lib.IPwrdSdkAPICallback;
import com.tortatix.pwrdsdk_lib.PwrdSDKGamePlatform;
import com.tortatix.pwrdsdk_lib.SdkSession;
import com.tortatix.pwrdsdk_lib.bean.Header;
import com.tortatix.pwrdsdk_lib.bean.js_bean.JsActionBean;
import com.tortatix.pwrdsdk_lib.bean.js_bean.JsPayParamBean;
import com.tortatix.pwrdsdk_lib.bean.js_bean.JsProduct;
import com.tortatix.pwrdsdk_lib.bean.js_bean.JsProductIdList;
import com.tortatix.pwrdsdk_lib.bean.js_bean.JsResultBean;
import com.tortatix.pwrdsdk_lib.bean.js_bean.JsUserInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Every member is static and keeps no state of its own. Session data comes from SdkSession, and
 * products and payments come from PwrdSDKGamePlatform.
 */
public class ActivitySdkManager {
    //不设置 WebSite 安全域名
    public static void init(final Context context) {
        // The header is read and URL-encoded once here, so the X-Client-Data value reflects Header
        // as it was when init ran.
        String headerJson = UrlCodec.encode(Header.getHeaderJson());
        ActivityConfig config = new ActivityConfig.Builder()
                .setOnJsActionListener(new ActivitySDK.OnJsActionListener() {
                    // Runs for every message from the page. The captured context is the one given
                    // to init, and it is reused for later product and pay requests.
                    @Override
                    public void onJsAction(String action, ResultCallBack back) {
                        Logger.error("--ActivitySDKManager--" + action);
                        handleJsAction(context, action, back);
                    }
                })
                .addSignInfo(ResourceUtil2.getString2(context, "appId"), ResourceUtil2.getString2(context, "game_key"))
                .addHeadInfo("X-Client-Data", headerJson)
                .setOnWebCloseListener(new ActivitySDK.OnWebCloseListener() {
                    // The callback is looked up from SdkSession at close time, so whichever
                    // callback is set then gets the event. With none set, the close is ignored.
                    @Override
                    public void onWebClose() {
                        IPwrdSdkAPICallback.IPwrdGetActivityDetailCallback callback = SdkSession.getInstance().getActivityDetailCallback();
                        if (callback != null) {
                            callback.onWebClose();
                        }
                    }
                })
                .setDebug(false)
                .build();
        ActivitySDK.getInstance().init(config);
    }
    //使用传入的 WebSite 安全域名
    public static void initWithSecurityDomains(final Context context, String[] securityDomains) {
        String headerJson = UrlCodec.encode(Header.getHeaderJson());
        ActivityConfig config = new ActivityConfig.Builder()
                .setOnJsActionListener(new ActivitySDK.OnJsActionListener() {
                    @Override
                    public void onJsAction(String action, ResultCallBack back) {
                        Logger.error("--ActivitySDKManager--" + action);
                        handleJsAction(context, action, back);
                    }
                })
                .addSignInfo(ResourceUtil2.getString2(context, "appId"), ResourceUtil2.getString2(context, "game_key"))
                .addHeadInfo("X-Client-Data", headerJson)
                .setOnWebCloseListener(new ActivitySDK.OnWebCloseListener() {
                    @Override
                    public void onWebClose() {
                        IPwrdSdkAPICallback.IPwrdGetActivityDetailCallback callback = SdkSession.getInstance().getActivityDetailCallback();
                        if (callback != null) {
                            callback.onWebClose();
                        }
                    }
                })
                .setWebSecurityDomains(securityDomains)
                .setDebug(false)
                .build();
        ActivitySDK.getInstance().init(config);
    }
    /**
     * With isNeedDecode true, the URL is decoded with UrlCodec before use; otherwise it is passed
     * on as given.
     */
    public static void openActivity(Activity activity, String templateUrl, boolean isNeedDecode) {
        if (isNeedDecode) {
            templateUrl = UrlCodec.decode(templateUrl);
        }
        Logger.debug("--ActivitySDKManager--open Activity : templateUrl is " + templateUrl);
        ActivitySDK.getInstance().showWMWebViewWithUrl(activity, templateUrl);
    }

    private static void handleJsAction(final Context context, String action, final ResultCallBack back) {
        // TextUtils.isEmpty also treats null as empty, so both cases get the -1 parameter-error
        // reply.
        if (TextUtils.isEmpty(action)) {
            back.onResult(createJsResult(-1, "参数错误"));
            Logger.error("--ActivitySDKManager--action is empty!!");
            return;
        }
        // The JSON is parsed here only to choose a route. The pay and product handlers parse the
        // same string again into typed beans.
        JSONObject actionJson;
        try {
            actionJson = new JSONObject(action);
        } catch (Exception e) {
            e.printStackTrace();
            back.onResult(createJsResult(-1, "json解析失败"));
            return;
        }
        // optString gives "" for a missing key, so a message without funcname matches nothing and
        // is forwarded through notifyJsAction. Example: custom with type gameAddCash goes to
        // handlePayAction, custom with any other unmatched type goes to notifyJsAction, and
        // getUserMes goes to handleGetUserInfo whatever its type.
        String funcName = actionJson.optString("funcname");
        String type = actionJson.optString("type");
        if ("getUserMes".equals(funcName)) {
            handleGetUserInfo(context, action, back);
        } else if ("custom".equals(funcName)) {
            if ("gameAddCash".equals(type)) {
                handlePayAction(context, action, back);
            } else if ("getProductList".equals(type)) {
                handleGetProductList(context, action, back);
            } else {
                // On this path back is not invoked. The raw string goes to the game's
                // activity-detail callback instead.
                notifyJsAction(action);
            }
        } else {
            notifyJsAction(action);
        }
    }

    /**
     * Replies 0 with success and the session's JsUserInfo as data. Whatever is stored there, null
     * included, is what gets serialized.
     */
    private static void handleGetUserInfo(Context context, String action, ResultCallBack back) {
        JsUserInfo info = SdkSession.getInstance().getJsUserInfo();
        JsResultBean resultBean = new JsResultBean(0, "success", info);
        String jsonResult = JsonUtil.toJson(resultBean);
        Logger.debug("--ActivitySDKManager--getUserInfo = " + jsonResult);
        back.onResult(jsonResult);
    }

    private static void handleGetProductList(final Context context, String action, final ResultCallBack back) {
        // The anonymous TypeToken subclass keeps the generic argument, so Gson can build
        // JsProductIdList as the data rather than a generic map.
        Type type = new TypeToken<JsActionBean<JsProductIdList>>() {
        }.getType();
        JsActionBean<JsProductIdList> jsActionBean = JsonUtil.fromJson(action, type);
        // Three guards run in turn: the whole bean, then its data, then the id list being null or
        // empty. Each failure replies -1 and stops before any product query.
        if (jsActionBean == null) {
            Logger.error("--ActivitySDKManager--handleGerProductAction productIdList is null!");
            back.onResult(createJsResult(-1, "参数错误"));
            return;
        }
        JsProductIdList productIdList = jsActionBean.getData();
        if (productIdList == null) {
            Logger.error("--ActivitySDKManager--handleGerProductAction productIdList is null!");
            back.onResult(createJsResult(-1, "参数错误"));
            return;
        }
        ArrayList<String> productIds = productIdList.getProducts();
        if (productIds == null || productIds.size() == 0) {
            Logger.error("--ActivitySDKManager--handleGerProductAction products is empty!");
            back.onResult(createJsResult(-1, "参数错误"));
            return;
        }
        // The page's result is sent only from inside this callback, that is, once the platform
        // query reports back.
        PwrdSDKGamePlatform.getInstance().getProductList(context, productIds, new IPwrdSdkAPICallback.IPwrdGetProductsCallback() {
            @Override
            public void onQuerySuccess(List<Product> productList) {
                List<JsProduct> jsProducts = new ArrayList<>();
                // Copies six fields per product into JsProduct, keeping the order of productList.
                // An empty productList still replies 0, with an empty list as data.
                for (Product product : productList) {
                    JsProduct jsProduct = new JsProduct();
                    jsProduct.setProductId(product.getProductId());
                    jsProduct.setPrice(product.getPrice());
                    jsProduct.setCurrency(product.getCurrency());
                    jsProduct.setSymbolPrice(product.getSymbolPrice());
                    jsProduct.setTitle(product.getTitle());
                    jsProduct.setDesc(product.getDesc());
                    jsProducts.add(jsProduct);
                }
                String jsonResult = JsonUtil.toJson(new JsResultBean(0, "success", jsProducts));
                Logger.debug("--ActivitySDKManager--getProductList = " + jsonResult);
                back.onResult(jsonResult);
            }

            @Override
            public void onQueryFail() {
                // The failure callback carries no reason, so the page only sees -1 with failure.
                back.onResult(createJsResult(-1, "failure"));
            }
        });
    }

    private static void handlePayAction(Context context, String action, final ResultCallBack back) {
        Type type = new TypeToken<JsActionBean<JsPayParamBean>>(){}.getType();
        JsActionBean<JsPayParamBean> jsActionBean = JsonUtil.fromJson(action, type);
        if (jsActionBean == null) {
            Logger.error("--ActivitySDKManager--handlePayAction jsActionBean is null!!");
            back.onResult(createJsResult(-1, "参数错误"));
            return;
        }
        JsPayParamBean payParamBean = jsActionBean.getData();
        // Only the bean and its data are checked. Individual fields such as the product or order
        // id are passed on as they are, null included.
        if (payParamBean == null) {
            Logger.error("--ActivitySDKManager--handlePayAction payParamBean is null!!");
            back.onResult(createJsResult(-1, "参数错误"));
            return;
        }
        // Hands six values to gameAddCash in this order: product id, order id, role id, service
        // id, pay-success URL and extra info, followed by the callback below.
        PwrdSDKGamePlatform.getInstance().gameAddCash(context, payParamBean.getProductId(), payParamBean.getOrderId(),
                payParamBean.getRoleId(), payParamBean.getServiceId(), payParamBean.getPaySuccessUrl(),
                payParamBean.getExtraInfo(), new IPwrdSdkAPICallback.IPwrdPayCallback() {
                    @Override
                    public void onPaySuccess() {
                        String result = createJsResult(0, "success");
                        Logger.debug("--ActivitySDKManager--pay result " + result);
                        back.onResult(result);
                    }

                    @Override
                    public void onPayFail(int errorCode, String message) {
                        // errorCode and message are not forwarded; the page gets only -1 with
                        // failure.
                        String result = createJsResult(-1, "failure");
                        Logger.debug("--ActivitySDKManager--pay result " + result);
                        back.onResult(result);
                    }

                    @Override
                    public void onPayCancel() {
                        // The separate code -2 lets the page tell a user cancel apart from a
                        // failure.
                        String result = createJsResult(-2, "cancel");
                        Logger.debug("--ActivitySDKManager--pay result " + result);
                        back.onResult(result);
                    }
                });
    }

    /**
     * The data is the empty string in every reply built here. Only handleGetUserInfo and the
     * product success path send real data.
     */
    private static String createJsResult(int resultCode, final String message) {
        JsResultBean resultBean = new JsResultBean(resultCode, message, "");
        String jsonResult = JsonUtil.toJson(resultBean);
        Logger.debug("--ActivitySDKManager--createJsResultJson = " + jsonResult);
        return jsonResult;
    }

    private static void notifyJsAction(String action) {
        // With no callback set in SdkSession, the action is dropped without any reply.
        IPwrdSdkAPICallback.IPwrdGetActivityDetailCallback callback = SdkSession.getInstance().getActivityDetailCallback();
        if (callback != null) {
            callback.onJsAction(action);
        }
    }
}
