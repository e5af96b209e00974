/*
 * Static bridge between the game and the SDK's internal helpers, with no instance state of its
 * own. Most public-facing methods follow the same order: a repeat-click guard from ClickUtil, an
 * init check from SdkValidator.checkInitialized, an EventRecorder call, and then a hand-off to a
 * helper platform, a UserRequests call with an observer, or an SDK screen. Shared state lives in
 * the SdkSession singleton: the login and logout callbacks, the current UserInfo, cached
 * ThirdInfo, the pending-action tag, the legal-terms state, domain config, role info and
 * web-activity data. initSdk must run first, because it stores the callbacks and starts
 * initialization. A login flow must then fill in the user info that user-center, logout, account
 * deletion, role tracking, push and activity calls depend on.
 */
package com.tortatix.pwrdsdk_lib;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.Nullable;

import com.appsflyer.AppsFlyerLib;
import com.google.gson.Gson;
import com.naver.glink.android.sdk.Glink;
import com.tortatix.gateway.gwsdk_library.GWSdkPlatform;
import com.tortatix.gateway.gwsdk_library.IGWSdkAPICallback;
import com.tortatix.gateway.gwsdk_library.bean.Product;
import com.tortatix.pwrdsdk_base.AppContextHolder;
import com.tortatix.pwrdsdk_base.resource.ResourceUtil2;
import com.tortatix.pwrdsdk_base.util.ClickUtil;
import com.tortatix.pwrdsdk_base.util.CryptoUtils;
import com.tortatix.pwrdsdk_base.util.Logger;
import com.tortatix.pwrdsdk_base.util.SystemBarUtil;
import com.tortatix.pwrdsdk_base.util.ToastUtil;
import com.tortatix.pwrdsdk_base.util.UrlCodec;
import com.tortatix.pwrdsdk_base.net.ActivityTracker;
import com.tortatix.pwrdsdk_lib.ad.AdVideoFloatViewManager;
import com.tortatix.pwrdsdk_lib.aihelp.AIHelpLauncher;
import com.tortatix.pwrdsdk_lib.aihelp.LoginAssistPlatform;
import com.tortatix.pwrdsdk_lib.aihelp.NotificationAssistPlatform;
import com.tortatix.pwrdsdk_lib.aihelp.PayAssistPlatform;
import com.tortatix.pwrdsdk_lib.aihelp.SdkInitializer;
import com.tortatix.pwrdsdk_lib.aihelp.ThirdAssistPlatform;
import com.tortatix.pwrdsdk_lib.api.UserRequests;
import com.tortatix.pwrdsdk_lib.api.observer.GameAccountDeleteObserver;
import com.tortatix.pwrdsdk_lib.api.observer.GameGuestLoginObserver;
import com.tortatix.pwrdsdk_lib.api.observer.GameLogoutObserver;
import com.tortatix.pwrdsdk_lib.api.observer.GameNewGuestObserver;
import com.tortatix.pwrdsdk_lib.api.observer.GameThirdBindObserver;
import com.tortatix.pwrdsdk_lib.api.observer.GameThirdGetInfoObserver;
import com.tortatix.pwrdsdk_lib.api.observer.GameThirdLoginObserver;
import com.tortatix.pwrdsdk_lib.api.observer.GameTokenLoginObserver;
import com.tortatix.pwrdsdk_lib.observer.GameObserver;
import com.tortatix.pwrdsdk_lib.activitysdk.ActivitySdkManager;
import com.tortatix.pwrdsdk_lib.bean.ActivityBean;
import com.tortatix.pwrdsdk_lib.bean.ActivityListBean;
import com.tortatix.pwrdsdk_lib.bean.AdvertisementVideoBean;
import com.tortatix.pwrdsdk_lib.bean.GameDomainConfig;
import com.tortatix.pwrdsdk_lib.bean.LoginBean;
import com.tortatix.pwrdsdk_lib.bean.RoleInfo;
import com.tortatix.pwrdsdk_lib.bean.ThirdInfo;
import com.tortatix.pwrdsdk_lib.bean.UserInfo;
import com.tortatix.pwrdsdk_lib.bean.js_bean.JsUserInfo;
import com.tortatix.pwrdsdk_lib.db.AccountDbManager;
import com.tortatix.pwrdsdk_lib.permission.PermissionManager;
import com.tortatix.pwrdsdk_lib.record.EventRecorder;
import com.tortatix.pwrdsdk_lib.record.GameRecord;
import com.tortatix.pwrdsdk_lib.ui.ActivityLogin;
import com.tortatix.pwrdsdk_lib.ui.ActivityUserCenter;
import com.tortatix.pwrdsdk_lib.ui.FragmentLegalTerms;
import com.tortatix.pwrdsdk_lib.ui.FragmentPhone;
import com.tortatix.pwrdsdk_lib.ui.FragmentTitleWebView;
import com.tortatix.pwrdsdk_lib.ui.FragmentUserCenter;
import com.tortatix.pwrdsdk_lib.utils.AppPreferences;
import com.tortatix.pwrdsdk_lib.utils.DeviceInfoUtil;
import com.tortatix.pwrdsdk_lib.utils.DialogUtils;
import com.tortatix.pwrdsdk_lib.utils.DomainUtils;
import com.tortatix.pwrdsdk_lib.utils.FileUtils;
import com.tortatix.pwrdsdk_lib.utils.LanguageUtil;
import com.tortatix.pwrdsdk_lib.utils.LoginTypeUtils;
import com.tortatix.pwrdsdk_lib.utils.PreconditionCheck;
import com.tortatix.pwrdsdk_lib.utils.SdkValidator;
import com.tortatix.pwrdsdk_login.LoginManager;
import com.tortatix.pwrdsdk_share.ShareListener;
import com.tortatix.pwrdsdk_share.ShareManager;
import com.tortatix.pwrdsdk_share.factory.ShareObj;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Every member is static and package-private, so only classes in this package can call into it.
 * Each call reads and writes SdkSession directly rather than keeping its own copy of the state.
 */
public class PwrdSdkApi {

    /**
     * Concatenated in front of log text with no separator, so messages read as the tag immediately
     * followed by the message.
     */
    private static final String TAG = "---CorePlatform---";

    /**
     * Runs four configuration checks in a fixed order and stops at the first failure with only a
     * log line. initCallback is never handed on in that case, so this method delivers no init
     * result to it. On success, the login and logout callbacks are placed in the session before
     * SdkInitializer.init starts, so they are already set when initialization begins.
     */
    static void initSdk(Activity currentActivity, IPwrdSdkAPICallback.IPwrdInitCallback initCallback, IPwrdSdkAPICallback.IPwrdLoginCallback gameLoginCallback, IPwrdSdkAPICallback.IPwrdLogoutCallback logoutCallback) {
        if (!SdkValidator.checkManifestTheme(currentActivity)) {
            Logger.error(TAG + "game's theme is error!");
            return;
        }
        if (!SdkValidator.checkFacebookProvider(currentActivity)) {
            Logger.error(TAG + "game's fb provider is error!");
            return;
        }
        if (!SdkValidator.checkConfigKeys(currentActivity)) {
            Logger.error(TAG + "pwrd_config is error!");
            return;
        }
        if (!SdkValidator.checkGoogleServices(currentActivity)) {
            Logger.error(TAG + "google_server.json is error!");
            return;
        }
        // 处理登录回调
        SdkSession.getInstance().setLoginCallback(gameLoginCallback);
        SdkSession.getInstance().setLogoutCallback(logoutCallback);
        // Caches the AppsFlyer UID in preferences at init time. getDFUniqueIDs later reads this
        // cached value back as "af_id" instead of asking the library again.
        AppPreferences.setAppsflyerId(currentActivity, AppsFlyerLib.getInstance().getAppsFlyerUID(currentActivity));
        SdkInitializer.init(currentActivity, initCallback);
    }


