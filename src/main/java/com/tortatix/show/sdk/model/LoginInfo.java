/*
 * Gson result of the login post; ShowHelper keeps it and sends its token with each chat and gift,
 * while toString leaves the token out.
 */
package com.tortatix.show.sdk.model;

/** The viewer's session after login. */
public class LoginInfo {
    private String uuid;
    private String nick;
    private String token;

    public String getUuid() {
        return uuid;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "uuid=" + uuid + " nick=" + nick;
    }
}
