/*
 * Reports role and game-resource events to two back ends: the ad tracking layer through
 * AdManager.trackEvent and the Dfga platform through DfgaPlatform.uploadEvent. Each event is
 * stamped with the app version code. initDfga configures DfgaPlatform with the app id, channel,
 * platform and the advertising and AF ids held in preferences. The role entry points (create,
 * login, login error, level-up, logout) copy the current role and server data into SdkSession,
 * build one parameter map per back end and send both. roleCreate skips roles already recorded in a
 * persisted set of uid/role/server keys. The resource entry points map a begin/success/error state
 * to an event name, filter it through SdkValidator and send it to Dfga only.
 */
package com.tortatix.pwrdsdk_lib.record;

import android.content.Context;
import android.text.TextUtils;

import com.tortatix.dfga.sdk.AccessType;
import com.tortatix.dfga.sdk.DfgaConfig;
import com.tortatix.dfga.sdk.DfgaPlatform;
import com.tortatix.gateway.gwsdk_library.GWSdkPlatform;
import com.tortatix.pwrdsdk_ad.AdManager;
import com.tortatix.pwrdsdk_base.AppContextHolder;
import com.tortatix.pwrdsdk_base.util.Logger;
import com.tortatix.pwrdsdk_base.resource.ResourceUtil2;
import com.tortatix.pwrdsdk_lib.SdkSession;
import com.tortatix.pwrdsdk_lib.utils.AppPreferences;
import com.tortatix.pwrdsdk_lib.utils.DeviceInfoUtil;
import org.apache.commons.validator.routines.InetAddressValidator;
import com.tortatix.pwrdsdk_lib.utils.SdkValidator;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 游戏事件统计类，事件上报到广告统计平台和Dfga
 */

public class GameRecord {

    /**
     * 初始化Dfga
     * @param context
     */
    public static void initDfga(Context context) {
        // 同gwsdk
        int channelId = GWSdkPlatform.getInstance().getPayType(context);
        // 同gwsdk
        String platform = String.valueOf(GWSdkPlatform.getInstance().getPayType(context));
        // Channel id and platform come from the same getPayType call, one as an int and one as its
        // string form. Task id 3 is the same constant passed to every DfgaPlatform call in this
        // class. appId is parsed from the "appId" string resource, so a missing or non-numeric
        // value throws NumberFormatException here.
        DfgaConfig.Builder builder = new DfgaConfig.Builder()
                .setTaskId(3)
                .setAppId(Integer.parseInt(ResourceUtil2.getString2(context, "appId")))
                .setChannelId(channelId)
                .setPlatform(platform)
                .setMediaId(0)
                .setTaskVersion(DeviceInfoUtil.getAppVersionName(context))
                // AccessType.OVERSEA为海外服
                .setAccessType(AccessType.OVERSEA)
                .setAdId(AppPreferences.getAdvertisingId(context))
                .setAfId(AppPreferences.getAppsflyerId(context))
                .setDebugMode(Logger.isLogEnabled());
        DfgaPlatform.getInstance().initAppInfo(context, builder.builder());
    }

    /**
     * 当登陆成功，但是需要注册角色时的事件（创建角色，Dfga）
     *
     * @param context
     * @param uid
     * @param roleId
     * @param serverId
     * @param vip
     * @param roleLevel
     * @param ip
     * @param port
     */
    public static void roleCreate(Context context, String uid, String roleId, String serverId, String vip, String roleLevel, String ip, String port) {
        // Session data is saved before the duplicate check, so even a repeated create updates
        // SdkSession. A known uid/role/server key sends nothing at all.
        saveLoginInfo(roleId, serverId, vip, roleLevel, ip, port);
        // 去除重复角色的统计
        if(!checkRoleCreated(context, uid, roleId, serverId)){
            // 角色创建统计，统计平台:广告统计
            sendCreateRole(uid, roleId, serverId, vip, roleLevel);
            // 角色创建统计，统计服务器：Dfga
            uploadRoleCreate(context, uid, roleId, serverId, vip, roleLevel, ip, port);
            // A first-time creation also counts as a login. The login events and gameLoginCorrect
            // follow straight after the create events, with autoRecord false.
            roleLoginSuccess(context, uid, roleId, serverId, vip, roleLevel, ip, port,false);
        }
    }

