/*
 * Gson data holder for a help-desk configuration: language, app id and secret, domain and a
 * VIP-display flag. Each @SerializedName value is the exact JSON key, and a key missing from the
 * JSON leaves its field null.
 */
package com.tortatix.pwrdsdk_lib.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AIHelpConfigBean {

    @Expose
    @SerializedName("language")
    private String language;

    @Expose
    @SerializedName("appSecret")
    private String appSecret;

    @Expose
    @SerializedName("appId")
    private String appId;

    @Expose
    @SerializedName("domain")
    private String domain;

    /**
     * The flag is kept as a string rather than a boolean, so callers compare it as text.
     */
    @Expose
    @SerializedName("showVip")
    private String showVip;

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getShowVip() {
        return showVip;
    }

    public void setShowVip(String showVip) {
        this.showVip = showVip;
    }

    /**
     * Builds a single-line dump of every field in declaration order.
     */
    @Override
    public String toString() {
        return "AIHelpConfigBean{" +
                "language='" + language + '\'' +
                ", appSecret='" + appSecret + '\'' +
                ", appId='" + appId + '\'' +
                ", domain='" + domain + '\'' +
                ", showVip='" + showVip + '\'' +
                '}';
    }
}
