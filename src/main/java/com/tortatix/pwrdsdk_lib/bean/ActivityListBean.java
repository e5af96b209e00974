/*
 * Holds the server's activities list; getActivities returns null when the reply has no activities
 * key.
 */
package com.tortatix.pwrdsdk_lib.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ActivityListBean {
    @SerializedName("activities")
    @Expose
    private List<ActivityBean> activities;

    public List<ActivityBean> getActivities() {
        return activities;
    }
}
