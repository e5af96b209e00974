package com.tortatix.activity.models;

import org.json.JSONObject;

/**
 * funcname "share": url, img and content.
 */
public class ShareInfo extends BaseInfo {

    /**
     * Package-private, so only code in this package builds one.
     */
    ShareInfo(JSONObject json, String originalJson) {
        super(json, originalJson);
    }

    public String getUrl() {
        return opt("url");
    }

    public String getImg() {
        return opt("img");
    }

    public String getContent() {
        return opt("content");
    }
}
