/*
 * Stand-in for the VK SDK (com.vk.api.sdk.auth): the access token of the local account that the
 * local sign-in screen (stubs/stubsignin) signs in.
 */
package com.vk.api.sdk.auth;

public class VKAccessToken {
    private final int userId;
    private final String accessToken;
    private final String email;

    public VKAccessToken(int userId, String accessToken, String email) {
        this.userId = userId;
        this.accessToken = accessToken;
        this.email = email;
    }

    public int getUserId() {
        return userId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getEmail() {
        return email;
    }
}
