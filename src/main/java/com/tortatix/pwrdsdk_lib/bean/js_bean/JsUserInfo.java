/*
 * Holds the user and role values for a page in ten String fields, each with a setter and none with
 * a getter. Values that look numeric, such as level, vip, offlineTime and timediff, are kept as
 * strings. The setters do no parsing, so the exact text supplied is what gets stored. Fields that
 * are never set stay null.
 */
package com.tortatix.pwrdsdk_lib.bean.js_bean;

/**
 * The user and role data an activity page asks for with the JS action "getUserMes".
 */
public class JsUserInfo {
    private String roleId;
    private String level;
    private String serverId;
    private String vip;
    private String offlineTime;
    private String uid;
    private String token;
    private String timediff;
    private String appId;
    private String extraJSONInfo;

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public void setOfflineTime(String offlineTime) {
        this.offlineTime = offlineTime;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTimediff(String timediff) {
        this.timediff = timediff;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setExtraJSONInfo(String extraJSONInfo) {
        this.extraJSONInfo = extraJSONInfo;
    }
}
