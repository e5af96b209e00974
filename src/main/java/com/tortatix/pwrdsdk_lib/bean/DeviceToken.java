/*
 * Holds one stored account as plain fields, each with a getter and a setter. Nothing here checks
 * or links the fields: type and thirdType are set separately. The strings start as null, and
 * lastLoginTime and loginCount start at 0 until their setters run, so readers must allow for unset
 * values.
 */
package com.tortatix.pwrdsdk_lib.bean;

/**
 * An account stored on this device, as handed to the game by getDeviceTokens.
 */
public class DeviceToken {
    private String uid;
    private String token;
    private String username;
    private String avatar;
    private String type;
    private String thirdType;
    private long lastLoginTime;
    private int loginCount;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getThirdType() {
        return thirdType;
    }

    public void setThirdType(String thirdType) {
        this.thirdType = thirdType;
    }

    public long getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public int getLoginCount() {
        return loginCount;
    }

    public void setLoginCount(int loginCount) {
        this.loginCount = loginCount;
    }
}
