/*
 * Stand-in for the Facebook SDK (com.facebook), which can't be reached here: the access token
 * of the local account that the local sign-in screen (stubs/stubsignin) signs in. It also carries
 * that account's profile, which the stand-in Graph /me answers from.
 */
package com.facebook;

public class AccessToken {
    private static final long LIFETIME_MS = 60L * 60 * 1000;
    private static AccessToken current;

    private final String token;
    final String userId;
    final String name;
    final String email;
    /**
     * An hour after construction; the library's constructor takes the expiry.
     */
    private final long expires = System.currentTimeMillis() + LIFETIME_MS;

    public AccessToken(String token, String userId, String name, String email) {
        this.token = token;
        this.userId = userId;
        this.name = name;
        this.email = email;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= expires;
    }

    public String getToken() {
        return token;
    }
}
