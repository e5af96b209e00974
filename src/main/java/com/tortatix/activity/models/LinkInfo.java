package com.tortatix.activity.models;

import org.json.JSONObject;

/**
 * funcname "safariOpen": url, and action "openOuter" to open it in the browser.
 */
public class LinkInfo extends BaseInfo {

    LinkInfo(JSONObject json, String originalJson) {
        super(json, originalJson);
    }

    public String getUrl() {
        return opt("url");
    }

    public String getAction() {
        // Compare with "openOuter"; an absent action gives "".
        return opt("action");
    }
}
