/*
 * Stand-in for the VK SDK (com.vk.api.sdk.auth): the outcome of a VK login. Error code 1 is a
 * cancel by the user.
 */
package com.vk.api.sdk.auth;

public interface VKAuthCallback {
    void onLogin(VKAccessToken token);

    void onLoginFailed(int errorCode);
}
