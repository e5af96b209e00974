/*
 * Exposes the platform's SDK calls to the game through one shared instance. The class extends
 * PwrdSDKPlatform, whose constructor and most methods are not public, and overrides those methods
 * as public so game code outside the package can call them. Almost every override just calls
 * super, which does the UI-thread hop and forwards to PwrdSdkApi. Two entry points are new here:
 * the login view and the user center. gameAddCash, getActivityList and getActivityDetails are
 * narrowed to overloads that always pass true for their UI flag, and logout also records UI_LOGOUT
 * in SdkSession.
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

/**
 * @Description: 游戏入口
 */
public final class PwrdSDKUIPlatform extends PwrdSDKPlatform {

    /**
     * Holder idiom: the JVM initializes InstanceHolder, and so creates the instance, only on the
     * first getInstance call. Class initialization is thread-safe, so concurrent first calls still
     * share one object.
     */
    private static class InstanceHolder {
        private static PwrdSDKUIPlatform instance = new PwrdSDKUIPlatform();
    }

    /**
     * Every call returns the same object.
     */
    public static PwrdSDKUIPlatform getInstance() {
        return InstanceHolder.instance;
    }


    /**
     * Private, so getInstance is the only way to obtain one; the parent's package-private
     * constructor is reachable because both classes share the package.
     */
    private PwrdSDKUIPlatform() {

    }

