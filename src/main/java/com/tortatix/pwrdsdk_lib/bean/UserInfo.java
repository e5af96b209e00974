package com.tortatix.pwrdsdk_lib.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The logged-in user as the session keeps it. type is the server login type as a number string;
 * the copy handed to the game (PwrdSdkApi.getUserInfo) has "ge"/"third" and platform keys instead.
 */
public class UserInfo implements Cloneable {
    private String uid;
    private String token;
    private String name;
    private String avatar;
    private String type;
    private String thirdType;
    private List<ThirdUser> thirdUsers;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public List<ThirdUser> getThirdUsers() {
        return thirdUsers;
    }

    public void setThirdUsers(List<ThirdUser> thirdUsers) {
        this.thirdUsers = thirdUsers;
    }

    /**
     * Copies the third-party users too, so that changing the copy leaves the session's user alone.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies fields shallowly. Strings cannot be changed, so sharing them is
        // harmless; only the list needs a new instance.
        UserInfo copy = (UserInfo) super.clone();
        // A null list stays null in the copy; it does not become an empty list.
        if (thirdUsers != null) {
            copy.thirdUsers = new ArrayList<>();
            for (ThirdUser user : thirdUsers) {
                // Each entry is cloned as well, so editing a copy's entries leaves the session's
                // user unchanged.
                copy.thirdUsers.add((ThirdUser) user.clone());
            }
        }
        return copy;
    }

    /**
     * Holds only a string, so its shallow clone is already a full copy.
     */
    public static class ThirdUser implements Cloneable {
        private String thirdType;

        public String getThirdType() {
            return thirdType;
        }

        public void setThirdType(String thirdType) {
            this.thirdType = thirdType;
        }

        @Override
        public Object clone() throws CloneNotSupportedException {
            // The public override lets UserInfo.clone call it, and Cloneable keeps super.clone
            // from throwing.
            return super.clone();
        }
    }
}
