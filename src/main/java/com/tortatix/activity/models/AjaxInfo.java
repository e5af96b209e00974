package com.tortatix.activity.models;

import org.json.JSONObject;

/**
 * funcname "ajax"; signatureKey names the config's signing secret (an appId).
 */
public class AjaxInfo extends RequestInfo {

    AjaxInfo(JSONObject json, String originalJson) {
        super(json, originalJson);
    }

    public String getSignatureKey() {
        // An absent key gives "", never null.
        return opt("signatureKey");
    }
}
