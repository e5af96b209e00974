package com.tortatix.activity.models;

import org.json.JSONObject;

/**
 * funcname "log": level and message for the console.
 */
public class LogInfo extends BaseInfo {

    LogInfo(JSONObject json, String originalJson) {
        super(json, originalJson);
    }

    public String getLogType() {
        // The JSON key is "level"; an absent key gives "".
        return opt("level");
    }

    public String getLogMessage() {
        return opt("message");
    }
}