    /**
     * 功能：打开 pwrd 登陆页面
     * 参数：Activity
     */
    public void loginByPwrdView(final Context context) {
        // Casts to Activity like the parent's methods, so a non-Activity Context throws
        // ClassCastException before the login view is posted to the UI thread.
        final Activity activity = (Activity) context;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PwrdSdkApi.openLoginView(context);
            }
        });
    }

    /**
     * 功能：游戏主动调用进入用户中心
     * 参数：Context
     * 回调：IPwrdOpenUserCenterCallback 回调接口
     */
    public void userCenterByPwrdView(final Context context, final IPwrdSdkAPICallback.IPwrdOpenUserCenterCallback iPwrdOpenUserCenterCallback) {
        // The callback reaches openUserCenter only when the posted Runnable runs, not at call
        // time.
        final Activity activity = (Activity) context;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                PwrdSdkApi.openUserCenter(context, iPwrdOpenUserCenterCallback);
            }
        });
    }

    /**
     * 功能：完成 SDK 初始化
     * 参数：Activity对象
     * 回调：初始化回调，登陆回调，登出回调
     */
    @Override
    public void initPwrd(final Activity activity,
                         final IPwrdSdkAPICallback.IPwrdInitCallback iPwrdInitCallback,
                         final IPwrdSdkAPICallback.IPwrdLoginCallback iPwrdLoginCallback,
                         final IPwrdSdkAPICallback.IPwrdLogoutCallback iPwrdLogoutCallback) {
        // Widens the parent's protected initPwrd to public; the UI-thread post happens in the
        // parent.
        super.initPwrd(activity, iPwrdInitCallback, iPwrdLoginCallback, iPwrdLogoutCallback);
    }

    /**
     * 功能：注销登录，记录注销方式为 UI 注销
     * 参数：Activity 对象
     */
    @Override
    public void logout(final Context context) {
        // This value is stored before super.logout posts the task, so it is already set when the
        // logout actually runs.
        SdkSession.getInstance().setLogoutMethod(LOGOUT_METHOD.UI_LOGOUT);
        // super.logout casts context only after the method is stored. A non-Activity Context
        // therefore leaves UI_LOGOUT recorded even though the ClassCastException stops the logout
        // itself.
        super.logout(context);
    }

    /**
     * 功能：获取账号信息
     * 参数：Context 对象
     * 回调：UserInfo
     */
    @Override
    public UserInfo getUserInfo(Context context) {
        // Like the other bare super calls here, this only widens access from protected to public.
        return super.getUserInfo(context);
    }

    /**
     * 功能：获取本地支持的语言列表，并返回
     * 回调：Locale 列表
     */
    @Override
    public List<Locale> getLocalLanguages(Context context) {
        return super.getLocalLanguages(context);
    }

    /**
     * 功能：设置游戏语言
     */
    @Override
    public void setLanguage(Context context, Locale locale) {
        super.setLanguage(context, locale);
    }


    /**
     * 功能： 获取设备唯一标识 : ndid adid udid af_id
     * 回调：设备唯一标识
     */
    @Override
    public Map<String, String> getDFUniqueIDs(Context context) {
        return super.getDFUniqueIDs(context);
    }


    /**
     * 功能： 开启debug模式
     * 回调：无
     */
    @Override
    public void startDebug() {
        super.startDebug();
    }


    /**
     * 功能： 是否是 debug 模式
     * 回调：无
     * 注意：SDK debug 模式状态查询
     */
    @Override
    public boolean isDebugMode() {
        return super.isDebugMode();
    }


    /**
     * 功能：分享其他平台
     * 回调：IShareCallback 回调接口
     */
    @Override
    public void shareOtherPlatforms(final Context context, final int sharePlatform, final int shareType, final Object shareContent,
                                    final IPwrdSdkAPICallback.IShareCallback iShareCallback) {
        super.shareOtherPlatforms(context, sharePlatform, shareType, shareContent, iShareCallback);
    }

    /**
     * 功能：打开ai客服
     * 参数：游戏角色ID、角色名、服务器ID
     * 回调：IOpenAIHelpCallback
     */
    @Override
    public void openAIHelpElva(final Activity activity, final String gameRoleId, final String gameRoleName,
                               final String gameRoleServer, final IPwrdSdkAPICallback.IOpenAIHelpCallback iOpenAIHelpCallback) {
        super.openAIHelpElva(activity, gameRoleId, gameRoleName, gameRoleServer, iOpenAIHelpCallback);
    }

    /**
     * 功能：打开ai客服 FAQ
     * 参数：游戏角色ID、角色名、服务器ID
     * 回调：IOpenAIHelpCallback
     */
    @Override
    public void openAIHelpFAQS(final Activity activity, final String gameRoleId, final String gameRoleName,
                               final String gameRoleServer, final IPwrdSdkAPICallback.IOpenAIHelpCallback iOpenAIHelpCallback) {
        super.openAIHelpFAQS(activity, gameRoleId, gameRoleName, gameRoleServer, iOpenAIHelpCallback);
    }


    /**
     * 功能：获取商品列表
     * 参数：Context 对象、商品ids 列表
     * 回调：IPwrdGetProductsCallback 回调商品列表
     */
    @Override
    public void getProductList(final Context context, final ArrayList<String> productIds, final IPwrdSdkAPICallback.IPwrdGetProductsCallback iPwrdGetProductsCallback) {
        super.getProductList(context, productIds, iPwrdGetProductsCallback);
    }


    /**
     * 功能：支付
     * 参数：productId 商品Id
     * gamePaySuccessUrl:游戏支付成功地址
     * 回调：支付回调接口
     */
    public void gameAddCash(final Context context, final String productId, final String gameOrderId, final String gameRoleId,
                            final String gameServerId, final String gamePaySuccessUrl,
                            final String gameExtraInfo, final IPwrdSdkAPICallback.IPwrdPayCallback iPwrdPayCallback) {
        // Not an override: the parameter list drops isUI and fixes it at true. Game code outside
        // the package cannot reach the nine-argument parent version, which stays protected, so it
        // always gets the UI payment path.
        super.gameAddCash(context, productId, gameOrderId, gameRoleId, gameServerId, gamePaySuccessUrl,
                gameExtraInfo, iPwrdPayCallback, true);
    }


    /**
     * 功能：获取活动列表
     * 参数：角色信息
     * 回调：IPwrdGetActivityListCallback 回调接口
     */
    public void getActivityList(final Context context, final RoleInfo roleInfo,
                                final IPwrdSdkAPICallback.IPwrdGetActivityListCallback iPwrdGetActivityListCallback) {
        // An overload, not an override: isFromUI is fixed at true, and the four-argument parent
        // version stays protected.
        super.getActivityList(context, roleInfo, iPwrdGetActivityListCallback, true);
    }

    /**
     * 功能：设置域名
     * 参数：单个域名或则若干域名
     * 回调：无
     */
    @Override
    public void setGateWayDomain(String pwrdDomain, List<String> pwrdDomains) {
        super.setGateWayDomain(pwrdDomain, pwrdDomains);
    }

    /**
     * 功能：角色创建统计事件
     * 参数：Context 对象， 角色id 服务器id  vip  等级 ip  端口
     * 回调：无
     */

    @Override
    public void trackEventRoleCreate(final Context context, final String roleId, final String serverId,
                                     final String vip, final String level, final String ip,
                                     final String port) {
        super.trackEventRoleCreate(context, roleId, serverId, vip, level, ip, port);
    }

    /**
     * 功能：角色登录统计事件
     * 参数：Context 对象， 角色id 服务器id  vip  等级 ip  端口
     * 回调：无
     */

    @Override
    public void trackEventRoleLogin(final Context context, final String roleId, final String serverId, final String vip,
                                    final String level, final String ip, final String port) {
        super.trackEventRoleLogin(context, roleId, serverId, vip, level, ip, port);
    }


    /**
     * 功能：角色登录报错日志统计
     * 参数：Context 对象， 角色id 服务器id  vip  等级 ip  端口
     * 回调：无
     */


    @Override
    public void trackEventRoleLoginError(final Context context, final String roleId, final String serverId,
                                         final String vip, final String level, final String ip,
                                         final String port) {
        super.trackEventRoleLoginError(context, roleId, serverId, vip, level, ip, port);
    }


    /**
     * 功能：角色更新日志统计
     * 参数：Context 对象， 角色id 服务器id  vip  等级
     * 回调：无
     */

    @Override
    public void trackEventRoleUpdate(final Context context, final String roleId, final String serverId,
                                     final String vip, final String level) {
        super.trackEventRoleUpdate(context, roleId, serverId, vip, level);
    }

    /**
     * 功能：角色注销统计事件
     * 参数：Context 对象， 角色id 服务器id  vip  等级
     * 回调：无
     */

    @Override
    public void trackEventRoleLogout(final Context context, final String roleId, final String serverId,
                                     final String vip, final String level) {
        super.trackEventRoleLogout(context, roleId, serverId, vip, level);
    }


    /**
     * 功能：广告事件
     * 参数：Context 对象， eventName 事件名  map 事件参数
     * 回调：无
     */
    @Override
    public void trackEventAD(final Context context, final String eventName,
                             final HashMap<String, Object> eventValues) {

        // eventValues must be a HashMap rather than any Map, because the parent's signature
        // requires one.
        super.trackEventAD(context, eventName, eventValues);
    }


    /**
     * 功能：自定义事件
     * 参数：Context eventName Map
     * 回调：无
     */

    @Override
    public void tortatixTrackEvent(final Context context, final String eventName, final Map<String, String> eventValues) {
        super.tortatixTrackEvent(context, eventName, eventValues);
    }


    /**
     * 功能：设置游戏设备id
     * 回调：无
     */
    @Override
    public void setGameDeviceId(final String gameDeviceId) {
        super.setGameDeviceId(gameDeviceId);
    }


    /**
     * 功能：设置log域名
     * 参数：单个域名或则若干域名
     * 回调：无
     */
    @Override
    public void setStatisticsDomain(String pwrdDomain, String[] pwrdDomains) {
        // Reaches PwrdSdkApi.setLogDomains through the parent.
        super.setStatisticsDomain(pwrdDomain, pwrdDomains);
    }


    /**
     * 功能：设置域名
     * 参数：单个域名或则若干域名
     * 回调：无
     */
    @Override
    public void setGameDomain(String pwrdDomain, List<String> pwrdDomains) {
        super.setGameDomain(pwrdDomain, pwrdDomains);
    }


    /**
     * 功能：资源请求事件统计
     * 参数：Context 对象， 状态 url 错误信息
     * 回调：无
     */
    @Override
    public void tortatixGameResReqEvent(final Context context, final String state, final String url, final String errorMsg) {
        super.tortatixGameResReqEvent(context, state, url, errorMsg);
    }

    /**
     * 功能：资源更新事件统计
     * 参数：Context 对象， 状态 url 错误信息
     * 回调：无
     */
    @Override
    public void tortatixGameUpdateAssetEvent(final Context context, final String state, final String url, final String errorMsg) {
        super.tortatixGameUpdateAssetEvent(context, state, url, errorMsg);
    }

    /**
     * 功能：资源解压结果统计
     * 参数：Context 对象， 状态 错误信息
     * 回调：无
     */
    @Override
    public void tortatixGameResDecEvent(final Context context, final String state, final String errorMsg) {
        super.tortatixGameResDecEvent(context, state, errorMsg);
    }

    /**
     * 功能：获取服务器列表结果统计
     * 参数：Context 对象， 状态 url 错误信息
     * 回调：无
     */
    @Override
    public void tortatixGameGetServerListEvent(final Context context, final String state, final String url, final String errorMsg) {
        super.tortatixGameGetServerListEvent(context, state, url, errorMsg);
    }


    /**
     * 功能：Pwrd 身份 Push
     * 参数：roleid serverid
     * 回调：无
     */
    @Override
    public void registerPwrdPush(final Context context, final String roleId, final String serverId) {
        super.registerPwrdPush(context, roleId, serverId);
    }

    /**
     * 功能：申请权限
     * 参数：是否显示设置、提示文案、权限
     * 回调：IPwrdPermissionCallback
     */
    @Override
    public void requestPermission(Activity activity, boolean isShowSetting, final String[] tips, LinkedHashMap<String, String> perms, final IPwrdSdkAPICallback.IPwrdPermissionCallback callback) {
        // Only some parameters are final here; the parent declares its own final parameters for
        // the posted Runnable, so this does not matter.
        super.requestPermission(activity, isShowSetting, tips, perms, callback);
    }

    /**
     * 功能：设置是否显示 Navigatorbar
     * 参数：boolean enable
     * 回调：无
     */
    @Override
    public void setNavigationBarVisibility(final boolean enabled) {
        // Reaches setSystemBarDisabled via the parent.
        super.setNavigationBarVisibility(enabled);
    }


    /**
     * 功能：Activity onRestart 时调用
     * 参数：activity
     * 回调：无
     */
    @Override
    public void onRestart(Context context) {
        // Reports an app launch through the parent, so calling this from the Activity's onRestart
        // counts each return as a launch.
        super.onRestart(context);
    }

    /**
     * 功能：转发 Activity 的 onActivityResult
     * 回调：无
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // data may be null; it passes unchanged to PwrdSdkApi.onActivityResult.
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 功能：Activity onResume 时调用
     * 参数：activity
     * 回调：无
     */
    @Override
    public void onResume(Context context) {
        // Resumes ad playback through the parent; pair it with onPause.
        super.onResume(context);
    }

    /**
     * 功能：Activity onPause 时调用
     * 参数：activity
     * 回调：无
     */
    @Override
    public void onPause(Context context) {
        // Ends up calling pauseAdPlayback, as in the parent.
        super.onPause(context);
    }

    /**
     * 功能：销毁资源
     * 参数：activity
     * 回调：无
     */
    @Override
    public void onDestroy(Context context) {

        // destroySdk runs synchronously on the caller's thread, not through a UI-thread post.
        super.onDestroy(context);
    }


    /**
     * 功能：设置是否检查主题
     * 参数：checkTheme
     * 回调：无
     */
    @Override
    public void setCheckTheme(boolean checkTheme) {
        super.setCheckTheme(checkTheme);
    }

    /**
     * 功能：暴露给游戏调用看广告
     * 参数：窗口位置 x、y
     * 回调：无
     */
    @Override
    public void playAdByPwrd(final Context context, int paramsX, int paramsY) {
        // paramsX and paramsY become the parent's windowParamsX and windowParamsY unchanged.
        super.playAdByPwrd(context, paramsX, paramsY);
    }

    /**
     * 功能：暴露给游戏调用切换账号
     * 参数：activity
     * 回调：无
     */
    @Override
    public void uiSwitchAccount(final Context context) {
        // Widens uiSwitchAccount to public; the parent casts to Activity and posts switchAccount
        // to the UI thread.
        super.uiSwitchAccount(context);
    }


    /**
     * 功能：暴露给游戏调用打开webview
     * 参数：activity url 是否显示导航栏
     * 回调：无
     */
    @Override
    public void openUrlByGame(final Activity activity, final String url, final boolean showNavbar) {
            super.openUrlByGame(activity, url, showNavbar);

    }

    /**
     * 功能：获取活动信息
     * 参数：context activity
     * 回调：IPwrdGetActivityDetailCallback
     */
    public void getActivityDetails(final Activity activity, final RoleInfo roleInfo,
                                   final ActivityBean activityBean, final IPwrdSdkAPICallback.IPwrdGetActivityDetailCallback callback) {
        // An overload that fixes isFromUI at true; the five-argument parent version stays
        // protected.
        super.getActivityDetails(activity, roleInfo, activityBean, callback, true);

    }

    /**
     * 功能：设置网页安全域名
     * 回调：无
     */
    @Override
    public void setWebSecurityDomains(final Activity activity, final String[] domains) {
        super.setWebSecurityDomains(activity, domains);
    }

    /**
     * Has no doc comment; it widens openCommunityByGame to public and relies on the parent's
     * Activity cast and UI-thread post.
     */
    @Override
    public void openCommunityByGame(final Context context) {
        super.openCommunityByGame(context);
    }

    /**
     * Synchronous, returning the value from getPayType.
     */
    @Override
    public int getPayChannelId(Context context) {
        return super.getPayChannelId(context);
    }
}
