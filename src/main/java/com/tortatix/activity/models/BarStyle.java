/*
 * Parses a navigation bar style from a JSON string into a fixed set of string settings. The
 * constructor first fills defaults for every known key. Then, if the string parses as a JSON
 * object, it overwrites each known key whose JSON value is non-empty; unknown JSON keys are
 * ignored. The getters read from that map, and getJsonObject returns the parsed object, or null
 * when parsing failed.
 */
package com.tortatix.activity.models;

import android.text.TextUtils;

import com.brimemex.tool.console.log.PLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BarStyle {

    /**
     * Its key set is fixed by setDefaults and nothing later adds keys, so each getter finds its
     * key.
     */
    private Map<String, String> styles = new HashMap<>();
    private JSONObject jsonObject;

    public BarStyle(String jsonStr) {

        setDefaults();

        try {
            // A null string throws NullPointerException and malformed text throws JSONException.
            // Both leave jsonObject null, so only the defaults apply.
            jsonObject = new JSONObject(jsonStr);
        } catch (JSONException | NullPointerException e) {
            // do nothing
        }

        if (jsonObject != null) {
            applyJson(jsonObject);
        }
    }

    private void putStyle(final String key, final String value) {
        // Null or empty values are skipped, so a JSON value of "" keeps the default; for example,
        // bgColor stays #ffffff.
        if (!TextUtils.isEmpty(value)) {
            styles.put(key, value);
        }
    }

    private void applyJson(JSONObject json) {
        // 用JSON中的非空值覆盖已有的样式
        for (Map.Entry<String, String> style : styles.entrySet()) {
            readKey(json, style.getKey());
        }
    }

    private void readKey(JSONObject json, String key) {
        String value = "";

        try {
            // A missing key throws and leaves value empty. getString also turns numbers into text,
            // so {"barState":1} yields "1".
            value = json.getString(key);
        } catch (Exception e) {
        }

        PLog.v("key: " + key + ", value = " + value);
        putStyle(key, value);
    }

    private void setDefaults() {
        // 默认样式
        styles.put("pos", "top");
        styles.put("bgColor", "#ffffff");
        styles.put("bgImg", "");
        styles.put("backImg", "");
        styles.put("forwardImg", "");
        styles.put("refreshImg", "");
        styles.put("closeImg", "");
        styles.put("browserImg", "");
        styles.put("barState", "0");
        styles.put("refreshState", "1");
        styles.put("browserState", "1");
        styles.put("webBgColor", "");
        styles.put("progressColor", "#5a90d4");
    }

    public String getPos() {
        return styles.get("pos");
    }

    public String getBgColor() {
        return styles.get("bgColor");
    }

    public String getBgImg() {
        return styles.get("bgImg");
    }

    public String getBackImg() {
        return styles.get("backImg");
    }

    public String getForwardImg() {
        return styles.get("forwardImg");
    }

    public String getRefreshImg() {
        return styles.get("refreshImg");
    }

    public String getCloseImg() {
        return styles.get("closeImg");
    }

    public String getBrowserImg() {
        return styles.get("browserImg");
    }

    public String getBarState() {
        return styles.get("barState");
    }

    public String getRefreshState() {
        return styles.get("refreshState");
    }

    public String getBrowserState() {
        return styles.get("browserState");
    }

    public String getWebBgColor() {
        return styles.get("webBgColor");
    }

    public String getProgressColor() {
        return styles.get("progressColor");
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer("BarStyle{");

        for (Map.Entry<String, String> style : styles.entrySet()) {
            sb.append(style.getKey()).append("='").append(style.getValue()).append("', ");
        }

        sb.append("mJsonObject=").append(jsonObject).append("}");
        return sb.toString();
    }
}