    /**
     * 当游戏登陆成功之后
     *
     * @param context
     * @param uid
     * @param roleId
     * @param serverId
     * @param vip
     * @param roleLevel
     * @param ip
     * @param port
     * @param autoRecord
     */
    public static void roleLoginSuccess(Context context, String uid, String roleId, String serverId, String vip, String roleLevel, String ip, String port, boolean autoRecord) {
        // Called by the game after login, and by RoleLoginRecordReceiver with autoRecord true;
        // that flag only adds "auto"="1" to both maps. After the two uploads, gameLoginCorrect
        // reports the address built by buildDomain, for example "[::1]:8000" for an IPv6 ip.
        saveLoginInfo(roleId, serverId, vip, roleLevel, ip, port);
        // 角色登录统计，统计平台:广告统计
        sendRoleLogin(uid, roleId, serverId, vip, roleLevel, ip, port, autoRecord);
        // 角色登录统计，统计服务器：Dfga
        uploadRoleLogin(context, uid, roleId, serverId, vip, roleLevel, ip, port, autoRecord);
        // dfga 登录成功
        DfgaPlatform.getInstance().gameLoginCorrect(context, 3, buildDomain(ip, port));
    }

    /**
     * 当游戏Token无法登陆时的统计（Dfga,广告统计）
     *
     * @param context
     * @param uid
     * @param roleId
     * @param serverId
     * @param vip
     * @param roleLevel
     * @param ip
     * @param port
     */
    public static void roleLoginError(Context context, String uid, String roleId, String serverId, String vip, String roleLevel, String ip, String port) {
        // 角色登录统计，统计平台:广告统计
        sendRoleLoginError(uid, roleId, serverId, vip, roleLevel, ip, port);
        // 角色登录统计，统计服务器：Dfga
        uploadRoleLoginError(context, uid, roleId, serverId, vip, roleLevel, ip, port);
        // Unlike the login path, a login error leaves SdkSession unchanged.
        DfgaPlatform.getInstance().gameLoginError(context, 3, buildDomain(ip, port), "", "");
    }

    /**
     * 角色升级统计
     *
     * @param context
     * @param uid
     * @param roleId
     * @param serverId
     * @param vip
     * @param roleLevel
     */
    public static void roleUpdate(Context context, String uid, String roleId, String serverId, String vip, String roleLevel) {
        String upLv;
        // Pads the level to at least two characters for the event name. For example, "5" gives
        // "Level05", "12" gives "Level12", "120" stays "Level120", and a null or empty level gives
        // "Level00".
        if (!TextUtils.isEmpty(roleLevel)) {
            if (roleLevel.length() < 2) {
                upLv = "0" + roleLevel;
            } else {
                upLv = roleLevel;
            }
        } else {
            upLv = "00";
        }
        // 角色等级成长统计，统计平台:广告统计
        saveLoginInfo(roleId, serverId, vip, roleLevel, "", "");
        // The empty ip and port above keep the stored server address, because saveLoginInfo skips
        // empty values. The ad event name carries the padded level while its map holds the raw
        // level; the Dfga event uses the fixed name "roleUpdateSDK".
        sendRoleUpdate(uid, roleId, serverId, vip, roleLevel, upLv);
        // 角色等级成长统计，统计服务器：Dfga
        uploadRoleUpdate(context, uid, roleId, serverId, vip, roleLevel);
    }

    /**
     * 登出统计
     *
     * @param context
     * @param uid
     * @param roleId
     * @param serverId
     * @param vip
     * @param roleLevel
     */
    public static void roleLogout(Context context, String uid, String roleId, String serverId, String vip, String roleLevel) {
        // Nulls clear role, server id, vip and level in SdkSession. RoleLoginRecordReceiver checks
        // the role and server id for null before it reports. Null ip and port leave the saved
        // server address as it was.
        saveLoginInfo(null, null, null, null, null, null);
        // 角色登出统计，统计平台:广告统计
        sendRoleLogout(uid, roleId, serverId, vip, roleLevel);
        // 角色登出统计，统计服务器：Dfga
        uploadRoleLogout(context, uid, roleId, serverId, vip, roleLevel);
    }

