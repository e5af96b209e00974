/*
 * Room entity for one stored account: each instance is one row of account_info, and Room reads and
 * writes every column through its getter and setter pair, so a new persisted field needs both. The
 * class holds no logic; values are stored exactly as the caller sets them.
 */
package com.tortatix.pwrdsdk_lib.db;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * An account stored on this device (table account_info; SdkDataBase_Impl holds its schema).
 * token is kept encrypted; times are in seconds.
 */
@Entity(tableName = "account_info")
public class AccountInfo {
    /**
     * Because autoGenerate is set, an insert that leaves id at 0, the int default, lets SQLite
     * pick the next row id; a non-zero id is written as given.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    private String uid;
    private String token;
    private String avatar;
    private String name;
    private int type;
    private long createTime;
    private long lastLoginTime;
    private int loginCount;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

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

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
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
