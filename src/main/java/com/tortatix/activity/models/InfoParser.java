/*
 * Turns one bridge message into a model chosen by its funcname. Every model wraps the parsed
 * JSONObject and keeps the raw text for getOriginalJson.
 */
package com.tortatix.activity.models;

import org.json.JSONException;
import org.json.JSONObject;

public class InfoParser {

    private InfoParser() {
    }

    /**
     * Picks the model by funcname. Text that is not a JSON object gives a BaseInfo with an empty
     * funcname.
     */
    public static BaseInfo parse(String message) {
        JSONObject json;
        try {
            json = new JSONObject(message);
        } catch (JSONException | NullPointerException e) {
            json = new JSONObject();
        }
        switch (json.optString("funcname")) {
            case "ajax":
                return new AjaxInfo(json, message);
            case "safariOpen":
                return new LinkInfo(json, message);
            case "share":
                return new ShareInfo(json, message);
            case "custom":
                return new CustomInfo(json, message);
            case "log":
                return new LogInfo(json, message);
            case "uploadImg":
            case "uploadImgPicker":
            case "imgPicker":
                return new ImageInfo(json, message);
            // An unknown or missing funcname gives a plain BaseInfo. The three image funcnames
            // above all share ImageInfo.
            default:
                return new BaseInfo(json, message);
        }
    }
}