    /**
     * 创建角色统计
     *
     * @param uid
     * @param roleid
     * @param serverid
     * @param vip
     * @param level
     */
    public static void sendCreateRole(String uid, String roleid, String serverid,
                                       String vip, String level) {
        // sendEvent adds versionCode, so the map sent holds six entries.
        HashMap<String, Object> map = new HashMap<String, Object>(6);
        map.put("uid", uid);
        map.put("roleid", roleid);
        map.put("serverid", serverid);
        map.put("vip", vip);
        map.put("level", level);

        sendEvent("Create_role", map);
    }

    /**
     * 角色登录事件统计
     *
     * @param uid
     * @param roleid
     * @param serverid
     * @param vip
     * @param level
     * @param ip
     * @param port
     * @param autoRecord
     */
    public static void sendRoleLogin(String uid, String roleid, String serverid,
                                      String vip, String level, String ip, String port, boolean autoRecord) {

        // The ad and Dfga login events use different names ("RoleLogin" here, "roleLoginSDK" for
        // Dfga) but carry the same keys.
        HashMap<String, Object> map = new HashMap<String, Object>(9);
        map.put("uid", uid);
        map.put("roleid", roleid);
        map.put("serverid", serverid);
        map.put("vip", vip);
        map.put("level", level);
        map.put("ip", ip);
        map.put("port", port);
        if (autoRecord) {
            map.put("auto", "1");
        }

        sendEvent("RoleLogin", map);
    }

    /**
     * 角色登录异常事件统计
     *
     * @param uid
     * @param roleid
     * @param serverid
     * @param vip
     * @param level
     * @param ip
     * @param port
     */
    private static void sendRoleLoginError(String uid, String roleid, String serverid,
                                           String vip, String level, String ip, String port) {

        HashMap<String, Object> map = new HashMap<String, Object>(6);
        map.put("uid", uid);
        map.put("roleid", roleid);
        map.put("serverid", serverid);
        map.put("vip", vip);
        map.put("level", level);
        map.put("ip", ip);
        map.put("port", port);

        // Uses the same event name as the Dfga upload in uploadRoleLoginError.
        sendEvent("roleLoginErrorSDK", map);
    }

    /**
     * 角色升级事件统计
     *
     * @param uid
     * @param roleid
     * @param serverid
     * @param vip
     * @param level
     * @param upLv
     */
    private static void sendRoleUpdate(String uid, String roleid, String serverid,
                                       String vip, String level, String upLv) {
        HashMap map = new HashMap<String, Object>(6);
        map.put("uid", uid);
        map.put("roleid", roleid);
        map.put("serverid", serverid);
        map.put("vip", vip);
        map.put("level", level);

        // The event name is built per level, so each level-up reaches the ad side as its own event
        // name, such as "Level10".
        sendEvent("Level" + upLv, map);
    }

    /**
     * 角色登出事件统计
     *
     * @param uid
     * @param roleid
     * @param serverid
     * @param vip
     * @param level
     */
    private static void sendRoleLogout(String uid, String roleid, String serverid,
                                       String vip, String level) {

        HashMap<String, Object> map = new HashMap<String, Object>(6);
        map.put("uid", uid);
        map.put("roleid", roleid);
        map.put("serverid", serverid);
        map.put("vip", vip);
        map.put("level", level);

        sendEvent("RoleLogout", map);
    }

    /**
     * 通用事件调用，上报到广告统计平台
     *
     * @param eventName
     * @param eventMap
     */
    private static void sendEvent(String eventName, HashMap<String, Object> eventMap) {
        // A null map is replaced, so callers may pass null. Otherwise the caller's map gains the
        // versionCode entry in place. Here versionCode keeps the type DeviceInfoUtil returns,
        // while uploadDfgaEvent stores it as a string because the Dfga maps hold only strings. The
        // application context comes from AppContextHolder rather than from a parameter.
        if (eventMap == null) {
            eventMap = new HashMap<String, Object>(1);
        }
        eventMap.put("versionCode", DeviceInfoUtil.getAppVersionCode(AppContextHolder.getContext()));
        AdManager.getInstance().trackEvent(eventName, eventMap);
    }

