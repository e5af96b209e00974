package com.tortatix.activity.models;

import org.json.JSONObject;

/**
 * funcname "custom": type (e.g. "report", "gameAddCash"), event for a report, data for the host.
 */
public class CustomInfo extends BaseInfo {

    CustomInfo(JSONObject json, String originalJson) {
        super(json, originalJson);
    }

    public String getType() {
        return opt("type");
    }

    public String getEvent() {
        // Types that send no event give "".
        return opt("event");
    }
}
