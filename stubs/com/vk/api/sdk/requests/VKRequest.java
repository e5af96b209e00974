/*
 * Stand-in for the VK SDK (com.vk.api.sdk.requests): one VK API method call with its parameters.
 */
package com.vk.api.sdk.requests;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class VKRequest {
    private final String method;
    private final Map<String, String> params = new LinkedHashMap<>();

    public VKRequest(String method) {
        this.method = method;
    }

    public String getMethod() {
        return method;
    }

    public void addParam(String name, int value) {
        params.put(name, String.valueOf(value));
    }

    public void addParam(String name, String value) {
        params.put(name, value);
    }

    public Map<String, String> getParams() {
        return params;
    }

    /** Turns the API reply into the request's result; the reply itself by default. */
    public Object parse(JSONObject r) throws Exception {
        return r;
    }
}