    /**
     * 角色创建服务器统计，Dfga用
     *
     * @param context
     * @param uid
     * @param roleid
     * @param serverid
     * @param vip
     * @param level
     * @param ip
     * @param port
     */
    private static void uploadRoleCreate(Context context, String uid, String roleid, String serverid,
                                         String vip, String level, String ip, String port) {
        // Reuses the ad event name "Create_role" but also carries ip and port, which the ad-side
        // create event omits.
        Map<String, String> map = new HashMap<String, String>(8);
        map.put("uid", uid);
        map.put("roleid", roleid);
        map.put("serverid", serverid);
        map.put("vip", vip);
        map.put("level", level);
        map.put("ip", ip);
        map.put("port", port);
        uploadDfgaEvent(context, "Create_role", map);
    }

    /**
     * 角色登录服务器统计，Dfga用
     *
     * @param context
     * @param uid
     * @param roleid
     * @param serverid
     * @param vip
     * @param level
     * @param ip
     * @param port
     * @param autoRecord
     */
    public static void uploadRoleLogin(Context context, String uid, String roleid, String serverid,
                                       String vip, String level, String ip, String port, boolean autoRecord) {
        Map<String, String> map = new HashMap<String, String>(9);
        map.put("uid", uid);
        map.put("roleid", roleid);
        map.put("serverid", serverid);
        map.put("level", level);
        map.put("vip", vip);
        map.put("ip", ip);
        map.put("port", port);
        if (autoRecord) {
            map.put("auto", "1");
        }
        uploadDfgaEvent(context, "roleLoginSDK", map);
    }

    /**
     * 角色登录异常服务器统计，Dfga用
     *
     * @param context
     * @param uid
     * @param roleid
     * @param serverid
     * @param vip
     * @param level
     * @param ip
     * @param port
     */
    private static void uploadRoleLoginError(Context context, String uid, String roleid, String serverid,
                                             String vip, String level, String ip, String port) {
        Map<String, String> map = new HashMap<String, String>(6);
        map.put("uid", uid);
        map.put("roleid", roleid);
        map.put("serverid", serverid);
        map.put("vip", vip);
        map.put("level", level);
        map.put("ip", ip);
        map.put("port", port);
        uploadDfgaEvent(context, "roleLoginErrorSDK", map);
    }

    /**
     * 角色升级服务器统计，Dfga用
     *
     * @param context
     * @param uid
     * @param roleid
     * @param serverid
     * @param vip
     * @param level
     */
    private static void uploadRoleUpdate(Context context, String uid, String roleid, String serverid,
                                         String vip, String level) {
        Map<String, String> map = new HashMap<String, String>(6);
        map.put("uid", uid);
        map.put("roleid", roleid);
        map.put("serverid", serverid);
        map.put("vip", vip);
        map.put("level", level);
        uploadDfgaEvent(context, "roleUpdateSDK", map);
    }

    /**
     * 角色登出服务器统计，Dfga用
     *
     * @param context
     * @param uid
     * @param roleid
     * @param serverid
     * @param vip
     * @param level
     */
    private static void uploadRoleLogout(Context context, String uid, String roleid, String serverid,
                                         String vip, String level) {
        Map<String, String> map = new HashMap<String, String>(6);
        map.put("uid", uid);
        map.put("roleid", roleid);
        map.put("serverid", serverid);
        map.put("vip", vip);
        map.put("level", level);
        uploadDfgaEvent(context, "roleLogoutSDK", map);
    }

