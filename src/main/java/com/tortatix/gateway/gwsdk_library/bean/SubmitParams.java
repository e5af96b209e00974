package com.tortatix.gateway.gwsdk_library.bean;

import com.google.gson.Gson;

/**
 * Extra data sent with a Google Play receipt (form field "submitParams").
 */
public class SubmitParams {
    private String appUserId;

    public SubmitParams(String appUserId) {
        this.appUserId = appUserId;
    }

    public String getAppUserId() {
        return appUserId;
    }

    public String toJson() {
        // A null appUserId is left out by Gson, giving {}.
        return new Gson().toJson(this);
    }
}