    /**
     * The repeat-click key and the init-check label are both the same string. The login-begin
     * event is recorded before any legal-terms screen is shown, so it is counted even when the
     * user never agrees.
     */
    static void openLoginView(Context context) {
        if (ClickUtil.isRepeatClick("loginByPwrdView")) {
            return;
        }
        if (!SdkValidator.checkInitialized(context, "loginByPwrdView")) {
            return;
        }
        EventRecorder.recordLoginBegin(context);
        showLegalTermsAndLogin(context);
    }

    /**
     * 显示法律条款，然后进行登录操作
     *
     * @param context Context实例
     */
    private static void showLegalTermsAndLogin(final Context context) {
        if (SdkSession.getInstance().getState() == 0 ||
                SdkSession.getInstance().getState() == 2) {
            LoginAssistPlatform.loginByPwrdView(context);
        } else if (SdkSession.getInstance().getState() == 1) {
            LoginAssistPlatform.requestLegalTerms(context, new FragmentLegalTerms.LegalTermsCallback() {
                @Override
                public void onAgreed() {
                    LoginAssistPlatform.loginByPwrdView(context);
                }
            });
        }
    }


    /**
     * Returns a game-facing copy of the session's UserInfo. The copy is made with clone() and then
     * rewritten, so the type and name changes below land on the copy and not on the session's own
     * object. The result is null when the SDK is not initialized, when nobody is logged in, or
     * when cloning throws.
     */
    static UserInfo getUserInfo(Context context) {
        if (!SdkValidator.checkInitialized(context, "getUserInfo")) {
            return null;
        }
        EventRecorder.recordGetUserInfo(context);
        UserInfo info = SdkSession.getInstance().getUserInfo();
        if (info == null) {
            return null;
        }
        UserInfo cloneUserInfo = null;
        try {
            cloneUserInfo = (UserInfo) info.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            Logger.error(TAG + "getUserInfo cloneNotSupportedException : " + e.getMessage());
        } catch (Exception e) {
            Logger.error(TAG + "getUserInfo Exception : " + e.getMessage());
        }
        if (cloneUserInfo == null) {
            return null;
        }
        //兼容guest名字
        if (String.valueOf(0).equals(cloneUserInfo.getType())) {
            cloneUserInfo.setType("ge");
            cloneUserInfo.setName(String.format("%s %s", ResourceUtil2.getString2(LanguageUtil.applyLocale(context, LanguageUtil.resolveLocale(context)), "global_lib_guest"), cloneUserInfo.getUid()));
        } else {
            cloneUserInfo.setType("third");
            cloneUserInfo.setThirdType(LoginTypeUtils.getThirdType(Integer.parseInt(info.getType())));
        }
        // Null thirdType, avatar and name are replaced with empty strings, so the game always
        // receives non-null values for these three fields.
        cloneUserInfo.setThirdType(null == cloneUserInfo.getThirdType() ? "" : cloneUserInfo.getThirdType());
        cloneUserInfo.setAvatar(null == cloneUserInfo.getAvatar() ? "" : cloneUserInfo.getAvatar());
        cloneUserInfo.setName(null == cloneUserInfo.getName() ? "" : cloneUserInfo.getName());

        // Each third-party entry stores its type as a numeric string, and it is converted in place
        // to the name from LoginTypeUtils.getThirdType. Each entry's value must parse as an
        // integer for this to work.
        List<UserInfo.ThirdUser> thirdUserList = cloneUserInfo.getThirdUsers();
        if (thirdUserList != null && !thirdUserList.isEmpty()) {
            for (UserInfo.ThirdUser thirdUser : thirdUserList) {
                thirdUser.setThirdType(LoginTypeUtils.getThirdType(Integer.parseInt(thirdUser.getThirdType())));
            }
        }

        return cloneUserInfo;
    }

    /**
     * Gives the session's own UserInfo object without cloning and without an init check. It is
     * used throughout this class to test whether someone is logged in and to read the uid and
     * token.
     */
    static UserInfo getCurrentUserInfo() {
        return SdkSession.getInstance().getUserInfo();
    }

    /**
     * content must match shareType: a String for TYPE_WEB_LINK and a Uri for TYPE_IMAGE, since it
     * is cast directly. Any other share type is only logged, and share is still called with just
     * the platform and type set. Each outcome goes to the optional shareCallback first and is then
     * recorded with "success", "cancel" or "failed".
     */
    static void shareToPlatform(final Context context, final int sharePlatform, int shareType, Object content, final IPwrdSdkAPICallback.IShareCallback shareCallback) {
        if (ClickUtil.isRepeatClick("shareOtherPlatforms")) {
            return;
        }
        if (!SdkValidator.checkInitialized(context, "shareOtherPlatforms")) {
            return;
        }
        if (!PreconditionCheck.isValidParam(shareType, content)) {
            return;
        }
        EventRecorder.recordShareOtherPlatforms(context, LoginTypeUtils.getThirdType(sharePlatform));
        ShareObj shareObj = new ShareObj();
        shareObj.setSharePlatform(sharePlatform);
        shareObj.setShareType(shareType);
        switch (shareType) {
            case ShareObj.TYPE_WEB_LINK:
                shareObj.setWebLink((String) content);
                break;
            case ShareObj.TYPE_IMAGE:
                shareObj.setImgUri((Uri) content);
                break;
            default:
                Logger.error(TAG + "shareOtherPlatforms not support type temporarily : " + shareType);
                break;
        }
        // shareCallback may be null. Each listener method null-checks it, but the result event is
        // still recorded either way.
        ShareManager.getInstance().share(context, shareObj, new ShareListener() {
            @Override
            public void onSuccess() {
                if (shareCallback != null) {
                    shareCallback.onShareSuccess();
                }
                EventRecorder.recordShareOtherPlatformsResult(context, LoginTypeUtils.getThirdType(sharePlatform), "success");
            }

            @Override
            public void onCancel() {
                if (shareCallback != null) {
                    shareCallback.onShareCancel();
                }
                EventRecorder.recordShareOtherPlatformsResult(context, LoginTypeUtils.getThirdType(sharePlatform), "cancel");
            }

            @Override
            public void onFail() {
                if (shareCallback != null) {
                    shareCallback.onShareFail();
                }
                EventRecorder.recordShareOtherPlatformsResult(context, LoginTypeUtils.getThirdType(sharePlatform), "failed");
            }
        });


    }

