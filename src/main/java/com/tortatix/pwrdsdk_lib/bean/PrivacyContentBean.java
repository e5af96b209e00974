package com.tortatix.pwrdsdk_lib.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The privacy line of the login screen: content holds the text, privacy and protocol the two
 * parts of it that link to the privacy policy and the terms.
 */
public class PrivacyContentBean {
    /**
     * The full text that holds both linked parts. Each getter returns null when its key is
     * missing.
     */
    @SerializedName("content")
    @Expose
    private String content;
    @SerializedName("privacy")
    @Expose
    private String privacy;
    @SerializedName("protocol")
    @Expose
    private String protocol;

    public String getContent() {
        return content;
    }

    public String getPrivacy() {
        return privacy;
    }

    public String getProtocol() {
        return protocol;
    }
}
