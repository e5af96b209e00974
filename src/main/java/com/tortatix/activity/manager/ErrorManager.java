/*
 * Builds the JSON error replies sent back to web pages. loadMessages fills a code-to-text table
 * from string resources, and getErrorJson wraps a code and its looked-up text in a JsonResult.
 * loadMessages must run first. Before it runs, or for a code outside -1 to -6, the message is null
 * and the reply carries the text "null", for example {"code":-7,"message":"null"}.
 */
package com.tortatix.activity.manager;

import android.content.Context;
import android.util.SparseArray;

import com.brimemex.tool.console.log.PLog;
import com.tortatix.activity.models.JsonResult;

public class ErrorManager {
    private SparseArray<String> messages;

    private ErrorManager() {

    }

    public static ErrorManager getInstance() {
        return InstanceHolder.instance;
    }

    public String getErrorJson(int code) {
        String message = null;

        if (messages != null) {
            try {
                message = messages.get(code);
            } catch (NullPointerException e) {
                PLog.e(e.getMessage());
            } catch (Exception e) {
                PLog.e(e.getMessage());
            }
        }

        JsonResult result = new JsonResult(code, message);

        return result.toJson();
    }

    public void loadMessages(Context context) {
        // Only the first call fills the table, so later calls with another Context keep the texts
        // loaded the first time.
        if (messages == null) {
            messages = new SparseArray<>();
            messages.put(-1, ResourceManager.getString(context, "pw_act_error_function_not_exist"));
            messages.put(-2, ResourceManager.getString(context, "pw_act_error_param"));
            messages.put(-3, ResourceManager.getString(context, "pw_act_error_net"));
            messages.put(-4, ResourceManager.getString(context, "pw_act_error_app_not_implement"));
            messages.put(-5, ResourceManager.getString(context, "pw_act_error_cancel"));
            messages.put(-6, ResourceManager.getString(context, "pw_act_error_no_permission"));
        }
    }

    private static class InstanceHolder {
        private static final ErrorManager instance = new ErrorManager();
    }
}
