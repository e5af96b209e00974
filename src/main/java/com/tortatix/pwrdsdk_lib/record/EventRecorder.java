/*
 * Turns SDK and game activity into analytics uploads over two channels. The first is the ad
 * manager, which takes Object-valued HashMaps through trackEvent, trackRevenue and trackPurchase.
 * The second is the Dfga platform, which takes String-valued maps and is always called with task
 * id 4. Both event paths stamp a "versionCode" entry onto the params just before sending. The ad
 * path stores the raw value from getAppVersionCode, and the Dfga path stores its String form.
 * initDfga builds the Dfga configuration from the gateway pay type, the "appId" resource, the
 * stored advertising and AppsFlyer ids, and the session's domain settings.
 */
package com.tortatix.pwrdsdk_lib.record;

import android.app.Activity;
import android.content.Context;

import com.tortatix.dfga.sdk.AccessType;
import com.tortatix.dfga.sdk.DfgaConfig;
import com.tortatix.dfga.sdk.DfgaPlatform;
import com.tortatix.gateway.gwsdk_library.GWSdkPlatform;
import com.tortatix.pwrdsdk_ad.AdManager;
import com.tortatix.pwrdsdk_base.AppContextHolder;
import com.tortatix.pwrdsdk_base.resource.ResourceUtil2;
import com.tortatix.pwrdsdk_base.util.Logger;
import com.tortatix.pwrdsdk_lib.SdkSession;
import com.tortatix.pwrdsdk_lib.bean.GameDomainConfig;
import com.tortatix.pwrdsdk_lib.utils.AppPreferences;
import com.tortatix.pwrdsdk_lib.utils.DeviceInfoUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds only static methods and no fields, so calls share no state here beyond what AdManager,
 * DfgaPlatform and SdkSession keep themselves.
 */
public class EventRecorder {
    /**
     * Passes the caller's map straight to sendEvent, which puts "versionCode" into it, so the
     * caller's own map gains that key after the call; a null map is allowed.
     */
    public static void recordEventWithParams(String key, HashMap<String,Object> params){
         sendEvent(key,params);
    }
    /**
     * The event key and the single flag are both "open" with Integer value 1; capacity 2 leaves
     * room for the "versionCode" entry that sendEvent adds.
     */
    public static void recordOpen(){
        HashMap<String,Object> params = new HashMap<>(2);
        params.put("open", 1);
        sendEvent("open", params);
    }
    /**
     * Sends uid plus a flag named like the event key with value 1, so an upload here carries uid,
     * Login=1 and versionCode.
     */
    public static void recordLogin(String uid){
        HashMap<String,Object> params = new HashMap<>(3);
        params.put("uid", uid);
        params.put("Login",1);
        sendEvent("Login",params);
    }
    /**
     * Goes to the ad manager; recordNewLoginEvent sends the same "New_Login" key to Dfga instead,
     * with uid only and no flag.
     */
    public static void recordNewLogin(String uid){
        HashMap<String,Object> params = new HashMap<>(3);
        params.put("uid", uid);
        params.put("New_Login",1);
        sendEvent("New_Login",params);
    }
    /**
     * amount and currency are not put into params; they go to trackRevenue as separate arguments.
     * sendEvent is bypassed, so no versionCode is added on this path.
     */
    public static void recordAdEvent(String uid,String roleid, String serverid, String amount, String currency) {
        HashMap<String,Object> params = new HashMap<>(6);
        params.put("uid", uid);
        params.put("roleid", roleid);
        params.put("serverid",serverid);
        AdManager.getInstance().trackRevenue(amount,currency,params);
    }
    /**
     * Same map as recordAdEvent, but handed to trackPurchase rather than trackRevenue; versionCode
     * is likewise not added.
     */
    public static void recordAdEventAlt(String uid,String roleid, String serverid, String amount, String currency) {
        HashMap<String,Object> params = new HashMap<>(6);
        params.put("uid", uid);
        params.put("roleid", roleid);
        params.put("serverid",serverid);
        AdManager.getInstance().trackPurchase(amount,currency,params);
    }
    /**
     * Unlike recordLogin, no flag entry is added; the upload carries uid, roleid, serverid and
     * versionCode under the key "First_pay".
     */
    public static void recordFirstPay(String uid, String roleid, String serverid){
        HashMap<String,Object> params = new HashMap<>(4);
        params.put("uid", uid);
        params.put("roleid", roleid);
        params.put("serverid",serverid);
        sendEvent("First_pay",params);
    }
    /**
     * Identical in effect to recordEventWithParams: the caller's map is mutated, and null is
     * replaced by an empty map.
     */
    public static void recordEvent(String eventKey, HashMap<String,Object> params){
        sendEvent(eventKey,params);
    }

