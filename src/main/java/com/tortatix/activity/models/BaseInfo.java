package com.tortatix.activity.models;

import org.json.JSONObject;

/**
 * A page's call: the JSON it sent, {"funcname": ..., other keys by funcname}.
 */
public class BaseInfo {
    private final JSONObject json;
    private final String originalJson;

    BaseInfo(JSONObject json, String originalJson) {
        this.json = json;
        this.originalJson = originalJson;
    }

    /**
     * The key's value as text ("" when absent or null); an object or array comes as its JSON.
     */
    String opt(String key) {
        // isNull covers both an absent key and JSON null, so no getter returns null or the text
        // "null".
        return json.isNull(key) ? "" : json.optString(key);
    }

    public String getFuncname() {
        return opt("funcname");
    }

    public String getOriginalJson() {
        return originalJson;
    }
}