    /**
     *
     * @param context
     * @param eventName 事件名
     * @param eventValue 事件值，如果事件需要补充参数，就把需要补充的参数push到该Map中
     */
    public static void reportEvent(Context context, String eventName, Map<String, String> eventValue) {
        // The four SdkValidator checks run in order with the event name. The first one that
        // returns true stops the rest, and the event is dropped without reaching Dfga.
        if(SdkValidator.checkGameResReqEvent(context, eventName)) return;
        if(SdkValidator.checkGameGetServerListEvent(context, eventName)) return;
        if(SdkValidator.checkGameResDecEvent(context, eventName)) return;
        if(SdkValidator.checkGameUpdateAssetEvent(context, eventName)) return;

        // A null eventValue is allowed, because uploadDfgaEvent substitutes an empty map. A
        // non-null map gets versionCode added in place, so it must be mutable.
        uploadDfgaEvent(context, eventName, eventValue);
    }

    /***
     * 游戏资源请求事件
     * @param context
     * @param state begin success error
     * @param url
     * @param errorCode
     * @param errorMsg
     */
    public static void reportGameResReq(Context context, String state, String url, String errorCode, String errorMsg) {
        // Thin public wrapper. State mapping, URL filtering and the error report all happen in
        // handleGameResReq.
        handleGameResReq(context, state, url, errorCode, errorMsg);
    }

    /***
     * 游戏资源更新事件
     * @param context
     * @param state begin success error
     * @param url
     * @param errorCode
     * @param errorMsg
     */
    public static void reportGameUpdateAsset(Context context, String state, String url, String errorCode, String errorMsg) {
        // Same shape as reportGameResReq, but the URL filter used downstream is checkEventUrlAlt.
        handleGameUpdateAsset(context, state, url, errorCode, errorMsg);
    }

    /***
     * 游戏资源解压缩事件
     * @param context
     * @param state begin success error
     * @param errorMsg
     */
    public static void reportGameResDec(Context context, String state, String errorMsg) {
        // Takes no url or error code, since the handler reports only the state and the error
        // message.
        handleGameResDec(context, state, errorMsg);
    }

    /***
     * 获取游戏的服务器列表事件
     * @param context
     * @param state begin success error
     * @param url
     * @param errorCode
     * @param errorMsg
     */
    public static void reportGameServerList(Context context, String state, String url, String errorCode, String errorMsg) {
        handleGameServerList(context, state, url, errorCode, errorMsg);
    }

    /***********************
     * 以下是工具方法
     **********************/
    /**
     * 保存登录数据
     *
     * @param roleid
     * @param serverid
     * @param vip
     * @param level
     * @param ip
     * @param port
     */
    private static void saveLoginInfo(String roleid, String serverid, String vip, String level, String ip, String port) {
        // Role, server id, vip and level are always overwritten, even with null. Ip and port are
        // written only when non-empty, so calls without an address (level-up, logout) keep the
        // last server address.
        SdkSession.getInstance().setRoleId(roleid);
        SdkSession.getInstance().setServerId(serverid);
        SdkSession.getInstance().setRoleVip(vip);
        SdkSession.getInstance().setRoleLevel(level);
        if (ip != null && !ip.isEmpty()) {
            SdkSession.getInstance().setServerIp(ip);
        }
        if (port != null && !port.isEmpty()) {
            SdkSession.getInstance().setServerPort(port);
        }
    }