    /**
     * A null map is swapped for a new one so the put below cannot fail; put replaces any
     * "versionCode" the caller supplied. The version comes from the AppContextHolder context, not
     * from a caller context.
     */
    private static void sendEvent(String eventKey,HashMap<String,Object> params) {
        if(params == null) params = new HashMap<>(1);
        params.put("versionCode", DeviceInfoUtil.getAppVersionCode(AppContextHolder.getContext()));//版本
        AdManager.getInstance().trackEvent(eventKey,params);
    }

    /**
     * getPayType is read twice, once as the channel id and once as its decimal string for the
     * platform, so a pay type of 3 yields channelId 3 and platform "3". If the "appId" resource is
     * not a decimal integer, parseInt throws NumberFormatException, and initAppInfo is never
     * reached.
     */
    public static void initDfga(Activity activity) {
        int channelId = GWSdkPlatform.getInstance().getPayType(activity);
        String platform = String.valueOf(GWSdkPlatform.getInstance().getPayType(activity));

        // Task id 4 here matches the task id passed to uploadEvent and uploadNetError below. Debug
        // mode follows whether Logger output is enabled.
        DfgaConfig.Builder dfgaConfigBuilder = new DfgaConfig.Builder()
                .setTaskId(4)
                .setAppId(Integer.parseInt(ResourceUtil2.getString2(activity,  "appId")))
                .setChannelId(channelId)
                .setPlatform(platform)
                .setMediaId(0)
                .setTaskVersion("1.6.4") //版本
                .setAccessType(AccessType.OVERSEA) //海外
                .setAdId(AppPreferences.getAdvertisingId(activity))
                .setAfId(AppPreferences.getAppsflyerId(activity))
                .setDebugMode(Logger.isLogEnabled()) ;

        // getGameDomainConfig() must return non-null here, since it is dereferenced directly. Only
        // the inner Dfga domain config is null-checked.
        GameDomainConfig.DfgaDomainConfig gameDfgaConfig = SdkSession.getInstance().getGameDomainConfig().getDfgaDomainConfig();
        // Each domain override is applied only when present; a missing domain leaves the builder's
        // own default in place.
        if (gameDfgaConfig != null) {
            if (gameDfgaConfig.getClientLogDomain() != null) {
                dfgaConfigBuilder.setClientLogDomain(gameDfgaConfig.getClientLogDomain());
            }
            if (gameDfgaConfig.getLogxDomain() != null) {
                dfgaConfigBuilder.setLogxDomain(gameDfgaConfig.getLogxDomain());
            }
        }
        // builder() produces the finished DfgaConfig, which is handed to the platform together
        // with the activity.
        DfgaPlatform.getInstance().initAppInfo(activity , dfgaConfigBuilder.builder()) ;
    }


    /**
     * Parameterless wrappers like this one send an empty map, so the upload's only field is
     * versionCode.
     */
    public static void recordStartSdk(Context context) {
        recordNamedEvent(context, "startSDK");
    }


    public static void recordStartGame(Context context) {
        recordNamedEvent(context, "startGame");
    }


