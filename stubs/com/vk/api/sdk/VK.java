/*
 * Stand-in for the VK SDK (com.vk.api.sdk), which can't reach VK here. Login opens the local
 * sign-in screen (stubs/stubsignin) for the device's local account and reads its activity
 * result. API calls are answered locally for the logged-in account: users.get only, which knows
 * that one user (it has no photo). Answers arrive later on the main thread, as from the network.
 */
package com.vk.api.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.vk.api.sdk.auth.VKAccessToken;
import com.vk.api.sdk.auth.VKAuthCallback;
import com.vk.api.sdk.auth.VKScope;
import com.vk.api.sdk.exceptions.VKApiExecutionException;
import com.vk.api.sdk.requests.VKRequest;

import java.util.Arrays;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONObject;

import stubsignin.SignInActivity;

public class VK {
    private static final int REQUEST_CODE = 0x0B01;
    private static VKAccessToken token;
    private static String name;

    /** The local account needs no set-up. */
    public static void initialize(Context context) {
    }

    /** The local account grants every scope asked for. */
    public static void login(Activity activity, Collection<VKScope> scopes) {
        SignInActivity.start(activity, "vk", REQUEST_CODE, null);
    }

    /**
     * Returns false for a result that is not the login's.
     */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data, VKAuthCallback callback) {
        if (requestCode != REQUEST_CODE) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            callback.onLoginFailed(1);
            return true;
        }
        token = new VKAccessToken(Integer.parseInt(data.getStringExtra("id")), data.getStringExtra("token"),
                data.getStringExtra("email"));
        name = data.getStringExtra("name");
        callback.onLogin(token);
        return true;
    }

    public static boolean isLoggedIn() {
        return token != null;
    }

    public static void logout() {
        token = null;
        name = null;
    }

    public static void execute(final VKRequest request, final VKApiCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                callback.success(request.parse(answer(request)));
            } catch (VKApiExecutionException e) {
                callback.fail(e);
            } catch (Exception e) {
                callback.fail(new VKApiExecutionException(e.toString()));
            }
        });
    }

    private static JSONObject answer(VKRequest request) throws Exception {
        if (token == null) {
            throw new VKApiExecutionException("not logged in");
        }
        if (!"users.get".equals(request.getMethod())) {
            throw new VKApiExecutionException("unknown method " + request.getMethod());
        }
        JSONArray users = new JSONArray();
        String ids = request.getParams().get("user_ids");
        if (ids != null && Arrays.asList(ids.split(",")).contains(String.valueOf(token.getUserId()))) {
            String[] parts = name.split(" ", 2);
            users.put(new JSONObject().put("id", token.getUserId()).put("first_name", parts[0])
                    .put("last_name", parts.length > 1 ? parts[1] : ""));
        }
        return new JSONObject().put("response", users);
    }
}