    /**
     * 判断当前角色是否创建过
     * 1. 从缓存中获取角色创建信息缓存列表
     * 2. 判断当前角色信息是否合法
     * 3. 如果合法，拼装角色信息字符串
     * 4. 判断角色列表中是否已经添加过当前角色
     * 5. 如果添加过，则不处理
     * 6. 如果没添加过，则添加一条新数据，并缓存
     *
     * @param context  上下文
     * @param uid      用户ID
     * @param roleId   角色ID
     * @param serverId 服务器ID
     * @return
     */
    private static boolean checkRoleCreated(Context context, String uid, String roleId, String serverId) {
        // The set stores keys in the form uid,roleId,serverId. A null set means nothing has been
        // stored yet.
        Set<String> roleKeySet = AppPreferences.getRoleCreateMsg(context);
        boolean hasCalledRoleCreate = false;

        // With no stored set, a valid role is recorded but false is still returned, so its first
        // creation gets reported.
        if (roleKeySet == null) {
            if (isRoleInfoValid(uid, roleId, serverId)) {
                // 如果当前角色信息合法，则添加角色信息，状态保持为未创建
                roleKeySet = new HashSet<String>(1);
                roleKeySet.add(buildRoleKey(uid, roleId, serverId));
                AppPreferences.setRoleCreateMsg(context, roleKeySet);
            }
        } else if (isRoleInfoValid(uid, roleId, serverId)) {
            // Checks the stored set for the key; a missing key means this role has not been
            // recorded yet.
            hasCalledRoleCreate = roleKeySet.contains(buildRoleKey(uid, roleId, serverId));
            if (!hasCalledRoleCreate) {
                // 添加角色信息，超过40条时先清空
                // on a copy: SharedPreferences writes nothing for its own set changed in place
                roleKeySet = new HashSet<String>(roleKeySet);
                // A set holding more than 40 keys is emptied before the new key is added, so at
                // most 41 keys are kept. For example, with 41 stored keys the next new role leaves
                // a set holding only its own key, and roles recorded earlier count as new again.
                if (roleKeySet.size() > 40) {
                    roleKeySet.clear();
                }

                roleKeySet.add(buildRoleKey(uid, roleId, serverId));
                AppPreferences.setRoleCreateMsg(context, roleKeySet);
            }
        }

        Logger.debug("---GameRecord---hasCalledRoleCreate : " + hasCalledRoleCreate);

        // Returns true only for a valid role whose key was already stored. A role with an empty
        // uid, role id or server id always gives false and is never stored, so roleCreate reports
        // it on every call.
        return hasCalledRoleCreate;
    }

    private static boolean isRoleInfoValid(String uid, String roleId, String serverId) {
        return !TextUtils.isEmpty(uid) && !TextUtils.isEmpty(roleId) && !TextUtils.isEmpty(serverId);
    }

    private static String buildRoleKey(String uid, String roleId, String serverId) {
        // Joins the ids with commas, for example uid "u1", role "r9" and server "s2" give
        // "u1,r9,s2".
        return uid + "," + roleId + "," + serverId;
    }

    /**
     * get"Ip:port"
     *
     * @param ip
     * @param port
     * @return
     */
    private static String buildDomain(String ip, String port) {
        String domain;
        if (InetAddressValidator.getInstance().isValidInet6Address(ip)) {
            domain = "[" + ip + "]:" + port;
        } else {
            domain = ip + ":" + port;
        }
        Logger.debug("---GameRecord---getDomainForDFGA = " + domain);
        return domain;
    }

    private static String nullToEmpty(String str) {
        // Used only for the url passed to gameUpdateError.
        return str == null ? "" : str;
    }

    /**
     * 游戏资源请求事件
     * Dfga用
     *
     * @param context
     * @param state     begin success error
     * @param url
     * @param errorCode
     * @param errorMsg
     */
    private static void handleGameResReq(Context context, String state, String url, String errorCode, String errorMsg) {
        // A null or empty state drops the event entirely.
        if (TextUtils.isEmpty(state)) {
            return;
        }

        String event;
        switch (state) {
            case "begin":
                event = "gameResReqBegin";
                break;
            case "success":
                event = "gameResReqSuccess";
                break;
            case "error":
                event = "gameResReqError";
                break;
            default:
                Logger.error("tortatixGameResReqEvent unknown state : " + state);
                // 未知状态时按原状态名继续上报
                event = state;
                break;
        }

        // If checkEventUrl returns false for this event and url, nothing is reported, not even the
        // error call below.
        if(!SdkValidator.checkEventUrl(context, event, url))return;
        // Errors also go to gameUpdateError with the url (empty if null), code and message. The
        // error code appears only there, not in the event map.
        if ("gameResReqError".equals(event)) {
            // 增加Dfga Error信息
            DfgaPlatform.getInstance().gameUpdateError(context, 3, nullToEmpty(url), errorCode, errorMsg);
        }
        // url and error are put even when null. For begin and success, the error entry holds
        // whatever errorMsg the caller passed.
        Map<String, String> map = new HashMap<String, String>(3);
        map.put("url", url);
        map.put("error", errorMsg);
        uploadDfgaEvent(context, event, map);
    }

