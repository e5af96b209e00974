/*
 * Opens the AIHelp chat or FAQ screens through ELvaChatServiceSdk, initializing that SDK first
 * when needed. showAIHelp and showFAQ each show a loading dialog and hand prepareSession two
 * callbacks: one builds the extra-data map and opens the screen on the UI thread, and the other
 * dismisses the dialog on failure. prepareSession fetches the game config from the server while
 * SdkSession says AIHelp is not initialized, then passes control to applyConfig. applyConfig sets
 * the chat language and then either runs the open callback at once or starts SDK init with that
 * callback. The initialized flag in SdkSession is the shared state that picks between these paths,
 * and init can set it before any open request.
 */
package com.tortatix.pwrdsdk_lib.aihelp;

import android.app.Activity;
import android.text.TextUtils;

import com.ljoy.chatbot.sdk.ELvaChatServiceSdk;
import com.tortatix.pwrdsdk_base.resource.ResourceUtil2;
import com.tortatix.pwrdsdk_base.util.LoadingDialogUtil;
import com.tortatix.pwrdsdk_base.util.Logger;
import com.tortatix.pwrdsdk_base.util.ToastUtil;
import com.tortatix.pwrdsdk_base.ui.view.LoadingDialog;
import com.tortatix.pwrdsdk_lib.IPwrdSdkAPICallback;
import com.tortatix.pwrdsdk_lib.SdkSession;
import com.tortatix.pwrdsdk_lib.api.UserRequests;
import com.tortatix.pwrdsdk_lib.api.observer.ConfigObserver;
import com.tortatix.pwrdsdk_lib.bean.AIHelpConfigBean;
import com.tortatix.pwrdsdk_lib.bean.GetConfigBean;
import com.tortatix.pwrdsdk_lib.utils.DeviceInfoUtil;
import com.tortatix.pwrdsdk_lib.utils.LanguageUtil;

import java.util.HashMap;
import java.util.Locale;

public class AIHelpLauncher {

    /**
     * Returns silently when the config is null or any of app id, secret and domain is empty, so
     * the flag stays unset and a later open request goes through the config fetch.
     */
    public static void init(Activity activity, AIHelpConfigBean config) {
        if (config == null || TextUtils.isEmpty(config.getAppId())
                || TextUtils.isEmpty(config.getAppSecret())
                || TextUtils.isEmpty(config.getDomain())) {
            return;
        }
        // This callback only records the flag and opens nothing; applyConfig registers its own
        // callback through the same setter before it initializes.
        ELvaChatServiceSdk.setOnInitializedCallback(new ELvaChatServiceSdk.OnInitializationCallback() {
            @Override
            public void onInitialized() {
                SdkSession.getInstance().setAiHelpInitialized(true);
            }
        });
        // The SDK takes the secret first, then the domain, then the app id, the same order
        // applyConfig uses.
        ELvaChatServiceSdk.init(
                activity,
                config.getAppSecret(),
                config.getDomain(),
                config.getAppId());
    }

