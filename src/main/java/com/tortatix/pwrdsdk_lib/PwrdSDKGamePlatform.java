/*
 * Exposes the SDK's game-facing entry points as one process-wide instance. Most of its methods
 * forward unchanged to the PwrdSDKPlatform base class. The rest send game-started actions such as
 * login, binding, account deletion, device tokens and privacy screens to static PwrdSdkApi calls,
 * posting each onto the UI thread of the Activity passed in. A few wrappers call base methods that
 * take a trailing boolean and fix it to false here, while the login-style calls pass true to
 * PwrdSdkApi. Results reach the game through the IPwrdSdkAPICallback interfaces handed in with
 * each call.
 */
package com.tortatix.pwrdsdk_lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.tortatix.pwrdsdk_lib.bean.ActivityBean;
import com.tortatix.pwrdsdk_lib.bean.RoleInfo;
import com.tortatix.pwrdsdk_lib.bean.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class PwrdSDKGamePlatform extends PwrdSDKPlatform {

    /**
     * Private, so getInstance is the only way to get the platform object.
     */
    private PwrdSDKGamePlatform() {
    }

    /**
     * Returns the same instance on every call. The holder class is initialized on first access, so
     * creation is lazy, and JVM class initialization makes it happen once even when first calls
     * race.
     */
    public static PwrdSDKGamePlatform getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final PwrdSDKGamePlatform INSTANCE = new PwrdSDKGamePlatform();
    }

    /**
     * Adds no behaviour; the init, login and logout callbacks go to the base initialization
     * unchanged.
     */
    @Override
    public void initPwrd(Activity activity,
                         IPwrdSdkAPICallback.IPwrdInitCallback initCallback,
                         IPwrdSdkAPICallback.IPwrdLoginCallback loginCallback,
                         IPwrdSdkAPICallback.IPwrdLogoutCallback logoutCallback) {
        super.initPwrd(activity, initCallback, loginCallback, logoutCallback);
    }

    @Override
    public void logout(Context context) {
        // Marks this logout as game-initiated by storing "game_logout" as the session's logout
        // method before the base logout runs; keep this order so the base logout sees the marker.
        SdkSession.getInstance().setLogoutMethod(LOGOUT_METHOD.GAME_LOGOUT);
        super.logout(context);
    }


    /**
     * This and the overrides below it, up to isDebugMode, add no logic and return whatever the
     * base class returns.
     */
    @Override
    public UserInfo getUserInfo(Context context) {

        return super.getUserInfo(context);
    }

    @Override
    public List<Locale> getLocalLanguages(Context context) {

        return super.getLocalLanguages(context);
    }

    @Override
    public void setLanguage(Context context, Locale locale) {
        super.setLanguage(context, locale);
    }

    @Override
    public Map<String, String> getDFUniqueIDs(Context context) {
        return super.getDFUniqueIDs(context);
    }

    @Override
    public void startDebug() {
        super.startDebug();
    }

    @Override
    public boolean isDebugMode() {
        return super.isDebugMode();
    }



    /**
     * Forwards all five share arguments, including the untyped displayContent, to the base method
     * without checking them.
     */
    @Override
    public void shareOtherPlatforms(Context context,
                                    int platform,
                                    int contentType,
                                    Object displayContent,
                                    IPwrdSdkAPICallback.IShareCallback shareCallback) {
        super.shareOtherPlatforms(context, platform, contentType, displayContent, shareCallback);
    }

    /**
     * Both AIHelp openers pass the role id, name and server straight through along with the
     * IOpenAIHelpCallback given.
     */
    @Override
    public void openAIHelpElva(Activity activity, String gameRoleId, String gameRoleName, String gameRoleServer, IPwrdSdkAPICallback.IOpenAIHelpCallback callback) {
        super.openAIHelpElva(activity, gameRoleId, gameRoleName, gameRoleServer, callback);
    }

    @Override
    public void openAIHelpFAQS(Activity activity, String gameRoleId, String gameRoleName, String gameRoleServer, IPwrdSdkAPICallback.IOpenAIHelpCallback callback) {
        super.openAIHelpFAQS(activity, gameRoleId, gameRoleName, gameRoleServer, callback);
    }

    @Override
    public void getProductList(Context context, ArrayList<String> productIdList, IPwrdSdkAPICallback.IPwrdGetProductsCallback callback) {
        super.getProductList(context, productIdList, callback);
    }

    /**
     * Not an override: it calls the base gameAddCash with its trailing boolean fixed to false, so
     * games cannot choose that value. The string product fields go through untouched.
     */
    public void gameAddCash(Context context,
                            String extraRoleID,
                            String extraServerID,
                            String productID,
                            String productName,
                            String productPrice,
                            String reserve1,
                            IPwrdSdkAPICallback.IPwrdPayCallback payCallback) {
        super.gameAddCash(context, extraRoleID, extraServerID, productID, productName, productPrice, reserve1, payCallback, false);
    }

    /**
     * Same pattern as gameAddCash: calls the base method with the trailing boolean fixed to false.
     */
    public void getActivityList(Context context, RoleInfo roleInfo, IPwrdSdkAPICallback.IPwrdGetActivityListCallback getActivityListCallback) {
        super.getActivityList(context, roleInfo, getActivityListCallback, false);
    }

    @Override
    public void setGateWayDomain(String domain, List<String> ipv6List) {
        super.setGateWayDomain(domain, ipv6List);
    }


    /**
     * The role tracking overrides below forward ids, VIP and level unchanged. Create, login and
     * login error also forward ip and port strings; none are validated here.
     */
    @Override
    public void trackEventRoleCreate(Context context,
                                     String roleId,
                                     String serverId,
                                     String vip,
                                     String level,
                                     String ip,
                                     String port) {
        super.trackEventRoleCreate(context, roleId, serverId, vip, level, ip, port);
    }

    @Override
    public void trackEventRoleLogin(Context context,
                                    String roleId,
                                    String serverId,
                                    String vip,
                                    String level,
                                    String ip,
                                    String port) {
        super.trackEventRoleLogin(context, roleId, serverId, vip, level, ip, port);
    }

    @Override
    public void trackEventRoleLoginError(Context context,
                                         String roleId,
                                         String serverId,
                                         String vip,
                                         String level,
                                         String ip,
                                         String port) {
        super.trackEventRoleLoginError(context, roleId, serverId, vip, level, ip, port);
    }

    @Override
    public void trackEventRoleUpdate(Context context,
                                     String roleId,
                                     String serverId,
                                     String vip,
                                     String level) {
        super.trackEventRoleUpdate(context, roleId, serverId, vip, level);
    }

    @Override
    public void trackEventRoleLogout(Context context,
                                     String roleId,
                                     String serverId,
                                     String vip,
                                     String level) {
        super.trackEventRoleLogout(context, roleId, serverId, vip, level);
    }

    /**
     * The event and resource-reporting hooks, up to setGameDomain, are direct pass-throughs; the
     * property maps go by reference, with no copy made here.
     */
    @Override
    public void trackEventAD(Context context, String eventName, HashMap<String, Object> properties) {
        super.trackEventAD(context, eventName, properties);
    }

    @Override
    public void tortatixTrackEvent(Context context, String eventName, Map<String, String> properties) {
        super.tortatixTrackEvent(context, eventName, properties);
    }

    @Override
    public void tortatixGameResReqEvent(Context context, String state, String url, String errorMsg) {
        super.tortatixGameResReqEvent(context, state, url, errorMsg);
    }

    @Override
    public void tortatixGameUpdateAssetEvent(Context context, String state, String url, String errorMsg) {
        super.tortatixGameUpdateAssetEvent(context, state, url, errorMsg);
    }

    @Override
    public void tortatixGameResDecEvent(Context context, String state, String errorMsg) {
        super.tortatixGameResDecEvent(context, state, errorMsg);
    }

    @Override
    public void tortatixGameGetServerListEvent(Context context, String state, String url, String errorMsg) {
        super.tortatixGameGetServerListEvent(context, state, url, errorMsg);
    }

    @Override
    public void setGameDeviceId(String gameDeviceId) {
        super.setGameDeviceId(gameDeviceId);
    }

    @Override
    public void setStatisticsDomain(String domain, String[] domains) {
        super.setStatisticsDomain(domain, domains);
    }

    @Override
    public void setGameDomain(String domain, List<String> hostipList) {
        super.setGameDomain(domain, hostipList);
    }

    @Override
    public void registerPwrdPush(Context context, String roleId, String serverId) {
        super.registerPwrdPush(context, roleId, serverId);
    }

    /**
     * Forwards the permission request. Because perms is a LinkedHashMap, any iteration over it
     * follows the order in which entries were inserted.
     */
    @Override
    public void requestPermission(Activity activity, boolean isShowSetting, String[] tips, LinkedHashMap<String, String> perms, IPwrdSdkAPICallback.IPwrdPermissionCallback permissionCallback) {
        super.requestPermission(activity, isShowSetting, tips, perms, permissionCallback);
    }

    @Override
    public void setNavigationBarVisibility(boolean visibility) {
        super.setNavigationBarVisibility(visibility);
    }

    /**
     * Lifecycle hooks, each only forwarding its arguments to the base class.
     */
    @Override
    public void onRestart(Context context) {
        super.onRestart(context);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume(Context context) {
        super.onResume(context);
    }

    @Override
    public void onPause(Context context) {
        super.onPause(context);
    }

    @Override
    public void onDestroy(Context context) {
        super.onDestroy(context);
    }

    @Override
    public void setCheckTheme(boolean check) {
        super.setCheckTheme(check);
    }

    @Override
    public void playAdByPwrd(Context context, int windowParamsX, int windowParamsY) {
        super.playAdByPwrd(context, windowParamsX, windowParamsY);
    }

    /**
     * Casts context to Activity, so a non-Activity Context throws ClassCastException before
     * anything runs. runOnUiThread runs the request at once on the UI thread and queues it
     * otherwise, so this method can return before the deletion starts.
     */
    public void deleteAccountByGame(Context context, IPwrdSdkAPICallback.IPwrdDelAccountCallback deleteCallback) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only failures can be reported back, since IPwrdDelAccountCallback declares
                // onFail alone.
                PwrdSdkApi.deleteAccount(context, deleteCallback);
            }
        });
    }

    @Override
    public void openUrlByGame(Activity activity, String url, boolean showNavbar) {
        super.openUrlByGame(activity, url, showNavbar);
    }

    /**
     * Fixes the base method's trailing boolean to false, like getActivityList.
     */
    public void getActivityDetails(Activity activity, RoleInfo roleInfo, ActivityBean activityBean, IPwrdSdkAPICallback.IPwrdGetActivityDetailCallback getActivityDetailCallback) {
        super.getActivityDetails(activity, roleInfo, activityBean, getActivityDetailCallback, false);
    }

    @Override
    public void setWebSecurityDomains(Activity activity, String[] domains) {
        super.setWebSecurityDomains(activity, domains);
    }

    /**
     * Uses the same UI-thread posting and Activity cast as deleteAccountByGame. The callback
     * interface offers separate success, privacy-refusal and failure outcomes.
     */
    public void getDeviceTokens(Context context, IPwrdSdkAPICallback.IPwrdGetDeviceTokenCallback getDeviceTokenCallback) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PwrdSdkApi.getDeviceTokens(context, getDeviceTokenCallback);
            }
        });
    }

    @Override
    public void openCommunityByGame(Context context) {
        super.openCommunityByGame(context);
    }


    /**
     * Takes no callback of its own, so this method reports no outcome through its arguments.
     */
    public void guestLoginByGame(Context context) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PwrdSdkApi.guestLogin(context, true);
            }
        });
    }

    @Override
    public int getPayChannelId(Context context) {
        return super.getPayChannelId(context);
    }


    /**
     * Passes uid, token and type to loginWithAccount with a fixed true flag. Like the other
     * wrappers here, it may return before the login runs when called off the UI thread.
     */
    public void loginByGame(Context context, String uid, String token, String type) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PwrdSdkApi.loginWithAccount(context, uid, token, type, true);
            }
        });
    }

    /**
     * forceThirdAuth is passed through unchanged, and platformType is not checked here.
     */
    public void thirdLoginByGame(Context context, String platformType, boolean forceThirdAuth) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PwrdSdkApi.thirdLogin(context, platformType, forceThirdAuth);
            }
        });
    }

    /**
     * Deprecated; it makes exactly the same bindThird call as bindThirdByGame, so both behave
     * alike.
     */
    @Deprecated
    public void guestBindThirdByGame(Context context, String platformType, String userId, String token, boolean forceThirdAuth, IPwrdSdkAPICallback.IPwrdThirdBindCallback iPwrdThirdBindCallback) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PwrdSdkApi.bindThird(context, platformType, userId, token, forceThirdAuth, iPwrdThirdBindCallback);
            }
        });
    }


    public void bindThirdByGame(Context context, String platformType, String userId, String token, boolean forceThirdAuth, IPwrdSdkAPICallback.IPwrdThirdBindCallback bindThirdCallback) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PwrdSdkApi.bindThird(context, platformType, userId, token, forceThirdAuth, bindThirdCallback);
            }
        });
    }

    /**
     * The callback separates three outcomes: a found account, a failure, and onCheckIsNull.
     */
    public void checkThirdUserByGame(Context context, String platformType, boolean forceThirdAuth, IPwrdSdkAPICallback.IPwrdCheckThirdUserCallback iPwrdCheckThirdUserCallback) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PwrdSdkApi.checkThirdUser(context, platformType, forceThirdAuth, iPwrdCheckThirdUserCallback);
            }
        });
    }

    /**
     * Passes userId and token to newGuestLogin with a fixed true flag; the callback declares only
     * a success method.
     */
    public void newGuestLoginByGame(Context context, String userId, String token, IPwrdSdkAPICallback.IPwrdNewGuestLoginCallback iPwrdNewGuestLoginCallback) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PwrdSdkApi.newGuestLogin(context, userId, token, true, iPwrdNewGuestLoginCallback);
            }
        });
    }

    /**
     * Like guestLoginByGame, it takes no callback argument.
     */
    public void loginByMobilePhone(Context context) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PwrdSdkApi.loginByMobilePhone(context);
            }
        });
    }

    /**
     * Deprecated twin of bindMobilePhone; both make the same PwrdSdkApi.bindMobilePhone call with
     * the same arguments.
     */
    @Deprecated
    public void guestBindMobilePhone(Context context, IPwrdSdkAPICallback.IPwrdThirdBindCallback iPwrdThirdBindCallback) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PwrdSdkApi.bindMobilePhone(context, iPwrdThirdBindCallback);
            }
        });
    }

    public void bindMobilePhone(Context context, IPwrdSdkAPICallback.IPwrdThirdBindCallback iPwrdThirdBindCallback) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PwrdSdkApi.bindMobilePhone(context, iPwrdThirdBindCallback);
            }
        });
    }

    /**
     * privacyCallback offers onAgree and onDisagree for the two possible answers.
     */
    public void openPPTipsByGame(Context context, IPwrdSdkAPICallback.IPwrdPrivacyCallback privacyCallback) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PwrdSdkApi.openPrivacyPolicy(context, privacyCallback);
            }
        });
    }

    /**
     * Takes no callback. It only posts openTerms to the UI thread, so a non-Activity context fails
     * at the cast.
     */
    public void openTermsByGame(Context context) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PwrdSdkApi.openTerms(context);
            }
        });
    }
}
