/*
 * Builds a VK users.get request for one user and turns the reply into a VKUser. The constructor
 * adds user_ids and asks for the photo_200 field. The VK SDK calls parse with the reply, and
 * parseUser reads the "response" array into a list, then returns the entry whose id matches the
 * requested user.
 */
package com.tortatix.pwrdsdk_login.vk;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vk.api.sdk.requests.VKRequest;
import com.tortatix.pwrdsdk_base.util.Logger;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public class VkUserRequest extends VKRequest {
    /**
     * Kept so parseUser can pick the requested user out of the reply.
     */
    private int userId;
    @Override
    public Object parse(@NotNull JSONObject r) throws Exception {
        return parseUser(r);
    }

    public VkUserRequest(@NotNull String methodName, int userId) {
        super(methodName);
        this.userId = userId;
        addParam("user_ids", userId);
        addParam("fields", "photo_200");
        Logger.debug(getParams().toString());
    }

    public VKUser parseUser(@NotNull JSONObject r) throws Exception {
        Logger.debug("VkUser JSONObject: " + r.toString());
        Logger.debug("VkUser JSONObject Response: " + r.getJSONArray("response").toString());
        // The TypeToken gives Gson the generic List<VKUser> type; getJSONArray throws if
        // "response" is missing or is not an array.
        List<VKUser> vkUsers = new Gson().fromJson(r.getJSONArray("response").toString(),
                new TypeToken<List<VKUser>>(){}.getType());
        Logger.debug("vkUsers list: " + vkUsers.toString());
        Logger.debug("userId " + userId);
        // An empty VKUser is returned when no entry matches, so the result is never null.
        VKUser matchedUser = new VKUser();
        // If several entries share the id, the last one wins.
        for (VKUser user : vkUsers) {
            if (user.getId() == this.userId) {
                matchedUser = user;
            }
        }
        return matchedUser;
    }

}