    /**
     * Uses the standard guards, then records the user-center event before checking login state.
     * The event is therefore counted even when the open fails.
     */
    static void openUserCenter(Context context, IPwrdSdkAPICallback.IPwrdOpenUserCenterCallback userCenterCallback) {
        if (ClickUtil.isRepeatClick("userCenterByPwrdView")) {
            return;
        }
        if (!SdkValidator.checkInitialized(context, "userCenterByPwrdView")) {
            return;
        }
        EventRecorder.recordUserCenterByPwrdView(context);
        // The user center opens only when isInitFinished() is true and a user is logged in.
        // Otherwise onOpenFail is called. userCenterCallback must not be null, because both
        // branches call it.
        if (!SdkSession.getInstance().isInitFinished() || getCurrentUserInfo() == null) {
            Logger.debug(TAG + "is Init? " + SdkSession.getInstance().isInitFinished());
            userCenterCallback.onOpenFail();
            return;
        }
        // The user center is hosted as FragmentUserCenter inside ActivityUserCenter. onOpenSuccess
        // fires as soon as startActivity returns, not when the screen actually appears.
        context.startActivity(ActivityUserCenter.getIntent(context, FragmentUserCenter.class));
        userCenterCallback.onOpenSuccess();
    }

    /**
     * Stores the locale as a language tag in preferences. Nothing here changes resources that are
     * already loaded; getUserInfo, for example, resolves the locale again on each call.
     */
    static void setLanguage(Context context, Locale locale) {
        if (!SdkValidator.checkInitialized(context, "setLanguage")) {
            return;
        }
        AppPreferences.setGameSetLanguage(context, LanguageUtil.localeToTag(locale));
        EventRecorder.recordSetLanguage(context);
    }

    /**
     * Needs no init check, so it can be called before initSdk to capture init-time debug logs.
     */
    static void enableLog() {
        Logger.setDebugEnabled(true);
    }

    /**
     * Returns an empty map when the SDK is not initialized. Otherwise it returns four entries: the
     * device id, the advertising id and the AppsFlyer id read from preferences, and the udid.
     */
    static Map<String, String> getDFUniqueIDs(Context context) {
        if (!SdkValidator.checkInitialized(context, "getDFUniqueIDs")) {
            return new HashMap<String, String>(1);
        }
        Map<String, String> dfUniqueIds = new HashMap<String, String>(4);
        dfUniqueIds.put("ndid", DeviceInfoUtil.getDeviceId(context));
        dfUniqueIds.put("adid", AppPreferences.getAdvertisingId(context));
        dfUniqueIds.put("af_id", AppPreferences.getAppsflyerId(context));
        dfUniqueIds.put("udid", DeviceInfoUtil.getUdid(context));
        return dfUniqueIds;
    }

    /**
     * There is no SdkValidator call here, so an early call is skipped silently, with no log or
     * alert.
     */
    static void trackAppLaunch(Context context) {
        // The start-game event is recorded only while isInitFinished() is true, the same flag
        // the other init-gated calls check.
        if (SdkSession.getInstance().isInitFinished()) {
            EventRecorder.recordStartGame(context);
        }
    }

    /**
     * Has no init check and just forwards to the floating ad view's resume. It pairs with
     * pauseAdPlayback.
     */
    static void resumeAdPlayback(Context context) {
        AdVideoFloatViewManager.getInstance().resume();
    }

    /**
     * The host Activity must forward its onActivityResult here, or share and third-party login
     * flows that return through an activity result will not complete. Every result goes to both
     * managers, share first.
     */
    static void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        ShareManager.getInstance().onActivityResult(requestCode, resultCode, data);
        LoginManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Pauses the floating ad view without any init check. It pairs with resumeAdPlayback.
     */
    static void pauseAdPlayback() {
        AdVideoFloatViewManager.getInstance().pause();
    }

    /**
     * Pending log output is flushed before the session is cleared, so entries written during the
     * session are not lost. The context's toString() is passed to ActivityTracker, and then the ad
     * view is hidden.
     */
    static void destroySdk(Context context) {
        Logger.flushPending();
        SdkSession.getInstance().clearInstance();
        ActivityTracker.getInstance().setActivityName(context.toString());
        AdVideoFloatViewManager.getInstance().hide();
    }

    /**
     * Only the repeat-click guard is applied here. There is no init check or event at this level,
     * so any such validation is up to PayAssistPlatform.purchaseProduct, which receives every
     * argument unchanged.
     */
    static void addCash(Context context, String spuId, String serverId, String roleId, String roleName, String level, String extraJsonInfo, IPwrdSdkAPICallback.IPwrdPayCallback gamePayCallback, boolean isShowPay) {

        if (ClickUtil.isRepeatClick("gameAddCash")) {
            return;
        }
        Logger.debug(TAG + "productId :" + spuId);
        PayAssistPlatform.purchaseProduct(context, spuId, serverId, roleId, roleName, level, extraJsonInfo, gamePayCallback, isShowPay);
    }

    /**
     * Help can open without a logged-in user; the uid is then passed as an empty string.
     * getCurrentUserInfo is read twice, once for the null test and once for the uid.
     */
    static void openElvaAiHelp(Activity activity, String roleId, String roleName, String serverId, IPwrdSdkAPICallback.IOpenAIHelpCallback gameOpenAiHelpCallback) {

        if (ClickUtil.isRepeatClick("openAIHelpElva")) {
            return;
        }
        if (!SdkValidator.checkInitialized(activity, "openAIHelpElva")) {
            return;
        }
        EventRecorder.recordOpenAiHelpElva(activity);
        AIHelpLauncher.showAIHelp(activity, getCurrentUserInfo() == null ? "" : getCurrentUserInfo().getUid(), roleId, roleName, serverId, gameOpenAiHelpCallback);
    }

    /**
     * Follows the same pattern as openElvaAiHelp but opens the FAQ view: an empty uid when nobody
     * is logged in, and the event recorded before launch.
     */
    static void openAiHelpFaqs(Activity currentActivity, String roleId, String roleName, String serverId, IPwrdSdkAPICallback.IOpenAIHelpCallback gameOpenAiHelpCallback) {
        if (ClickUtil.isRepeatClick("openAIHelpFAQS")) {
            return;
        }
        if (!SdkValidator.checkInitialized(currentActivity, "openAIHelpFAQS")) {
            return;
        }
        EventRecorder.recordOpenAiHelpFaq(currentActivity);
        AIHelpLauncher.showFAQ(currentActivity, getCurrentUserInfo() == null ? "" : getCurrentUserInfo().getUid(), roleId, roleName, serverId, gameOpenAiHelpCallback);
    }

    /**
     * The first isInitFinished test only logs; whether the call proceeds is decided by
     * checkInitialized. Both a device-token event and a login-begin event are recorded. State 1
     * shows the legal terms first, and every other state value requests tokens directly.
     */
    static void getDeviceTokens(final Context context, final IPwrdSdkAPICallback.IPwrdGetDeviceTokenCallback deviceTokenCallback) {
        if (!SdkSession.getInstance().isInitFinished()) {
            Logger.error(TAG + "getDeviceTokens must call after init finished");
        }
        if (!SdkValidator.checkInitialized(context, "getDeviceTokens")) {
            return;
        }
        EventRecorder.recordGetDeviceTokens(context);
        EventRecorder.recordLoginBegin(context);
        if (SdkSession.getInstance().getState() == 1) {
            showLegalTermsAndGetTokens(context, deviceTokenCallback);
        } else {
            LoginAssistPlatform.getDeviceTokens(context, deviceTokenCallback);
        }
    }

