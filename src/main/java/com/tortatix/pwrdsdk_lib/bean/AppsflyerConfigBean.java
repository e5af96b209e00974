/*
 * Gson data holder for the attribution SDK's developer key and an app id. PwrdSdk.init takes its
 * key from a string resource instead of this bean.
 */
package com.tortatix.pwrdsdk_lib.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppsflyerConfigBean {

    @Expose
    @SerializedName("devKey")
    private String devKey;

    @Expose
    @SerializedName("appleAppId")
    private String appleAppId;

    public String getDevKey() {
        return devKey;
    }

    public void setDevKey(String devKey) {
        this.devKey = devKey;
    }

    public String getAppleAppId() {
        return appleAppId;
    }

    public void setAppleAppId(String appleAppId) {
        this.appleAppId = appleAppId;
    }

    @Override
    public String toString() {
        return "AppsflyerConfigBean{" +
                "devKey='" + devKey + '\'' +
                ", appleAppId='" + appleAppId + '\'' +
                '}';
    }
}
