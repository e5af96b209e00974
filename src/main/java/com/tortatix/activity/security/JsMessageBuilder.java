package com.tortatix.activity.security;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

public class JsMessageBuilder {

    private JsMessageBuilder() {
    }

    /**
     * A JSON object's keys and values as text; null for empty or invalid JSON.
     */
    public static HashMap<String, String> toMap(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            HashMap<String, String> map = new HashMap<>();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // A JSON null becomes "". Numbers become text ("1"), and nested objects or arrays
                // become their JSON text through optString.
                map.put(key, object.isNull(key) ? "" : object.optString(key));
            }
            return map;
        } catch (JSONException e) {
            // Text that isn't a JSON object, an array for example, also gives null.
            return null;
        }
    }
}
