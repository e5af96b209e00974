package com.tortatix.pwrdsdk_login.vk;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one users.get entry; the photo is the photo_200 field that VkUserRequest asks for.
 */
public class VKUser {
    /**
     * Stays 0 under Gson when the entry has no id.
     */
    private int id;
    /**
     * These field names are the JSON keys themselves; only photo is renamed.
     */
    private String first_name;
    private String last_name;
    @SerializedName("photo_200")
    private String photo;

    public int getId() {
        return id;
    }

    public String getFirst_name() {
        return first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public String getPhoto() {
        return photo;
    }
}