    /**
     * The map ends up holding uid and versionCode, which matches the initial capacity of 2.
     */
    public static void recordLoginSdk(Context context, String uid) {
        Map<String, String> map = new HashMap<>(2);
        map.put("uid", uid);
        sendEventWithParams(context, "loginSDK", map);
    }


    public static void recordLoginBegin(Context context) {
        recordNamedEvent(context, "loginBegin");
    }


    public static void recordShowTermsTips(Context context) {
        recordNamedEvent(context, "showTermsTips");
    }


    public static void recordClickEnterGame(Context context) {
        recordNamedEvent(context, "clickEnterGameButton");
    }


    public static void recordClickAgreeAll(Context context) {
        recordNamedEvent(context, "clickAgreeAllButton");
    }


    public static void recordShowLoginView(Context context) {
        recordNamedEvent(context, "showLoginView");
    }


    /**
     * Lets callers send any event key with no fields of their own; the key is not checked for null
     * or empty.
     */
    public static void recordEventByName(Context context, String eventKey) {
        recordNamedEvent(context, eventKey);
    }


    public static void recordOpenPhoneLogin(Context context) {
        recordNamedEvent(context, "openPhoneLoginView");
    }


    public static void recordClickAreaPhoneLogin(Context context) {
        recordNamedEvent(context, "clickAreaButtonOnPhoneLoginView");
    }


    public static void recordClickSendPhoneLogin(Context context) {
        recordNamedEvent(context, "clickSendButtonOnPhoneLoginView");
    }


    public static void recordClickLoginPhoneLogin(Context context) {
        recordNamedEvent(context, "clickLoginButtonOnPhoneLoginView");
    }


    public static void recordOpenPhoneBinding(Context context) {
        recordNamedEvent(context, "openPhoneBindingView");
    }


    public static void recordClickAreaPhoneBinding(Context context) {
        recordNamedEvent(context, "clickAreaButtonOnPhoneBindingView");
    }


    public static void recordClickSendPhoneBinding(Context context) {
        recordNamedEvent(context, "clickSendButtonOnPhoneBindingView");
    }


    public static void recordClickLoginPhoneBinding(Context context) {
        recordNamedEvent(context, "clickLoginButtonOnPhoneBindingView");
    }


    /**
     * The upload carries type, uid, loginway and versionCode, the four entries the capacity allows
     * for.
     */
    public static void recordLoginSuccess(Context context, String type, String uid, String loginway) {
        Map<String, String> map = new HashMap<>(4);
        map.put("type", type);
        map.put("uid", uid);
        map.put("loginway", loginway);
        sendEventWithParams(context, "loginSuccessSDK", map);
    }


    /**
     * Records the error text with type and loginway but no uid, unlike the success event.
     */
    public static void recordLoginFail(Context context, String type, String loginway, String error) {
        Map<String, String> map = new HashMap<>(4);
        map.put("type", type);
        map.put("loginway", loginway);
        map.put("error", error);
        sendEventWithParams(context, "loginFailSDK", map);
    }


    public static void recordShowFastLogin(Context context) {
        recordNamedEvent(context, "showFastLoginView");
    }


    public static void recordOpenFastLoginList(Context context) {
        recordNamedEvent(context, "openFastLoginListView");
    }


    public static void recordClickFastLogin(Context context) {
        recordNamedEvent(context, "clickFastLoginButton");
    }


    public static void recordClickFastOtherLogin(Context context) {
        recordNamedEvent(context, "clickFastOtherLoginButton");
    }


    public static void recordClickDeleteToken(Context context) {
        recordNamedEvent(context, "clickDeleteTokenButton");
    }


    public static void recordClickNewLogin(Context context) {
        recordNamedEvent(context, "clickNewLoginButton");
    }


    public static void recordShowUserCenter(Context context) {
        recordNamedEvent(context, "showUserCenterView");
    }


    public static void recordClickChangeAccount(Context context) {
        recordNamedEvent(context, "clickChangeAccountButton");
    }


