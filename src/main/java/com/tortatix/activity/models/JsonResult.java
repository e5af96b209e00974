package com.tortatix.activity.models;

import org.json.JSONObject;

public class JsonResult {
    private int code;
    private String message;

    public JsonResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * The message is escaped as a JSON string; a null message becomes the text "null".
     */
    public String toJson() {
        StringBuilder json = new StringBuilder();

        json.append("{\"code\":").append(code).append(",\"message\":").append(JSONObject.quote(String.valueOf(message))).append("}");

        return json.toString();
    }
}