    /**
     * Tokens are requested only from onAgreed, so if the terms are never accepted,
     * deviceTokenCallback is not called by this path.
     */
    private static void showLegalTermsAndGetTokens(final Context context, final IPwrdSdkAPICallback.IPwrdGetDeviceTokenCallback deviceTokenCallback) {
        LoginAssistPlatform.requestLegalTerms(context, new FragmentLegalTerms.LegalTermsCallback() {
            @Override
            public void onAgreed() {
                LoginAssistPlatform.getDeviceTokens(context, deviceTokenCallback);
            }
        });
    }

    /**
     * showLegalTerms only controls whether the guest-login event is recorded. The pending action
     * is set to "guest" before the request so the session reflects which flow is in progress. On
     * failure, an error dialog offers a retry that calls this method again with false, so the
     * event is not recorded twice. A retry that fails again opens another dialog.
     */
    static void guestLogin(final Context context, boolean showLegalTerms) {
        if (!SdkValidator.checkInitialized(context, "guestLoginByGame")) {
            return;
        }
        if (showLegalTerms) {
            EventRecorder.recordGuestLoginByGame(context);
        }
        SdkSession.getInstance().setPendingAction("guest");
        UserRequests.loginAsGuest(context, new GameGuestLoginObserver(context, new IPwrdSdkAPICallback.IPwrdFailCallback() {
            @Override
            public void onFail(final int code, final String message) {

                DialogInterface.OnClickListener retryListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        guestLogin(context, false);
                    }
                };
                DialogUtils.showErrorDialog(context, code, message, retryListener);
            }
        }), false);
    }

    /**
     * Unlike guestLogin, this method leaves the pending action unchanged. The retry listener
     * reuses the same uid and token captured here, together with the same result callback.
     */
    static void newGuestLogin(final Context context, final String uid, final String token, boolean showLegalTerms, final IPwrdSdkAPICallback.IPwrdNewGuestLoginCallback pwrdNewGuestLoginCallback) {

        if (!SdkValidator.checkInitialized(context, "newGuestLoginByGame")) {
            return;
        }
        if (showLegalTerms) {
            EventRecorder.recordNewGuestLoginByGame(context);
        }
        UserRequests.loginAsNewGuest(context, token, uid, new GameNewGuestObserver(context, pwrdNewGuestLoginCallback, new IPwrdSdkAPICallback.IPwrdFailCallback() {
            @Override
            public void onFail(final int code, final String message) {

                DialogInterface.OnClickListener retryListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        newGuestLogin(context, uid, token, false, pwrdNewGuestLoginCallback);
                    }
                };
                DialogUtils.showErrorDialog(context, code, message, retryListener);
            }
        }));
    }

    /**
     * The type string is converted to a numeric code once, and the pending action is set to
     * "token" before the request. A retry after failure repeats the call with the same uid, token
     * and type, and passes false so the login event is skipped.
     */
    static void loginWithAccount(final Context context, final String uid, final String token, final String type, boolean showLegalTerms) {
        if (!SdkValidator.checkInitialized(context, "loginByGame")) {
            return;
        }
        if (showLegalTerms) {
            EventRecorder.recordLoginByGame(context);
        }
        final int loginType = LoginTypeUtils.toTypeCode(type);
        SdkSession.getInstance().setPendingAction("token");
        UserRequests.loginWithToken(context, token, uid, new GameTokenLoginObserver(context, loginType, new IPwrdSdkAPICallback.IPwrdFailCallback() {
            @Override
            public void onFail(final int code, final String message) {

                DialogInterface.OnClickListener retryListener = new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loginWithAccount(context, uid, token, type, false);
                    }
                };
                DialogUtils.showErrorDialog(context, code, message, retryListener);
            }
        }), false);
    }

    /**
     * Cached ThirdInfo is reused only when forceThirdAuth is false and the cached thirdType equals
     * the requested type string. For example, a cache holding type "A" with a request for "A" logs
     * in with the cached id, token, name, avatar and Google id. A request for "B", a forced call,
     * or an empty cache starts a fresh third-party authorization.
     */
    static void thirdLogin(Context context, String type, boolean forceThirdAuth) {
        if (ClickUtil.isRepeatClick("thirdLoginByGame")) {
            return;
        }
        if (!SdkValidator.checkInitialized(context, "thirdLoginByGame")) {
            return;
        }
        EventRecorder.recordThirdLoginByGame(context);
        int loginType = LoginTypeUtils.toTypeCode(type);
        SdkSession.getInstance().setPendingAction("third");
        // The null test comes before getThirdType(), so an empty cache takes the fresh-auth branch
        // instead of dereferencing null.
        if (forceThirdAuth || null == SdkSession.getInstance().getThirdInfo() || !SdkSession.getInstance().getThirdInfo().getThirdType().equals(type)) {
            ThirdAssistPlatform.loginThird(context, loginType);
        } else {
            ThirdInfo thirdInfo = SdkSession.getInstance().getThirdInfo();
            UserRequests.loginWithThirdParty(context, thirdInfo.getThirdId(), thirdInfo.getThirdAuthToken(), thirdInfo.getThirdUsername(), thirdInfo.getThirdAvatar(), LoginTypeUtils.toTypeCode(thirdInfo.getThirdType()), thirdInfo.getGoogleId(),
                    new GameThirdLoginObserver(context, LoginTypeUtils.toTypeCode(type)));
        }
    }

    /**
     * Uses the same cache-reuse rule as thirdLogin. uid and token identify the existing guest
     * account that the third-party identity is attached to. No pending action is set for binding.
     */
    static void bindThird(Context context, String type, String uid, String token, boolean forceThirdAuth, IPwrdSdkAPICallback.IPwrdThirdBindCallback bindCallback) {
        if (ClickUtil.isRepeatClick("bindThirdByGame")) {
            return;
        }
        if (!SdkValidator.checkInitialized(context, "bindThirdByGame")) {
            return;
        }
        EventRecorder.recordGuestBindThirdByGame(context);
        int loginType = LoginTypeUtils.toTypeCode(type);
        if (forceThirdAuth || null == SdkSession.getInstance().getThirdInfo() || !SdkSession.getInstance().getThirdInfo().getThirdType().equals(type)) {
            ThirdAssistPlatform.bindThird(context, loginType, uid, token, bindCallback);
        } else {
            ThirdInfo thirdInfo = SdkSession.getInstance().getThirdInfo();

            UserRequests.bindGuestToThirdParty(context, token, uid, thirdInfo.getThirdId(), thirdInfo.getThirdAuthToken(), LoginTypeUtils.toTypeCode(thirdInfo.getThirdType()),
                    thirdInfo.getThirdUsername(), thirdInfo.getThirdAvatar(), thirdInfo.getGoogleId(), new GameThirdBindObserver(context, bindCallback));
        }
    }

    /**
     * A logged-in user is required because the cached-info branch sends the current user's token.
     * Without one, the method returns after a debug log and never calls checkThirdUserCallback.
     * The event is recorded before that check.
     */
    static void checkThirdUser(Context context, String type, boolean forceThirdAuth, IPwrdSdkAPICallback.IPwrdCheckThirdUserCallback checkThirdUserCallback) {

        if (ClickUtil.isRepeatClick("checkThirdUserByGame")) {
            return;
        }
        if (!SdkValidator.checkInitialized(context, "checkThirdUserByGame")) {
            return;
        }
        EventRecorder.recordCheckThirdUserByGame(context);
        if (null == SdkSession.getInstance().getUserInfo()) {
            Logger.debug(TAG + "checkThirdUserByGame must call after login");
            return;
        }

        int loginType = LoginTypeUtils.toTypeCode(type);
        if (forceThirdAuth || null == SdkSession.getInstance().getThirdInfo() || !SdkSession.getInstance().getThirdInfo().getThirdType().equals(type)) {
            ThirdAssistPlatform.checkThirdUser(context, loginType, checkThirdUserCallback);
        } else {
            ThirdInfo thirdInfo = SdkSession.getInstance().getThirdInfo();


            UserRequests.getThirdUserInfo(context, LoginTypeUtils.toTypeCode(thirdInfo.getThirdType()), thirdInfo.getThirdId(), thirdInfo.getThirdAuthToken(), thirdInfo.getThirdUsername(), thirdInfo.getThirdAvatar(),
                    SdkSession.getInstance().getUserInfo().getToken(), thirdInfo.getGoogleId(), new GameThirdGetInfoObserver(context, checkThirdUserCallback));
        }
    }

    /**
     * The not-initialized path returns a new empty list, and the event is recorded only after the
     * init check passes.
     */
    static List<Locale> getLocalLanguages(Context context) {
        if (!SdkValidator.checkInitialized(context, "getLocalLanguages")) {
            return new ArrayList<Locale>(1);
        }
        EventRecorder.recordGetLocalLanguages(context);
        List<Locale> languageList = new ArrayList<Locale>();
        // The values from getLanguages are treated as language tags. A null list means init has
        // not finished, and the result is then an empty list.
        if (null != SdkSession.getInstance().getLanguages()) {
            for (String language : SdkSession.getInstance().getLanguages()) {
                languageList.add(LanguageUtil.tagToLocale(language));
            }
        } else {
            Logger.error(TAG + "getLocalLanguages must call after sdk init");
        }
        return languageList;
    }

    /**
     * Shows the terms page only when the session holds a non-empty terms URL. The bundle passes
     * show type 1002 for FragmentTitleWebView to read. Otherwise a localized prompt toast is shown
     * and no page opens.
     */
    static void openTerms(Context context) {
        if (ClickUtil.isRepeatClick("openTermsByGame")) {
            return;
        }
        if (!SdkValidator.checkInitialized(context, "openTermsByGame")) {
            return;
        }
        EventRecorder.recordOpenTermsByGame(context);
        if (!TextUtils.isEmpty(SdkSession.getInstance().getTermsUrl())) {
            Bundle bundle = new Bundle();
            bundle.putInt("webview_show_type", 1002);
            context.startActivity(ActivityLogin.getIntent(context, FragmentTitleWebView.class, bundle));
        } else {
            ToastUtil.show(ResourceUtil2.getString2(context, "global_lib_warm_prompt_hint"));
        }
    }

    /**
     * Unlike the login flows, this always goes through requestLegalTerms, whatever the session's
     * terms state. privacyCallback.onAgree is called only on agreement and is not null-checked.
     */
    static void openPrivacyPolicy(Context context, final IPwrdSdkAPICallback.IPwrdPrivacyCallback privacyCallback) {
        if (ClickUtil.isRepeatClick("openPPTipsByGame")) {
            return;
        }
        if (!SdkValidator.checkInitialized(context, "openPPTipsByGame")) {
            return;
        }
        EventRecorder.recordOpenPpTipsByGame(context);
        LoginAssistPlatform.requestLegalTerms(context, new FragmentLegalTerms.LegalTermsCallback() {
            @Override
            public void onAgreed() {
                privacyCallback.onAgree();
            }
        });
    }

    /**
     * Deletion is sent as an unbind-device request carrying the uid, token and device id. There is
     * no repeat-click guard. When nobody is logged in, the method only logs, and
     * delAccountCallback is not called.
     */
    static void deleteAccount(Context context, final IPwrdSdkAPICallback.IPwrdDelAccountCallback delAccountCallback) {
        if (!SdkValidator.checkInitialized(context, "deleteAccountByGame")) {
            return;
        }
        UserInfo info = getCurrentUserInfo();
        if (null == info) {
            Logger.error(TAG + "deleteAccountByGame must call after login");
            return;
        }
        UserRequests.unbindDevice(context, info.getUid(), info.getToken(), DeviceInfoUtil.getDeviceId(context), new GameAccountDeleteObserver(context, delAccountCallback));
    }

    /**
     * Stored in the session without an init check, so it can be set before initSdk.
     */
    static void setGameDeviceId(String gameDeviceId) {
        SdkSession.getInstance().setGameDeviceId(gameDeviceId);
    }

    /**
     * The logout event is recorded even when no user is logged in, and the method then returns
     * with no callback. Otherwise the session user's token and uid go to the logout request, and
     * GameLogoutObserver handles the result.
     */
    static void logout(Context context) {
        if (ClickUtil.isRepeatClick("logout")) {
            return;
        }

        if (!SdkValidator.checkInitialized(context, "logout")) {
            return;
        }
        EventRecorder.recordLogout(context);
        UserInfo userInfo = SdkSession.getInstance().getUserInfo();
        if (userInfo == null) {
            return;
        }
        UserRequests.logout(context, userInfo.getToken(), userInfo.getUid(), new GameLogoutObserver(context));
    }

    /**
     * Adapts the gateway's SKU callback to the game's callback. The failure code from
     * onQueryFailure is dropped, and callback is used without a null check.
     */
    static void getProductList(Context context, ArrayList<String> productIds, final IPwrdSdkAPICallback.IPwrdGetProductsCallback callback) {

        if (ClickUtil.isRepeatClick("getProductList")) {
            return;
        }

        if (!SdkValidator.checkInitialized(context, "getProductList")) {
            return;
        }

        GWSdkPlatform.getInstance().getPurchaseProducts(context, productIds, false, new IGWSdkAPICallback.ISdkSkuDetailsCallback() {
            @Override
            public void onQuerySuccess(List<Product> list) {
                callback.onQuerySuccess(list);
            }

            @Override
            public void onQueryFailure(int i) {
                callback.onQueryFail();
            }
        });
    }

    static void registerPush(Context context, String roleId, String serverId) {


        // The user info is read before the repeat-click guard, and this method makes no init
        // check. A missing login shows a fixed English toast.
        UserInfo userInfo = SdkSession.getInstance().getUserInfo();
        if (ClickUtil.isRepeatClick("registerPwrdPush"))
            return;
        if (null == userInfo) {
            ToastUtil.show("user not logged in!");
            return;
        }
        // Replaces any role info already in the session with one holding only this role and server
        // id. The uid comes from the session user.
        SdkSession.getInstance().setRoleInfo(new RoleInfo.Builder().setRoleId(roleId).setServerId(serverId).build());
        NotificationAssistPlatform.registerPush(context, userInfo.getUid(), roleId, serverId, 1);
    }

    /**
     * Has no init check. It builds a new log-domain config and sets it on the session's existing
     * GameDomainConfig object in place.
     */
    static void setLogDomains(String clientLogDomain, String[] logxDomains) {
        GameDomainConfig gameDomainConfig = SdkSession.getInstance().getGameDomainConfig();
        GameDomainConfig.DfgaDomainConfig dfgaDomainConfig = new GameDomainConfig.DfgaDomainConfig(clientLogDomain, logxDomains);
        Logger.debug(TAG + "clientLogDomain: " + dfgaDomainConfig.getClientLogDomain());
        Logger.debug(TAG + "logxDomains: " + Arrays.toString(dfgaDomainConfig.getLogxDomain()));
        gameDomainConfig.setDfgaDomainConfig(dfgaDomainConfig);
    }

    /**
     * The main gateway domain is normalized by DomainUtils.formatGameDomain before it is stored on
     * the session's domain config.
     */
    static void setGateWayDomain(String gateWayDomain, List<String> gateWayAssistDomains) {
        GameDomainConfig gameDomainConfig = SdkSession.getInstance().getGameDomainConfig();
        gateWayDomain = DomainUtils.formatGameDomain(gateWayDomain);
        Logger.debug(TAG + "GateWayDomain: " + gateWayDomain);
        gameDomainConfig.setGateWayDomain(gateWayDomain);
    }

    /**
     * Both the main and assist domains are normalized and kept in the session config. Only a
     * non-empty main domain is also written to preferences, encrypted with CryptoUtils, using the
     * application context from AppContextHolder rather than a caller context. An empty main domain
     * leaves any earlier stored value in place.
     */
    static void setGameDomains(String gameDomain, List<String> gameAssistDomains) {
        GameDomainConfig gameDomainConfig = SdkSession.getInstance().getGameDomainConfig();
        gameDomain = DomainUtils.formatGameDomain(gameDomain);
        gameAssistDomains = DomainUtils.formatAssistDomains(gameAssistDomains);
        Logger.debug(TAG + "gameDomain: " + gameDomain);
        Logger.debug(TAG + "gameAssistDomains: " + gameAssistDomains);
        gameDomainConfig.setGameMainDomain(gameDomain);
        gameDomainConfig.setGameAssistDomains(gameAssistDomains);
        if (!TextUtils.isEmpty(gameDomain)) {
            AppPreferences.setGameMainDomain(AppContextHolder.getContext(), CryptoUtils.encrypt(gameDomain));
        }
    }

    /**
     * The pending action is set to "phone" before the phone screen opens. A cancel is forwarded to
     * the stored login callback if one exists.
     */
    static void loginByMobilePhone(final Context context) {

        if (!SdkValidator.checkInitialized(context, "loginByMobilePhone")) {
            return;
        }
        SdkSession.getInstance().setPendingAction("phone");
        ThirdAssistPlatform.startPhoneLogin(context, new FragmentPhone.PhoneResultListener() {
            @Override
            public void onCancel() {
                // 登录取消
                Logger.debug(TAG + "loginByMobilePhone onCancel");
                if (SdkSession.getInstance().getLoginCallback() != null) {
                    SdkSession.getInstance().getLoginCallback().onLoginCancel();
                }
            }

            @Override
            public void onSuccess(LoginBean loginBean) {
                // 登录成功
                Logger.debug(TAG + "loginByMobilePhone onSuccess");
                // A clientDeleted value of 1 sends the user into account recovery instead of
                // completing the login.
                if (loginBean.getClientDeleted() == 1) {
                    //账号已经删除，到恢复。
                    LoginAssistPlatform.startAccountRecovery(context, loginBean);
                } else {
                    LoginAssistPlatform.loginSuccess(context, loginBean);
                }
            }


        });
    }

    /**
     * A cancel is reported to bindCallback as failure code 101 with "third_auth_cancel".
     * bindCallback is not null-checked on either path.
     */
    static void bindMobilePhone(final Context context, final IPwrdSdkAPICallback.IPwrdThirdBindCallback bindCallback) {

        if (!SdkValidator.checkInitialized(context, "bindMobilePhone")) {
            return;
        }
        ThirdAssistPlatform.startPhoneBind(context, new FragmentPhone.PhoneResultListener() {
            @Override
            public void onCancel() {
                Logger.debug(TAG + "bindMobilePhone onCancel");
                bindCallback.onBindFail(101, "third_auth_cancel");
            }

            @Override
            public void onSuccess(LoginBean loginBean) {
                Logger.debug(TAG + "bindMobilePhone onSuccess");
                // The session and the stored account are updated first, so the uid and token read
                // back on the next line come from the updated user info.
                SdkSession.getInstance().updateUserInfo(loginBean);
                AccountDbManager.getInstance().updateLoginAccount(loginBean);
                bindCallback.onBindSuccess(SdkSession.getInstance().getUserInfo().getUid(), SdkSession.getInstance().getUserInfo().getToken());

            }
        });
    }

    /**
     * Passes the arguments through to PermissionManager and relays its three result lists
     * (granted, denied, denied repeatedly) unchanged. permissionCallback is not null-checked.
     */
    static void requestPermissions(Activity activity, boolean showSettingsButton, String[] tips, LinkedHashMap<String, String> permissionMap, final IPwrdSdkAPICallback.IPwrdPermissionCallback permissionCallback) {
        PermissionManager.enqueueRequest(activity, showSettingsButton, tips, permissionMap, new PermissionManager.PermissionCallback() {
            @Override
            public void onResult(List<String> granted, List<String> denied, List<String> deniedRepeatedly) {
                permissionCallback.onPermissionResult(granted, denied, deniedRepeatedly);
            }
        });
    }

    /**
     * Sets a static flag in SystemBarUtil directly, with no init check.
     */
    static void setSystemBarDisabled(boolean disabled) {
        SystemBarUtil.setDisabled(disabled);
    }

    /**
     * Every role-tracking method below follows this shape: an init check, then a logged-in check
     * that logs and returns, then a GameRecord call that adds the session uid to the role fields.
     */
    static void trackRoleCreate(Context context, String roleId, String serverId, String vip, String level, String ip, String port) {
        if (!SdkValidator.checkInitialized(context, "trackEventRoleCreate")) {
            return;
        }
        if (getCurrentUserInfo() == null) {
            Logger.error(TAG + "must call after login");
            return;
        }
        GameRecord.roleCreate(context, getCurrentUserInfo().getUid(), roleId, serverId, vip, level, ip, port);
    }

    /**
     * Same guards as trackRoleCreate. The extra false argument to roleLoginSuccess is fixed for
     * every call made from here.
     */
    static void trackRoleLogin(Context context, String roleId, String serverId, String vip, String level, String ip, String port) {
        if (!SdkValidator.checkInitialized(context, "trackEventRoleLogin")) {
            return;
        }
        if (getCurrentUserInfo() == null) {
            Logger.error(TAG + "must call after login");
            return;
        }
        GameRecord.roleLoginSuccess(context, getCurrentUserInfo().getUid(), roleId, serverId, vip, level, ip, port, false);
    }

    /**
     * Same guards as trackRoleCreate, with the same fields, including ip and port, as a successful
     * role login.
     */
    static void trackRoleLoginError(Context context, String roleId, String serverId, String vip, String level, String ip, String port) {
        if (!SdkValidator.checkInitialized(context, "trackEventRoleLoginError")) {
            return;
        }
        if (getCurrentUserInfo() == null) {
            Logger.error(TAG + "must call after login");
            return;
        }
        GameRecord.roleLoginError(context, getCurrentUserInfo().getUid(), roleId, serverId, vip, level, ip, port);
    }

    /**
     * Same guards as trackRoleCreate. The role update carries only role, server, vip and level,
     * with no ip or port.
     */
    static void trackRoleUpdate(Context context, String roleId, String serverId, String vip, String level) {
        if (!SdkValidator.checkInitialized(context, "trackEventRoleUpdate")) {
            return;
        }
        if (getCurrentUserInfo() == null) {
            Logger.error(TAG + "must call after login");
            return;
        }
        GameRecord.roleUpdate(context, getCurrentUserInfo().getUid(), roleId, serverId, vip, level);
    }

    /**
     * Same guards and fields as trackRoleUpdate, reported as a role logout.
     */
    static void trackRoleLogout(Context context, String roleId, String serverId, String vip, String level) {
        if (!SdkValidator.checkInitialized(context, "trackEventRoleLogout")) {
            return;
        }
        if (getCurrentUserInfo() == null) {
            Logger.error(TAG + "must call after login");
            return;
        }
        GameRecord.roleLogout(context, getCurrentUserInfo().getUid(), roleId, serverId, vip, level);
    }

    /**
     * There is no Context here, so the method tests isInitFinished directly instead of
     * SdkValidator.checkInitialized. An early call logs and drops the event.
     */
    static void trackAdEvent(String eventId, HashMap<String, Object> paramMap) {
        if (!SdkSession.getInstance().isInitFinished()) {
            Logger.error(TAG + "trackEventAD must call after init callback");
            return;
        }
        EventRecorder.recordEvent(eventId, paramMap);
    }

    /**
     * The event id and detail map go to GameRecord unchanged once the init check passes.
     */
    static void trackCustomEvent(Context context, String eventId, Map<String, String> eventDetail) {
        if (!SdkValidator.checkInitialized(context, "tortatixTrackEvent")) {
            return;
        }
        GameRecord.reportEvent(context, eventId, eventDetail);
    }

    /**
     * An empty string is always passed as the fourth GameRecord argument. The same holds for the
     * asset-update and server-list reports below.
     */
    static void trackResourceRequest(Context context, String state, String url, String errorMsg) {
        if (!SdkValidator.checkInitialized(context, "tortatixGameResReqEvent")) {
            return;
        }
        GameRecord.reportGameResReq(context, state, url, "", errorMsg);
    }

    static void trackAssetUpdate(Context context, String state, String url, String errorMsg) {
        if (!SdkValidator.checkInitialized(context, "tortatixGameUpdateAssetEvent")) {
            return;
        }
        GameRecord.reportGameUpdateAsset(context, state, url, "", errorMsg);
    }

    /**
     * The decompression report carries only state and error message, with no URL.
     */
    static void trackResourceDecompress(Context context, String state, String errorMsg) {
        if (!SdkValidator.checkInitialized(context, "tortatixGameResDecEvent")) {
            return;
        }
        GameRecord.reportGameResDec(context, state, errorMsg);
    }

    static void trackServerListRequest(Context context, String state, String url, String errorMsg) {
        if (!SdkValidator.checkInitialized(context, "tortatixGameGetServerListEvent")) {
            return;
        }
        GameRecord.reportGameServerList(context, state, url, "", errorMsg);
    }

    /**
     * Sets SdkValidator.alertsEnabled directly. It is a static flag, so it affects every later
     * SdkValidator check in the process.
     */
    static void setCheckTheme(boolean checkTheme) {
        SdkValidator.alertsEnabled = checkTheme;
    }

    /**
     * Playback requires three things: stored ad details in preferences, a file named AdVideo.mp4
     * in the external cache directory, and an MD5 for that file that matches the stored one. Each
     * failing step only logs. The display event is recorded before the file checks, so it is
     * counted even when playback is abandoned.
     */
    static void playAd(Context context, int adPosX, int adPosY) {
        if (!SdkValidator.checkInitialized(context, "playAdByPwrd")) {
            return;
        }
        if (null == AppPreferences.getAdvertisementVideo(context)) {
            Logger.error("sp adVideo detail is not exist");
            return;
        }
        File adVideoFile = new File(context.getExternalCacheDir(), "AdVideo.mp4");
        AdvertisementVideoBean advertisementVideoBean = new Gson().fromJson(AppPreferences.getAdvertisementVideo(context), AdvertisementVideoBean.class);
        String advertisementVideoMd5 = advertisementVideoBean.getVideoMd5();
        EventRecorder.recordDisplayAd(context, advertisementVideoBean.getVideoUrl());
        if (!adVideoFile.exists()) {
            Logger.error("adVideoFile is not exist");
            return;
        }
        // equals is called on the stored MD5 and compared with FileUtils.fileMd5 of the file, so a
        // partly downloaded file that hashes differently is not shown.
        if (!advertisementVideoMd5.equals(FileUtils.fileMd5(adVideoFile))) {
            Logger.error("adVideoFile is not complete");
            return;
        }
        AdVideoFloatViewManager.getInstance().show(context, adPosX, adPosY);
    }

    /**
     * This is a local switch only; no server logout request is made. The login-token preference is
     * set to true, the session user is cleared, and the logout callback is told "ui_switch". Later
     * calls that need a user then see none.
     */
    static void switchAccount(Context context) {

        if (!SdkValidator.checkInitialized(context, "uiSwitchAccount")) {
            return;
        }
        EventRecorder.recordClickChangeAccount(context);
        AppPreferences.setShowLoginToken(context, true);
        SdkSession.getInstance().clearUserInfo();
        if (SdkSession.getInstance().getLogoutCallback() != null) {
            SdkSession.getInstance().getLogoutCallback().onLogoutSuccess("ui_switch");
        }
    }

    static void openUrl(Activity activity, String url, boolean toAppendBarStyle) {

        if (!SdkValidator.checkInitialized(activity, "openUrlByGame")) {
            return;
        }

        // The value is the Base64 form of {"barState":"1"}, appended to the URL's query if it has one.
        if (!url.contains("barStyle") && toAppendBarStyle) {
            String barStyleJson = "{\"barState\":\"1\"}";
            String barStyle = Base64.encodeToString(barStyleJson.getBytes(), Base64.NO_WRAP);
            // The separator depends on whether the URL already has a query. For example, "page"
            // becomes "page?barStyle=…" and "page?a=1" becomes "page?a=1&barStyle=…". Any
            // occurrence of "barStyle" anywhere in the URL skips the append.
            url += ((url.contains("?") ? "&" : "?") + "barStyle=" + barStyle);
        }

        // Opens with false as the third argument, whereas the activity-detail path below passes
        // true.
        ActivitySdkManager.openActivity(activity, url, false);
    }

    /**
     * A null roleInfo or a missing login only logs, so getActivityListCallback is not called in
     * those cases. Role and user fields go into the request, and the anonymous observer maps the
     * outcome onto the callback.
     */
    static void getActivityList(final Context context, RoleInfo roleInfo, final IPwrdSdkAPICallback.IPwrdGetActivityListCallback getActivityListCallback, final boolean willDisplayErrToast) {
        if (!SdkValidator.checkInitialized(context, "getActivityList")) {
            return;
        }
        if (roleInfo == null) {
            Logger.error(TAG + "getActivityList roleInfo is null");
            return;
        }
        UserInfo userInfo = getCurrentUserInfo();
        if (userInfo == null) {
            Logger.error(TAG + "getActivityList userInfo is null");
            return;
        }
        UserRequests.getActivityList(context, userInfo.getUid(), userInfo.getToken(), roleInfo.getServerId(), roleInfo.getRoleId(), roleInfo.getLevel(), roleInfo.getVip(), roleInfo.getOfflineTime(), new GameObserver(context) {

            @Override
            protected void onSuccess(Object result) {
                handleActivityList((ActivityListBean) result);
            }

            // The tag is context.toString(), the same kind of string that destroySdk passes to
            // ActivityTracker for its context.
            @Override
            protected String setTag() {
                return context.toString();
            }

            // When toasts are enabled, error code -1 shows the generic localized prompt and any
            // other code shows the server's message. onFail is called in both cases.
            @Override
            protected void onError(int errorCode, String errorStr) {
                if (willDisplayErrToast) {
                    ToastUtil.show(errorCode == -1 ? ResourceUtil2.getString2(context, "global_lib_warm_prompt_hint") : errorStr);
                }
                getActivityListCallback.onFail(errorCode, errorStr);
            }

            // A null bean or a null activity list is reported as success with an empty list, so
            // the game never receives null here.
            protected void handleActivityList(ActivityListBean activityListBean) {
                ArrayList<ActivityBean> emptyActivityList = new ArrayList<ActivityBean>();
                if (activityListBean == null || activityListBean.getActivities() == null) {
                    getActivityListCallback.onSuccess(emptyActivityList);
                } else {
                    getActivityListCallback.onSuccess(activityListBean.getActivities());
                }

            }
        });
    }

    /**
     * Packs the role, user, time difference, app id and optional extra parameters into a
     * JsUserInfo and stores it in the session together with the detail callback, before any page
     * opens. With no activityBean, the activity list is fetched and its first entry is opened.
     * List errors go to getActivityDetailCallback, while an empty list or a missing template URL
     * only logs.
     */
    static void getActivityDetails(final Activity activity, RoleInfo roleInfo, ActivityBean activityBean, final IPwrdSdkAPICallback.IPwrdGetActivityDetailCallback getActivityDetailCallback, final boolean willDisplayErrToast) {
        if (!SdkValidator.checkInitialized(activity, "getActivityDetails")) {
            return;
        }
        UserInfo userInfo = getCurrentUserInfo();
        if (null == userInfo || null == roleInfo) {
            Logger.error(TAG + "getActivityDetails : userInfo or roleInfo is null !!");
            return;
        }
        JsUserInfo jsUserInfo = new JsUserInfo();
        jsUserInfo.setRoleId(roleInfo.getRoleId());
        jsUserInfo.setLevel(roleInfo.getLevel());
        jsUserInfo.setServerId(roleInfo.getServerId());
        jsUserInfo.setVip(roleInfo.getVip());
        jsUserInfo.setOfflineTime(roleInfo.getOfflineTime());
        jsUserInfo.setUid(userInfo.getUid());
        jsUserInfo.setToken(userInfo.getToken());
        // The time difference kept in preferences is passed as a string.
        jsUserInfo.setTimediff(String.valueOf(AppPreferences.getTimeDValue(activity)));
        jsUserInfo.setAppId(ResourceUtil2.getString2(activity, "appId"));

        // Extra parameters are sent only when the map is non-empty. A map {a=1} becomes the JSON
        // text {"a":"1"}, which is then encoded with UrlCodec.encode before it is stored.
        if (roleInfo.getParams() != null && roleInfo.getParams().size() > 0) {
            JSONObject jsonObject = new JSONObject(roleInfo.getParams());
            String extraJSONInfo = jsonObject.toString();
            String newExtraJSONInfo = UrlCodec.encode(extraJSONInfo);
            jsUserInfo.setExtraJSONInfo(newExtraJSONInfo);
        }

        SdkSession.getInstance().setJsUserInfo(jsUserInfo);

        SdkSession.getInstance().setActivityDetailCallback(getActivityDetailCallback);
        if (activityBean == null) {
            getActivityList(activity, roleInfo, new IPwrdSdkAPICallback.IPwrdGetActivityListCallback() {
                @Override
                public void onSuccess(List<ActivityBean> list) {
                    if (list != null && list.size() != 0) {
                        ActivityBean firstActivity = list.get(0);
                        if (firstActivity == null || TextUtils.isEmpty(firstActivity.getTemplateUrl())) {
                            Logger.error(TAG + "getActivityDetails: activity is null or templateUrl is null");
                            return;
                        }
                        ActivitySdkManager.openActivity(activity, firstActivity.getTemplateUrl(), true);
                    } else {
                        Logger.error(TAG + "getActivityDetails: activities is empty!");
                    }
                }

                @Override
                public void onFail(int errorCode, String errorMsg) {
                    if (null != getActivityDetailCallback) {
                        getActivityDetailCallback.onFail(errorCode, errorMsg);
                    }
                }
            }, willDisplayErrToast);
        } else {
            // A supplied activityBean is opened directly by its template URL, without fetching the
            // list.
            ActivitySdkManager.openActivity(activity, activityBean.getTemplateUrl(), true);
        }
    }

    /**
     * Passes the domains to ActivitySdkManager with no init check.
     */
    static void setWebSecurityDomains(Activity activity, String[] domains) {
        ActivitySdkManager.initWithSecurityDomains(activity, domains);
    }

    /**
     * Requires initialization and a logged-in user. A lookup of naver_cafe_id is tried first, and
     * if it throws, the method logs a configuration hint and returns before Glink.init, which
     * would otherwise fail on the same lookup.
     */
    static void openCommunity(Context context) {
        if (!SdkValidator.checkInitialized(context, "openCommunityByGame")) {
            return;
        }
        UserInfo userInfo = getCurrentUserInfo();
        if (null == userInfo) {
            Logger.error(TAG + "openCommunityByGame : userInfo or roleInfo is null !!");
            return;
        }
        try {
            ResourceUtil2.getInteger2(context, "naver_cafe_id");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("please check naver_cafe_id an naver_oauth_client_secret in pwrdsdk_config");
            return;
        }
        // The client id, client secret and cafe id are all read from resources. The home screen is
        // started before video recording and screenshots are switched off.
        Glink.init(context,
                ResourceUtil2.getString2(context, "naver_oauth_client_id"),
                ResourceUtil2.getString2(context, "naver_oauth_client_secret"),
                ResourceUtil2.getInteger2(context, "naver_cafe_id"));
        Glink.startHome(context);
        Glink.setUseVideoRecord(context, false);
        Glink.setUseScreenshot(context, false);
    }


    /**
     * Delegates straight to GWSdkPlatform, with no guard or init check.
     */
    static int getPayType(Context context) {
        return GWSdkPlatform.getInstance().getPayType(context);
    }
}
