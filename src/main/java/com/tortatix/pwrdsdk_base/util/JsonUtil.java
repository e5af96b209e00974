/*
 * Wraps one shared Gson instance for serialising and parsing. Every exception is caught and
 * logged: toJson then yields an empty string and fromJson yields null, so callers must check the
 * result.
 */
package com.tortatix.pwrdsdk_base.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class JsonUtil {
    private static Gson gson = new Gson();

    public static String toJson(Object object) {
        String objectJsonStr = "";
        // Null input gives an empty string rather than Gson's "null" text.
        if (object == null) {
            return "";
        }
        try {
            objectJsonStr = gson.toJson(object);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("--JsonUtil--objectToJson is error!!");
        }

        return objectJsonStr;
    }

    /**
     * The Type overload handles generic targets such as lists built with a TypeToken, which a
     * plain Class cannot describe.
     */
    public static <T> T fromJson(String jsonStr, Type type) {
        T jsonObject = null;
        try {
            jsonObject = gson.fromJson(jsonStr, type);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("--JsonUtil--jsonToObject is error!!");
        }

        return jsonObject;
    }

    public static <T> T fromJson(String jsonStr, Class<T> type) {
        T jsonObject = null;
        try {
            jsonObject = gson.fromJson(jsonStr, type);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("--JsonUtil--jsonToObject is error!!");
        }

        return jsonObject;
    }
}