    public static void recordClickBindAccount(Context context) {
        recordNamedEvent(context, "clickBindAccountButton");
    }


    public static void recordClickNewGuest(Context context) {
        recordNamedEvent(context, "clickNewGuestButton");
    }


    public static void recordClickDevice(Context context) {
        recordNamedEvent(context, "clickDeviceButton");
    }


    public static void recordClickTerms(Context context) {
        recordNamedEvent(context, "clickTermsButton");
    }


    public static void recordClickHelp(Context context) {
        recordNamedEvent(context, "clickHelpButton");
    }


    public static void recordShowBind(Context context) {
        recordNamedEvent(context, "showBindView");
    }


    /**
     * Records the bind type and its result under the single key "bindAccountResult".
     */
    public static void recordBindResult(Context context, String type, String result) {
        Map<String, String> map = new HashMap<>(3);
        map.put("type", type);
        map.put("result", result);
        sendEventWithParams(context, "bindAccountResult", map);
    }


    /**
     * The event key is whatever name the caller passes, and only "result" is attached besides
     * versionCode.
     */
    public static void recordLoginResult(Context context, String name, String result) {
        Map<String, String> map = new HashMap<>(2);
        map.put("result", result);
        sendEventWithParams(context, name, map);
    }


    /**
     * Sends type and uid when the new-guest view is shown.
     */
    public static void recordShowNewGuest(Context context, String type, String uid) {
        Map<String, String> map = new HashMap<>(3);
        map.put("type", type);
        map.put("uid", uid);
        sendEventWithParams(context, "showNewGuestView", map);
    }


    /**
     * Carries the outcome of the create action as "result" along with type and uid.
     */
    public static void recordClickCreate(Context context, String type, String uid, String result) {
        Map<String, String> map = new HashMap<>(4);
        map.put("type", type);
        map.put("uid", uid);
        map.put("result", result);
        sendEventWithParams(context, "clickCreateButton", map);
    }


    /**
     * Same fields as recordShowNewGuest but under the cancel key.
     */
    public static void recordClickCancel(Context context, String type, String uid) {
        Map<String, String> map = new HashMap<>(3);
        map.put("type", type);
        map.put("uid", uid);
        sendEventWithParams(context, "clickCancelButton", map);
    }


    public static void recordOpenDevice(Context context) {
        recordNamedEvent(context, "openDeviceView");
    }

    /**
     * Attaches the delete outcome as "result".
     */
    public static void recordClickDeleteDevice(Context context, String result) {
        Map<String, String> map = new HashMap<>(2);
        map.put("result", result);
        sendEventWithParams(context, "clickDeleteDeviceButton", map);
    }

    /**
     * The "call"-prefixed keys are the literal prefix joined directly to a method name with its
     * original casing. These strings are sent verbatim as event keys, so any edit changes the key
     * recorded.
     */
    public static void recordGetLocalLanguages(Context context) {
        recordNamedEvent(context, "callgetLocalLanguages");
    }

    public static void recordSetLanguage(Context context) {
        recordNamedEvent(context, "callsetLanguage");
    }

    public static void recordUserCenterByPwrdView(Context context) {
        recordNamedEvent(context, "calluserCenterByPwrdView");
    }

    public static void recordLogout(Context context) {
        recordNamedEvent(context, "calllogout");
    }

    public static void recordGetUserInfo(Context context) {
        recordNamedEvent(context, "callgetUserInfo");
    }


    public static void recordGetDeviceTokens(Context context) {
        recordNamedEvent(context, "callgetDeviceTokens");
    }


    public static void recordLoginByGame(Context context) {
        recordNamedEvent(context, "callloginByGame");
    }


    public static void recordGuestLoginByGame(Context context) {
        recordNamedEvent(context, "callguestLoginByGame");
    }


    public static void recordNewGuestLoginByGame(Context context) {
        recordNamedEvent(context, "callnewGuestLoginByGame");
    }