    /***
     * 游戏资源更新事件
     * Dfga用
     * @param context
     * @param state begin success error
     * @param url
     * @param errorCode
     * @param errorMsg
     */
    private static void handleGameUpdateAsset(Context context, String state, String url, String errorCode, String errorMsg) {
        if (TextUtils.isEmpty(state)) {
            return;
        }

        String event;
        switch (state) {
            case "begin":
                event = "gameUpdateAssetBegin";
                break;
            case "success":
                event = "gameUpdateAssetSuccess";
                break;
            case "error":
                event = "gameUpdateAssetError";
                break;
            default:
                Logger.error("dfgaGameUpdateAssetEvent unknown state : " + state);
                // 未知状态时按原状态名继续上报
                event = state;
                break;
        }

        // Filters with checkEventUrlAlt, unlike the request and server-list handlers, which use
        // checkEventUrl.
        if(!SdkValidator.checkEventUrlAlt(context, event, url))return;
        if ("gameUpdateAssetError".equals(event)) {
            // 增加Dfga Error信息
            DfgaPlatform.getInstance().gameUpdateError(context, 3, nullToEmpty(url), errorCode, errorMsg);
        }
        Map<String, String> map = new HashMap<String, String>(3);
        map.put("url", url);
        map.put("error", errorMsg);
        uploadDfgaEvent(context, event, map);
    }

    /***
     * 游戏资源解压缩事件
     * @param context
     * @param state begin success error
     * @param errorMsg
     */
    private static void handleGameResDec(Context context, String state, String errorMsg) {
        // These events carry no url, so no SdkValidator check and no gameUpdateError call are
        // made, even for "error".
        if (TextUtils.isEmpty(state)) {
            return;
        }

        String event;
        switch (state) {
            case "begin":
                event = "gameResDecBegin";
                break;
            case "success":
                event = "gameResDecSuccess";
                break;
            case "error":
                event = "gameResDecError";
                break;
            default:
                Logger.error("dfgaGameResDecEvent unknown state : " + state);
                // 未知状态时按原状态名继续上报
                event = state;
                break;
        }

        // Only the error message and the versionCode added later are sent.
        Map<String, String> map = new HashMap<String, String>(2);
        map.put("error", errorMsg);
        uploadDfgaEvent(context, event, map);
    }

    /***
     * 获取游戏的服务器列表事件
     * Dfga用
     * @param context
     * @param state begin success error
     * @param url
     * @param errorCode
     * @param errorMsg
     */
    private static void handleGameServerList(Context context, String state, String url, String errorCode, String errorMsg) {
        if (TextUtils.isEmpty(state)) {
            return;
        }

        String event;
        switch (state) {
            case "begin":
                event = "gameGetServerListBegin";
                break;
            case "success":
                event = "gameGetServerListSuccess";
                break;
            case "error":
                event = "gameGetServerListError";
                break;
            default:
                Logger.error("dfgaGameGetServerListEvent unknown state : " + state);
                // 未知状态时按原状态名继续上报
                event = state;
                break;
        }

        // Server-list errors go through the same gameUpdateError call that the resource handlers
        // use.
        if(!SdkValidator.checkEventUrl(context, event, url))return;
        if ("gameGetServerListError".equals(event)) {
            // 增加Dfga Error信息
            DfgaPlatform.getInstance().gameUpdateError(context, 3, nullToEmpty(url), errorCode, errorMsg);
        }
        Map<String, String> map = new HashMap<String, String>(3);
        map.put("url", url);
        map.put("error", errorMsg);
        uploadDfgaEvent(context, event, map);
    }

    private static void uploadDfgaEvent(Context context, String eventName, Map<String, String> params) {
        // Every Dfga upload in this class ends here with task id 3. A null map is replaced, but a
        // caller-supplied map is changed in place, so an immutable map passed to reportEvent would
        // throw when versionCode is added.
        if (null == params) {
            params = new HashMap<String, String>(1);
        }
        params.put("versionCode", String.valueOf(DeviceInfoUtil.getAppVersionCode(context)));
        Logger.debug("---GameRecord---tortatix event name: " + eventName + ", params : " + params);
        DfgaPlatform.getInstance().uploadEvent(context, 3, eventName, params);
    }
}
