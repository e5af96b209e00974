/*
 * Signs a user in through the VK SDK and turns the result into a profile reported through the
 * inherited callback. init and login act only when the VK app id resource can be read as an
 * integer. login starts VK's login with email and wall scopes, and the result arrives through
 * onActivityResult, which the host must forward. On success, fetchVkUser runs users.get through
 * VkUserRequest and passes id, token, name, email and avatar to onSuccess; failure codes map to
 * onCancel or onFail. A loading dialog covers the profile request.
 */
package com.tortatix.pwrdsdk_login.vk;

import android.app.Activity;
import android.content.Intent;

import com.vk.api.sdk.VK;
import com.vk.api.sdk.VKApiCallback;
import com.vk.api.sdk.auth.VKAccessToken;
import com.vk.api.sdk.auth.VKAuthCallback;
import com.vk.api.sdk.auth.VKScope;
import com.vk.api.sdk.exceptions.VKApiExecutionException;
import com.tortatix.pwrdsdk_base.AppContextHolder;
import com.tortatix.pwrdsdk_base.resource.ResourceUtil2;
import com.tortatix.pwrdsdk_base.util.LoadingDialogUtil;
import com.tortatix.pwrdsdk_base.util.Logger;
import com.tortatix.pwrdsdk_base.ui.view.LoadingDialog;
import com.tortatix.pwrdsdk_login.base.BaseLoginPlatform;

import java.util.Arrays;

import org.jetbrains.annotations.NotNull;

public class VkLoginPlatform extends BaseLoginPlatform {

    private LoadingDialog loadingDialog;

    @Override
    protected void init() {
        if (isConfigValid()) {
            // The SDK is initialized with the application context from AppContextHolder, not the
            // activity.
            VK.initialize(AppContextHolder.getContext());
        }
    }

    @Override
    protected void login() {
        // With an invalid config, login does nothing and no callback fires.
        if (isConfigValid()) {
            VK.login((Activity) context, Arrays.asList(VKScope.EMAIL, VKScope.WALL));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The VK SDK inspects the forwarded result and calls this callback when it belongs to a VK
        // login.
        VK.onActivityResult(requestCode, resultCode, data, new VKAuthCallback() {
            @Override
            public void onLogin(@NotNull VKAccessToken token) {
                // No callback fires yet; the caller hears the outcome only after the profile fetch
                // completes.
                fetchVkUser(token);
            }

            @Override
            public void onLoginFailed(int errorCode) {
                Logger.error("onLoginFailed:" + errorCode);
                // Error code 1 means the user cancelled the login
                if (errorCode == 1) {
                    callback.onCancel();
                } else {
                    callback.onFail(new Exception("Error code:" + errorCode));
                }
            }
        });
    }

    @Override
    public void logout() {
        // logout runs only when the SDK reports an active session.
        if (VK.isLoggedIn()) {
            VK.logout();
        }
    }

    private void fetchVkUser(VKAccessToken token) {
        // Shown before the request starts, then dismissed in fail or handleUser.
        loadingDialog = LoadingDialogUtil.show(context);

        // users.get is asked for the id of the user who just signed in.
        VkUserRequest request = new VkUserRequest("users.get", token.getUserId());
        VK.execute(request, new VKApiCallback() {

            @Override
            public void success(Object o) {
                // The cast holds because VkUserRequest.parse returns a VKUser.
                handleUser((VKUser) o);
            }

            @Override
            public void fail(@NotNull VKApiExecutionException e) {
                Logger.error("VK Login Fail:   " + e.toString());
                // The dialog is dismissed before the failure is reported.
                LoadingDialogUtil.dismiss(loadingDialog);
                callback.onFail(e);
            }

            public void handleUser(VKUser vkUser) {

                Logger.error("vkUser:  " + vkUser.toString());
                // The numeric id is passed on as a string, e.g. 12345 becomes "12345".
                String vkId = String.valueOf(vkUser.getId());
                String vkToken = token.getAccessToken();
                // Last name first, so "Ivanov" and "Ivan" give "Ivanov Ivan".
                String vkNickname = vkUser.getLast_name() + " " + vkUser.getFirst_name();
                // The email comes from the login token, not from the user record, and null becomes
                // an empty string.
                String vkEmail = token.getEmail() == null ? "" : token.getEmail();
                String vkAvatar = vkUser.getPhoto() == null ? "" : vkUser.getPhoto();

                Logger.debug("VkLoginPlatform---VK User Info: \n" +
                        "thirdId: " + vkId + "\n" +
                        "thirdName: " + vkNickname + "\n" +
                        "thirdEmail: " + vkEmail + "\n" +
                        "thirdAvatar: " + vkAvatar);

                LoadingDialogUtil.dismiss(loadingDialog);
                // The last argument is an empty string, as in the Naver platform.
                callback.onSuccess(vkId, vkToken, vkNickname, vkEmail, vkAvatar, "");

            }
        });
    }

    /**
     * Only whether the integer lookup throws is checked, not its value.
     */
    private boolean isConfigValid() {
        try {
            ResourceUtil2.getInteger2(context, "com_vk_sdk_AppId");
        } catch (Exception e) {
            Logger.error("please check com_vk_sdk_AppId in pwrdsdk_config");
            return false;
        }
        return true;
    }
}
