package com.tortatix.activity.models;

import org.json.JSONObject;

/**
 * A request the page wants sent: url, method ("get" or "post"), params (a JSON object) and, to
 * encrypt the param values, encryptKey.
 */
public class RequestInfo extends BaseInfo {

    RequestInfo(JSONObject json, String originalJson) {
        super(json, originalJson);
    }

    public String getUrl() {
        return opt("url");
    }

    public String getMethod() {
        return opt("method");
    }

    public String getParams() {
        // params is a JSON object, so this returns its JSON text, e.g. {"a":1}.
        return opt("params");
    }

    public String getEncryptKey() {
        return opt("encryptKey");
    }
}
