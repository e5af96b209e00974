package com.tortatix.activity.models;

public class JsonResult {
    private int code;
    private String message;

    public JsonResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * The message is inserted without escaping, so a quote in it would break the JSON.
     */
    public String toJson() {
        StringBuilder json = new StringBuilder();

        json.append("{\"code\":").append(code).append(",\"message\":").append("\"").append(message).append("\"}");

        return json.toString();
    }
}