    public static void recordThirdLoginByGame(Context context) {
        recordNamedEvent(context, "callthirdLoginByGame");
    }


    public static void recordGuestBindThirdByGame(Context context) {
        recordNamedEvent(context, "callguestBindThirdByGame");
    }


    public static void recordCheckThirdUserByGame(Context context) {
        recordNamedEvent(context, "callcheckThirdUserByGame");
    }


    public static void recordOpenPpTipsByGame(Context context) {
        recordNamedEvent(context, "callopenPPTipsByGame");
    }


    public static void recordOpenTermsByGame(Context context) {
        recordNamedEvent(context, "callopenTermsByGame");
    }
    /**
     * Sends the opened subpage url and its result.
     */
    public static void recordOpenTermsSubpage(Context context, String url, String result) {
        Map<String, String> map = new HashMap<>(3);
        map.put("url", url);
        map.put("result", result);
        sendEventWithParams(context, "openTermsSubpageView", map);
    }


    public static void recordOpenHelp(Context context) {
        recordNamedEvent(context, "openHelpView");
    }


    /**
     * Sends the share target type; the matching outcome is recorded separately by
     * recordShareOtherPlatformsResult.
     */
    public static void recordShareOtherPlatforms(Context context, String type) {
        Map<String, String> map = new HashMap<>(2);
        map.put("type", type);
        sendEventWithParams(context, "callShareOtherPlatforms", map);
    }


    public static void recordShareOtherPlatformsResult(Context context, String type, String result) {
        Map<String, String> map = new HashMap<>(3);
        map.put("type", type);
        map.put("result", result);
        sendEventWithParams(context, "shareOtherPlatformsResult", map);
    }


    public static void recordOpenAiHelpFaq(Context context) {
        recordNamedEvent(context, "callopenAIHelpFAQS");
    }


    public static void recordOpenAiHelpElva(Context context) {
        recordNamedEvent(context, "callopenAIHelpElva");
    }



    /**
     * Same "New_Login" key as recordNewLogin, but routed to Dfga with String values and without
     * the Login-style flag entry.
     */
    public static void recordNewLoginEvent(Context context, String uid) {
        Map<String, String> map = new HashMap<>(2);
        map.put("uid", uid);
        sendEventWithParams(context, "New_Login", map);
    }


    /**
     * The caller's map is passed through and mutated. It must be non-null and writable, because
     * sendEventWithParams calls put on it unchecked; an unmodifiable map makes that put throw
     * UnsupportedOperationException.
     */
    public static void recordEventMap(Context context, String eventKey, Map<String, String> params) {
        sendEventWithParams(context, eventKey, params);
    }


    public static void recordClickOtherSettings(Context context) {
        recordNamedEvent(context, "clickOtherSettingsButton");
    }


    public static void recordOpenOtherSettings(Context context) {
        recordNamedEvent(context, "openOtherSettingsView");
    }


    public static void recordClickDeleteAccountOther(Context context) {
        recordNamedEvent(context, "clickDeleteAccountButtonOnOtherSettingsView");
    }


    public static void recordClickRestoreAccount(Context context) {
        recordNamedEvent(context, "clickRestoreAccountButtonOnRestoreAccountView");
    }


    public static void recordClickDeleteNowRestore(Context context) {
        recordNamedEvent(context, "clickDeleteNowButtonOnRestoreAccountView");
    }


    /**
     * Records consent to push terms for the given uid; the refusal goes through
     * recordDisagreePushTerms under its own key.
     */
    public static void recordAgreePushTerms(Context context, String uid) {
        Map<String, String> map = new HashMap<>(2);
        map.put("uid", uid);
        sendEventWithParams(context, "agreePushTerms", map);
    }


    public static void recordDisagreePushTerms(Context context, String uid) {
        Map<String, String> map = new HashMap<>(2);
        map.put("uid", uid);
        sendEventWithParams(context, "disagreePushTerms", map);
    }

