/*
 * Forwards a game's SDK calls to PwrdSdkApi and decides which thread each forwarded call runs on.
 * Methods that open screens, pay, share, query products, register push or track events take an
 * Activity or cast the given Context to one. They then pass a Runnable to runOnUiThread, so the
 * PwrdSdkApi call runs on the main thread. Getters, domain setters and lifecycle hooks call
 * PwrdSdkApi directly on the caller's thread. The class keeps no state of its own, and most
 * methods are protected behind a package-private constructor, so games reach them through a
 * subclass that widens access. The nested classes hold string constants for login types, logout
 * methods, languages, third-party login types, device-ID keys and log states.
 */
package com.tortatix.pwrdsdk_lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.tortatix.pwrdsdk_base.util.Logger;
import com.tortatix.pwrdsdk_lib.bean.ActivityBean;
import com.tortatix.pwrdsdk_lib.bean.RoleInfo;
import com.tortatix.pwrdsdk_lib.bean.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * @Description: 游戏入口
 */
public class PwrdSDKPlatform {

    //构造函数
    PwrdSDKPlatform() {

    }

    /**
     * 功能：完成 SDK 初始化
     * 参数：Activity对象
     * 回调：初始化回调，登陆回调，登出回调
     */
    protected void initPwrd(final Activity activity,
                            final IPwrdSdkAPICallback.IPwrdInitCallback iPwrdInitCallback,
                            final IPwrdSdkAPICallback.IPwrdLoginCallback iPwrdLoginCallback,
                            final IPwrdSdkAPICallback.IPwrdLogoutCallback iPwrdLogoutCallback) {
        // initSdk receives all three callbacks in one call, so the login and logout callbacks are
        // handed over at init time rather than per login. runOnUiThread runs the Runnable at once
        // when called on the main thread and otherwise queues it. Called from a worker thread,
        // this method therefore returns before initialization has started.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PwrdSdkApi.initSdk(activity, iPwrdInitCallback, iPwrdLoginCallback, iPwrdLogoutCallback);
            }
        });
    }

    /**
     * 功能：注销登录
     * 参数：Activity 对象
     */
    public void logout(final Context context) {
        // The cast throws ClassCastException for any Context that is not an Activity, such as an
        // Application context, before anything is posted. The same holds for every other method in
        // this class that casts its Context.
        final Activity activity = (Activity) context;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Passes the original Context rather than the cast Activity; both refer to the
                // same object.
                PwrdSdkApi.logout(context);
            }
        });
    }


    /**
     * 功能：账号切换
     * 参数：Activity 对象
     * 回调：登录回调接口
     */
    protected void uiSwitchAccount(final Context context) {
        final Activity activity = (Activity) context;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PwrdSdkApi.switchAccount(context);
            }
        });
    }

    /**
     * 功能：获取账号信息
     * 参数：Context 对象
     * 回调：UserInfo
     */
    protected UserInfo getUserInfo(Context context) {
        // Runs synchronously on the calling thread with no UI-thread hop, so it returns whatever
        // PwrdSdkApi holds at that moment. If initPwrd was just called from a worker thread, its
        // posted init may not have run yet.
        return PwrdSdkApi.getUserInfo(context);
    }


    /**
     * 功能：获取本地支持的语言列表，并返回
     * 回调：Locale 列表
     */
    protected List<Locale> getLocalLanguages(Context context) {
        return PwrdSdkApi.getLocalLanguages(context);
    }


    /**
     * 功能：设置游戏语言
     */
    protected void setLanguage(Context context, final Locale locale) {
        // context is captured by the Runnable although it is not declared final; Java allows this
        // because it is never reassigned.
        Activity activity = (Activity) context;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PwrdSdkApi.setLanguage(context, locale);
            }
        });

    }

    /**
     * 功能： 获取设备唯一标识 : ndid adid udid af_id
     * 回调：设备唯一标识
     */
    protected Map<String, String> getDFUniqueIDs(Context context) {
        // Synchronous. The doc names ndid, adid, udid and af_id, and the ID class below holds
        // those same key strings.
        return PwrdSdkApi.getDFUniqueIDs(context);
    }


    /**
     * 功能： 开启debug模式
     * 回调：无
     */
    protected void startDebug() {
        // Turns logging on through PwrdSdkApi.enableLog, while isDebugMode reads
        // Logger.isLogEnabled from the base library directly. The two agree only as far as
        // enableLog drives that Logger flag.
        PwrdSdkApi.enableLog();
    }

    /**
     * 功能： 是否是 debug 模式
     * 回调：无
     * 注意：SDK debug 模式状态查询
     */
    protected boolean isDebugMode() {
        return Logger.isLogEnabled();
    }

    /**
     * 功能：分享其他平台
     * 回调：IShareCallback 回调接口
     */
    protected void shareOtherPlatforms(final Context context,
                                       // 分享到目标平台
                                       final int sharePlatform,
                                       // 分享类型
                                       final int shareType,
                                       // 分享内容具体数据
                                       final Object shareContent,
                                       //回调接口
                                       final IPwrdSdkAPICallback.IShareCallback iShareCallback) {
        // sharePlatform and shareType are raw ints and shareContent is an untyped Object. This
        // layer checks none of them, so any mismatch between type and content is left to
        // shareToPlatform.
        final Activity activity = (Activity) context;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PwrdSdkApi.shareToPlatform(context, sharePlatform, shareType, shareContent, iShareCallback);
            }
        });
    }


    /**
     * 功能：打开ai客服
     * 参数：游戏角色ID、角色名、服务器ID
     * 回调：IOpenAIHelpCallback
     */
    protected void openAIHelpElva(final Activity activity, final String gameRoleId,
                                  final String gameRoleName, final String gameRoleServer, final IPwrdSdkAPICallback.IOpenAIHelpCallback callback) {
        // Takes an Activity directly, so no cast is needed; the role ID, name and server strings
        // go through unchanged, nulls included.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PwrdSdkApi.openElvaAiHelp(activity, gameRoleId, gameRoleName, gameRoleServer, callback);

            }
        });

    }

    /**
     * Same arguments and thread handling as openAIHelpElva, but routed to openAiHelpFaqs instead
     * of openElvaAiHelp.
     */
    protected void openAIHelpFAQS(final Activity activity, final String gameRoleId,
                                  final String gameRoleName, final String gameRoleServer, final IPwrdSdkAPICallback.IOpenAIHelpCallback callback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PwrdSdkApi.openAiHelpFaqs(activity, gameRoleId, gameRoleName, gameRoleServer, callback);
            }
        });

    }

    /**
     * 功能：获取商品列表
     * 参数：Context 对象、商品ids 列表
     * 回调：IPwrdGetProductsCallback 回调商品列表
     */
    protected void getProductList(final Context context, final ArrayList<String> productIds,
                                  final IPwrdSdkAPICallback.IPwrdGetProductsCallback iPwrdGetProductsCallback) {

        // productIds is handed over as the same ArrayList instance. If the caller changes the list
        // before the posted Runnable runs, getProductList sees the changed list.
        final Activity activity = (Activity) context;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PwrdSdkApi.getProductList(context, productIds, iPwrdGetProductsCallback);
            }
        });
    }


    /**
     * 功能：支付
     * 参数：productId 商品Id
     * gamePaySuccessUrl:游戏支付成功地址
     * 回调：支付回调接口
     */
    protected void gameAddCash(final Context context, final String productId, final String gameOrderId, final String gameRoleId,
                               final String gameServerId, final String gamePaySuccessUrl,
                               final String gameExtraInfo, final IPwrdSdkAPICallback.IPwrdPayCallback iPwrdPayCallback, final boolean isUI) {
        // isUI is forwarded as given; the UI subclass exposes only an overload that always passes
        // true.
        final Activity activity = (Activity) context;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                PwrdSdkApi.addCash(context, productId, gameOrderId, gameRoleId, gameServerId, gamePaySuccessUrl,
                        gameExtraInfo, iPwrdPayCallback, isUI);
            }
        });
    }

    /**
     * 功能：获取活动列表
     * 参数：context
     * RoleInfo
     * 回调：IPwrdGetActivityListCallback
     */
    protected void getActivityList(final Context context, final RoleInfo roleInfo,
                                   final IPwrdSdkAPICallback.IPwrdGetActivityListCallback iPwrdGetActivityListCallback, final boolean isFromUI) {
        // isFromUI is forwarded as given; the UI subclass exposes only an overload that always
        // passes true.
        final Activity activity = (Activity) context;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PwrdSdkApi.getActivityList(context, roleInfo, iPwrdGetActivityListCallback, isFromUI);
            }
        });
    }


    /**
     * 功能：角色创建统计事件
     * 参数：Context 对象， 角色id 服务器id  vip  等级 ip  端口
     * 回调：无
     */

    protected void trackEventRoleCreate(final Context context, final String roleId, final String serverId, final String vip,
                                        final String level, final String ip, final String port) {
        // Role events take vip, level, ip and port as strings, so numeric values must be converted
        // by the caller. Create, login and login-error carry ip and port, while update and logout
        // do not.
        final Activity activity = (Activity) context;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PwrdSdkApi.trackRoleCreate(context, roleId, serverId, vip, level, ip, port);
            }
        });
    }

    /**
     * 功能：角色登录统计事件
     * 参数：Context 对象， 角色id 服务器id  vip  等级 ip  端口
     * 回调：无
     */

    protected void trackEventRoleLogin(final Context context, final String roleId, final String serverId, final String vip,
                                       final String level, final String ip, final String port) {
        final Activity activity = (Activity) context;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                PwrdSdkApi.trackRoleLogin(context, roleId, serverId, vip, level, ip, port);
            }
        });
    }

    /**
     * 功能：角色登录报错日志统计
     * 参数：Context 对象， 角色id 服务器id  vip  等级 ip  端口
     * 回调：无
     */

    protected void trackEventRoleLoginError(final Context context, final String roleId, final String serverId, final String vip,
                                            final String level, final String ip, final String port) {

        // Same arguments and thread hop as trackEventRoleLogin; only the PwrdSdkApi target
        // differs.
        final Activity activity = (Activity) context;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PwrdSdkApi.trackRoleLoginError(context, roleId, serverId, vip, level, ip, port);
            }
        });

    }

    /**
     * 功能：角色更新日志统计
     * 参数：Context 对象， 角色id 服务器id  vip  等级
     * 回调：无
     */
    protected void trackEventRoleUpdate(final Context context, final String roleId, final String serverId, final String vip,
                                        final String level) {
        final Activity activity = (Activity) context;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PwrdSdkApi.trackRoleUpdate(context, roleId, serverId, vip, level);
            }
        });
    }


    /**
     * 功能：角色注销统计事件
     * 参数：Context 对象， 角色id 服务器id  vip  等级
     * 回调：无
     */
    protected void trackEventRoleLogout(final Context context, final String roleId, final String serverId, final String vip,
                                        final String level) {
        final Activity activity = (Activity) context;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PwrdSdkApi.trackRoleLogout(context, roleId, serverId, vip, level);

            }
        });
    }

    /**
     * 功能：广告统计事件
     * 参数：Context 对象， eventName 事件名  map 事件参数
     * 回调：无
     */
    protected void trackEventAD(final Context context, final String eventName, final HashMap<String, Object> eventValues) {
        // The cast Activity serves only to reach the UI thread. trackAdEvent receives neither the
        // Activity nor the Context, just the event name and values.
        final Activity activity = (Activity) context;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PwrdSdkApi.trackAdEvent(eventName, eventValues);
            }
        });
    }

    /**
     * 功能：自定义事件统计
     * 参数：Context 对象， eventName 事件名  map 事件参数
     * 回调：无
     */
    protected void tortatixTrackEvent(final Context context, final String eventName, final Map<String, String> eventValues) {
        // eventValues is a Map of String to String, unlike the HashMap of String to Object in
        // trackEventAD, so custom events carry string values only.
        final Activity activity = (Activity) context;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PwrdSdkApi.trackCustomEvent(context, eventName, eventValues);
            }
        });
    }


    /**
     * 功能：资源请求事件统计
     * 参数：Context 对象， 状态 url 错误信息
     * 回调：无
     */
    protected void tortatixGameResReqEvent(final Context context, final String state, final String url, final String errorMsg) {
        // state is a free String. The RecorderState constants supply begin, success and error, but
        // nothing here checks that the value is one of them; the same applies to the other
        // tortatixGame event methods.
        final Activity activity = (Activity) context;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PwrdSdkApi.trackResourceRequest(context, state, url, errorMsg);
            }
        });
    }

    /**
     * 功能：资源更新事件统计
     * 参数：Context 对象， 状态 url 错误信息
     * 回调：无
     */
    protected void tortatixGameUpdateAssetEvent(final Context context, final String state, final String url, final String errorMsg) {
        final Activity activity = (Activity) context;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                PwrdSdkApi.trackAssetUpdate(context, state, url, errorMsg);
            }
        });
    }

    /**
     * 功能：资源解压结果统计
     * 参数：Context 对象， 状态 错误信息
     * 回调：无
     */
    protected void tortatixGameResDecEvent(final Context context, final String state, final String errorMsg) {
        // Carries only state and errorMsg, with no url, unlike the request, update and server-list
        // events.
        final Activity activity = (Activity) context;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PwrdSdkApi.trackResourceDecompress(context, state, errorMsg);
            }
        });
    }

    /**
     * 功能：获取服务器列表结果统计
     * 参数：Context 对象， 状态 url 错误信息
     * 回调：无
     */
    protected void tortatixGameGetServerListEvent(final Context context, final String state, final String url, final String errorMsg) {
        final Activity activity = (Activity) context;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PwrdSdkApi.trackServerListRequest(context, state, url, errorMsg);
            }
        });
    }


    /**
     * 功能：设置游戏设备id
     * 回调：无
     */
    protected void setGameDeviceId(final String gameDeviceId) {
        // Needs no Context and runs on the calling thread, so it does not depend on an Activity
        // being available.
        PwrdSdkApi.setGameDeviceId(gameDeviceId);
    }


    /**
     * 功能：设置域名
     * 参数：单个域名或则若干域名
     * 回调：无
     */
    protected void setGameDomain(String pwrdDomain, List<String> pwrdDomains) {
        // The domain setters run synchronously and pass both a single domain and a collection.
        // Game and gateway domains take a List, while statistics domains take an array.
        PwrdSdkApi.setGameDomains(pwrdDomain, pwrdDomains);
    }

    /**
     * 功能：设置域名
     * 参数：单个域名或则若干域名
     * 回调：无
     */
    protected void setGateWayDomain(String pwrdDomain, List<String> pwrdDomains) {
        PwrdSdkApi.setGateWayDomain(pwrdDomain, pwrdDomains);
    }


    /**
     * 功能：设置域名
     * 参数：单个域名或则若干域名
     * 回调：无
     */
    protected void setStatisticsDomain(String pwrdDomain, String[] pwrdDomains) {
        // Named setStatisticsDomain here but routed to PwrdSdkApi.setLogDomains.
        PwrdSdkApi.setLogDomains(pwrdDomain, pwrdDomains);
    }


    /**
     * 功能：Pwrd 身份 Push
     * 参数：roleid serverid
     * 回调：无
     */
    protected void registerPwrdPush(final Context context, final String gameRoleId, final String gameServerId) {
        final Activity activity = (Activity) context;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PwrdSdkApi.registerPush(context, gameRoleId, gameServerId);
            }
        });

    }


    /**
     * 功能：设置是否显示 Navigatorbar
     * 参数：boolean
     * 回调：无
     */
    protected void setNavigationBarVisibility(final boolean enabled) {
        // The value becomes the system-bar util's disabled flag.
        PwrdSdkApi.setSystemBarDisabled(enabled);
    }


    /**
     * 功能：申请权限
     * 参数：是否显示设置、提示文案、权限
     * 回调：IPwrdPermissionCallback
     */
    protected void requestPermission(final Activity activity,
                                     final boolean isShowSetting,
                                     final String[] tips,
                                     final LinkedHashMap<String, String> perms,
                                     final IPwrdSdkAPICallback.IPwrdPermissionCallback callback) {
        // perms is a LinkedHashMap, so iterating it yields the permissions in the order the caller
        // inserted them; tips and perms are passed through unchanged.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PwrdSdkApi.requestPermissions(activity, isShowSetting, tips, perms, callback);
            }
        });
    }


    /**
     * 功能：Activity onRestart 时调用
     * 参数：activity
     * 回调：无
     */
    protected void onRestart(Context context) {
        // Nothing is restarted here; returning to the Activity is reported to PwrdSdkApi as an app
        // launch.
        PwrdSdkApi.trackAppLaunch(context);
    }

    /**
     * 功能：Activity onResume 时调用
     * 参数：activity
     * 回调：无
     */
    protected void onResume(Context context) {
        // Resumes ad playback; onPause below is the matching pause.
        PwrdSdkApi.resumeAdPlayback(context);
    }

    /**
     * 功能：销毁资源
     * 参数：activity
     * 回调：无
     */
    protected void onDestroy(Context context) {
        // Runs destroySdk synchronously on the caller's thread, unlike initPwrd, which is posted
        // to the UI thread.
        PwrdSdkApi.destroySdk(context);
    }

    /**
     * 功能：Activity onPause 时调用
     * 参数：activity
     * 回调：无
     */
    public void onPause(Context context) {
        // The Context argument is ignored, because pauseAdPlayback takes no arguments.
        PwrdSdkApi.pauseAdPlayback();
    }

    /**
     * 功能：转发 Activity 的 onActivityResult
     * 回调：无
     */
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // All three values are forwarded unchanged; data may be null, as the annotation allows.
        PwrdSdkApi.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 功能：设置是否检查主题
     * 回调：无
     */
    protected void setCheckTheme(boolean checkTheme) {
        PwrdSdkApi.setCheckTheme(checkTheme);
    }

    /**
     * 功能：暴露给游戏调用看广告
     * 参数：窗口位置 x、y
     * 回调：无
     */
    protected void playAdByPwrd(final Context context, final int windowParamsX, final int windowParamsY) {
        final Activity activity = (Activity) context;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // windowParamsX and windowParamsY are passed through as raw ints, with no bounds
                // applied at this layer.
                PwrdSdkApi.playAd(context, windowParamsX, windowParamsY);
            }
        });

    }


    /**
     * 功能：暴露给游戏调用打开webview
     * 参数：activity url 是否显示导航栏
     * 回调：无
     */
    protected void openUrlByGame(final Activity activity, final String url, final boolean showNavbar) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PwrdSdkApi.openUrl(activity, url, showNavbar);
            }
        });

    }


    /**
     * 功能：获取活动信息
     * 参数：context activity
     * 回调：IPwrdGetActivityDetailCallback
     */
    protected void getActivityDetails(Activity activity, RoleInfo roleInfo, ActivityBean activityBean,
                                      IPwrdSdkAPICallback.IPwrdGetActivityDetailCallback callback, boolean isFromUI) {
        // None of these parameters is declared final, yet all are captured by the Runnable; Java
        // allows this because none is reassigned.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PwrdSdkApi.getActivityDetails(activity, roleInfo, activityBean, callback, isFromUI);
            }
        });

    }

    /**
     * 功能：设置网页安全域名
     * 回调：无
     */
    protected void setWebSecurityDomains(final Activity activity, final String[] domains) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PwrdSdkApi.setWebSecurityDomains(activity, domains);
            }
        });
    }

    /**
     * 功能：打开社区
     * 回调：无
     */
    protected void openCommunityByGame(final Context context) {
        final Activity activity = (Activity) context;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PwrdSdkApi.openCommunity(context);
            }
        });
    }

    /**
     * 功能：获取支付渠道id
     */
    protected int getPayChannelId(Context context) {
        // Synchronous. It returns whatever getPayType reports for this context.
        return PwrdSdkApi.getPayType(context);
    }

    /**
     * 登录类型
     */
    public static final class LOGIN_METHOD {
        /**
         * LOGIN_METHOD and TYPE share the value third but differ for guest: this class uses guest,
         * while TYPE uses ge.
         */
        public static final String GUEST = "guest";
        public static final String PHONE = "phone";
        public static final String THIRD = "third";
        public static final String TOKEN = "token";
    }


    /**
     * 注销方式
     */
    public static final class LOGOUT_METHOD {
        /**
         * UI_LOGOUT is the value PwrdSDKUIPlatform.logout stores in SdkSession before it logs out.
         */
        public static final String GAME_LOGOUT = "game_logout";
        public static final String UI_SWITCH = "ui_switch";
        public static final String NEW_GUEST = "new_guest";
        public static final String DELETE_USER = "delete_user";
        public static final String UI_LOGOUT = "ui_logout";
    }

    /***
     * SDK 支持的语言枚举
     */
    public static final class Languages {

        /**
         * Two-letter lowercase codes in the same form as a Locale's language part; for example,
         * Locale.JAPANESE.getLanguage() returns ja, matching JA.
         */
        public static final String VI = "vi";
        public static final String EN = "en";
        public static final String JA = "ja";
        public static final String KO = "ko";
        public static final String AR = "ar";
        public static final String IT = "it";
        public static final String PT = "pt";
        public static final String RU = "ru";
        public static final String FR = "fr";
        public static final String DE = "de";
        public static final String ES = "es";
        // 泰文
        public static final String TH = "th";
        public static final String MS = "ms";
        public static final String TR = "tr";
        public static final String PL = "pl";
        public static final String NL = "nl";

    }

    /**
     * 第三方登录
     */
    public static final class THIRD_TYPE {
        /**
         * Some values are short forms: FACEBOOK is fb and GOOGLEPLAY is gp, while GOOGLE is
         * spelled out, so compare against the constants rather than the field names.
         */
        public static final String FACEBOOK = "fb";
        public static final String VK = "vk";
        public static final String GOOGLE = "google";
        public static final String GOOGLEPLAY = "gp";
        /**
         * PHONE holds phone, the same string as LOGIN_METHOD.PHONE.
         */
        public static final String PHONE = "phone";
        public static final String NAVER = "naver";
    }

    /**
     * 登录类型
     */
    public static final class TYPE {
        public static final String GUEST = "ge";
        public static final String THIRD = "third";
    }

    /**
     * 设备唯一标识的 key
     */
    public static final class ID {
        /**
         * These are the key strings listed in the getDFUniqueIDs doc.
         */
        public static final String ND_ID = "ndid";
        public static final String UD_ID = "udid";
        public static final String AD_ID = "adid";
        public static final String AF_ID = "af_id";
    }

    /**
     * Pwrd 服务器的 log 状态值
     */
    public static final class RecorderState {
        /**
         * Begin, Success and Error hold begin, success and error. The tortatixGame event methods
         * take state as a free String that these constants can fill.
         */
        public static final String Begin = "begin";
        public static final String Success = "success";
        public static final String Error = "error";
    }

}