    public static void showAIHelp(final Activity activity, final String userId,
                                  String roleId, String userName, String serverId, IPwrdSdkAPICallback.IOpenAIHelpCallback callback) {
        // Read on the calling thread and captured by the anonymous callbacks below.
        final long versionCode = DeviceInfoUtil.getAppVersionCode(activity);
        // The dialog is shown at once and closed on both outcomes: by the open runnable on
        // success, or by the DismissCallback on every failure path in prepareSession and
        // applyConfig.
        final LoadingDialog loadingDialog = LoadingDialogUtil.show(activity);
        prepareSession(activity, userId, userName, callback,
                new ELvaChatServiceSdk.OnInitializationCallback() {
                    @Override
                    public void onInitialized() {
                        // Posted to the UI thread because onInitialized can come from the SDK's
                        // init callback as well as directly from applyConfig, which may run on the
                        // config request's callback thread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Extra data sent with the chat session: SDK version string, app
                                // version code, role id and two device identifiers.
                                HashMap<String, Object> extraData = new HashMap<>(3);
                                extraData.put("pwrdSDKVersion", "1.6.4");
                                extraData.put("versionCode", versionCode);
                                extraData.put("roleId", roleId);
                                extraData.put("ndid", DeviceInfoUtil.getDeviceId(activity));
                                extraData.put("udid", DeviceInfoUtil.getUdid(activity));
                                LoadingDialogUtil.dismiss(loadingDialog);
                                // getAiHelpConfig is non-null here because applyConfig checked it
                                // before this callback could run.
                                ELvaChatServiceSdk.showElva(userName, userId, serverId, SdkSession.getInstance().getAiHelpConfig().getShowVip(), extraData);
                                // Setting the flag makes later open requests skip both the config
                                // fetch and SDK init and run their open callback directly.
                                SdkSession.getInstance().setAiHelpInitialized(true);
                                callback.onOpenSuccess();
                            }
                        });
                    }
                }, new DismissCallback() {
                    @Override
                    public void onDismiss() {
                        LoadingDialogUtil.dismiss(loadingDialog);
                    }
                });
    }

    /**
     * Unlike showAIHelp, the player uid, name and server id are put in the extra-data map, because
     * showFAQs takes only the map; uid and name still reach prepareSession as the SDK user id and
     * name.
     */
    public static void showFAQ(Activity activity, String playerUid, String roleId,
                               String playerName, String serverId, final IPwrdSdkAPICallback.IOpenAIHelpCallback callback) {
        final long versionCode = DeviceInfoUtil.getAppVersionCode(activity);
        final LoadingDialog loadingDialog = LoadingDialogUtil.show(activity);
        prepareSession(activity, playerUid, playerName, callback,
                new ELvaChatServiceSdk.OnInitializationCallback() {
                    @Override
                    public void onInitialized() {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //在onInitialized中设置一次
                                SdkSession.getInstance().setAiHelpInitialized(true);

                                HashMap extraData = new HashMap<>(1);
                                // The session config's showVip value is sent under the key
                                // showContactButtonFlag.
                                extraData.put("showContactButtonFlag", SdkSession.getInstance().getAiHelpConfig().getShowVip());
                                extraData.put("playerUid", playerUid);
                                extraData.put("playerName", playerName);
                                extraData.put("serverId", serverId);
                                extraData.put("pwrdSDKVersion", "1.6.4");
                                extraData.put("versionCode", versionCode);
                                extraData.put("roleId", roleId);
                                extraData.put("ndid", DeviceInfoUtil.getDeviceId(activity));
                                extraData.put("udid", DeviceInfoUtil.getUdid(activity));
                                LoadingDialogUtil.dismiss(loadingDialog);
                                ELvaChatServiceSdk.showFAQs(extraData);
                                callback.onOpenSuccess();
                            }
                        });
                    }
                }, new DismissCallback() {
                    @Override
                    public void onDismiss() {
                        LoadingDialogUtil.dismiss(loadingDialog);
                    }
                });
    }

    /**
     * Decides whether a config fetch is needed before applyConfig; every path ends in either the
     * open callback or onOpenFail plus onDismiss.
     */
    private static void prepareSession(final Activity activity, final String userId, final String userName, final IPwrdSdkAPICallback.IOpenAIHelpCallback callback, final ELvaChatServiceSdk.OnInitializationCallback initCallback, final DismissCallback dismissCallback) {
        if (!SdkSession.getInstance().isAiHelpInitialized()) {
            // Runs only while the SDK is not yet marked initialized, so config is fetched at most
            // once per successful init.
            UserRequests.fetchGameConfig(activity, false)
                    .subscribe(new ConfigObserver(activity, new ConfigObserver.ConfigCallback() {
                                @Override
                                public void onConfigLoaded(GetConfigBean result) {
                                    //保存接口返回的初始化数据
                                    SdkInitializer.updateInitData(activity, result);

                                    //缓存配置
                                    SdkInitializer.cacheConfig(activity, result);

                                    // Runs after both SdkInitializer calls, since applyConfig
                                    // reads its AIHelp config from SdkSession.
                                    applyConfig(activity, userId, userName, callback, initCallback, dismissCallback);
                                }

                                @Override
                                public void onConfigFail(int errorCode, String message) {
                                    // The "not configured" toast shows only for error code -1. For
                                    // every failure the caller gets onOpenFail and the loading
                                    // dialog is dismissed.
                                    if (errorCode == -1) {
                                        ToastUtil.show(ResourceUtil2.getString2(LanguageUtil.applyLocale(activity, LanguageUtil.resolveLocale(activity)), "global_lib_service_not_config"));
                                    }
                                    callback.onOpenFail();
                                    dismissCallback.onDismiss();
                                }
                            }
                    ));
        } else {
            // Already initialized: no fetch, applyConfig goes straight to the open callback.
            applyConfig(activity, userId, userName, callback, initCallback, dismissCallback);
        }
    }

    /**
     * Applies the same non-empty check as init, this time to the config held in SdkSession.
     */
    private static void applyConfig(final Activity activity, final String userId, final String userName, final IPwrdSdkAPICallback.IOpenAIHelpCallback callback, final ELvaChatServiceSdk.OnInitializationCallback initCallback, final DismissCallback dismissCallback) {
        AIHelpConfigBean config = SdkSession.getInstance().getAiHelpConfig();

        if (config != null && !TextUtils.isEmpty(config.getAppId())
                && !TextUtils.isEmpty(config.getAppSecret())
                && !TextUtils.isEmpty(config.getDomain())) {
            // Resolves the locale, turns it into a tag, then normalizes that tag into the language
            // value passed to AIHelp; both forms are logged.
            Locale locale = LanguageUtil.resolveLocale(activity);
            String sdkAiHelpLanguage = LanguageUtil.localeToTag(locale);
            String aiHelpLanguage = LanguageUtil.normalizeLanguage(sdkAiHelpLanguage);
            Logger.debug("--AIHelperAssistPlatform--set AIHelp language (sdk type): " + sdkAiHelpLanguage);
            Logger.debug("--AIHelperAssistPlatform--set AIHelp language (AIHelp type): " + aiHelpLanguage);
            // 设置SDK语言接口
            ELvaChatServiceSdk.setSDKLanguage(aiHelpLanguage);
            // When initialized, the open callback runs synchronously on the current thread;
            // otherwise it is registered, the user id and name are set, and init starts, with the
            // callback firing once the SDK reports itself ready.
            if (SdkSession.getInstance().isAiHelpInitialized()) {
                initCallback.onInitialized();
            } else {
                ELvaChatServiceSdk.setOnInitializedCallback(initCallback);
                ELvaChatServiceSdk.setUserId(userId);
                ELvaChatServiceSdk.setUserName(userName);
                ELvaChatServiceSdk.init(activity, config.getAppSecret(), config.getDomain(), config.getAppId());
            }
        } else {
            // Same message as the error code -1 path in prepareSession; the caller gets onOpenFail
            // and the loading dialog is closed.
            ToastUtil.show(ResourceUtil2.getString2(LanguageUtil.applyLocale(activity, LanguageUtil.resolveLocale(activity)), "global_lib_service_not_config"));
            callback.onOpenFail();
            dismissCallback.onDismiss();
        }
    }

    /**
     * Invoked only on failure paths, to close the loading dialog that the open methods showed.
     */
    public interface DismissCallback {
        void onDismiss();
    }
}