    /**
     * Passes null params, which sendNetError replaces with a fresh map.
     */
    public static void recordNetError(Context context, String requestUrl, String errorCode) {
        recordNetErrorWithParams(context, requestUrl, errorCode, null);
    }

    /**
     * The message argument is always the empty string on this path.
     */
    public static void recordNetErrorWithParams(Context context, String requestUrl, String errorCode, Map<String, String> params) {
        sendNetError(context, requestUrl, errorCode, "", params);
    }

    /**
     * Unlike sendEventWithParams, this path tolerates null params. It uploads through
     * uploadNetError rather than uploadEvent, with task id 4 and the fixed literals "retrofit" and
     * "2.4.0" as extra arguments.
     */
    private static void sendNetError(Context context, String requestUrl, String errorCode, String msg, Map<String, String> params) {
        if (params == null) params = new HashMap<>(1);
        params.put("versionCode", String.valueOf(DeviceInfoUtil.getAppVersionCode(context)));
        Logger.debug("RecorderForBase---" + " eventKey : uploadNetError" + ", params :" + params);
        String kitVersion = "2.4.0";
        DfgaPlatform.getInstance().uploadNetError(context, 4, requestUrl, errorCode, msg, "retrofit", kitVersion, params);
    }

    /**
     * There is no null check, so params must be a non-null mutable map. put overwrites any
     * caller-supplied versionCode, and the map is logged before the upload so the debug line shows
     * exactly what is sent.
     */
    private static void sendEventWithParams(Context context, String eventKey, Map<String, String> params) {
        params.put("versionCode", String.valueOf(DeviceInfoUtil.getAppVersionCode(context)));
        Logger.debug("tortatix event name: " + eventKey + ", params: " + params);
        DfgaPlatform.getInstance().uploadEvent(context, 4, eventKey, params);
    }

    /**
     * A fresh HashMap is created for each call, so the versionCode put always succeeds and no
     * state leaks between events.
     */
    private static void recordNamedEvent(Context context, String eventKey) {
        Map<String, String> params = new HashMap<>(1);
        sendEventWithParams(context, eventKey, params);
    }

    public static void recordClickPpTipsLoginPage(Context context) {
        recordNamedEvent(context, "clickPPTipsOnLoginPage");
    }

    /**
     * Same url and result fields as recordOpenTermsSubpage, but under the login-time key.
     */
    public static void recordOpenTermsWhenLogin(Context context, String url, String result) {
        Map<String, String> params = new HashMap<>(3);
        params.put("url", url);
        params.put("result", result);
        sendEventWithParams(context, "openTermsViewWhenLogin", params);
    }

    /**
     * Records the ad url when an ad is displayed; clicks on the ad go to recordClickPlayAd.
     */
    public static void recordDisplayAd(Context context, String url) {
        Map<String, String> params = new HashMap<>(2);
        params.put("url", url);
        sendEventWithParams(context, "displayAdByPwrd", params);
    }

    public static void recordClickPlayAd(Context context, String url) {
        Map<String, String> params = new HashMap<>(2);
        params.put("url", url);
        sendEventWithParams(context, "clickPlayButtonOnAd", params);
    }

    /**
     * Although it concerns network errors, this goes through uploadEvent as an ordinary event with
     * url, errorCode and errorMsg fields, not through uploadNetError as recordNetError does.
     */
    public static void recordSdkNetworkError(Context context, String url, String code, String msg) {
        Map<String, String> params = new HashMap<>(4);
        params.put("url", url);
        params.put("errorCode", code);
        params.put("errorMsg", msg);
        sendEventWithParams(context, "sdkNetworkError", params);
    }

    /**
     * time is forwarded as the caller's string without parsing or formatting, next to the adid.
     */
    public static void recordGetAdid(Context context, String adid, String time) {
        Map<String, String> params = new HashMap<>(3);
        params.put("adid", adid);
        params.put("time", time);
        sendEventWithParams(context, "getAdid", params);
    }


}
