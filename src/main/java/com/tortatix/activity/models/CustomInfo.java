package com.tortatix.activity.models;

import org.json.JSONObject;

/**
 * funcname "custom": type (e.g. "report", "gameAddCash"), event for a report, data for the host.
 */
public class CustomInfo extends BaseInfo {

    CustomInfo(JSONObject json, String originalJson) {
        super(json, originalJson);
    }

    public String getmType() {
        return opt("type");
    }

    public String getmEvent() {
        return opt("event");
    }
}
