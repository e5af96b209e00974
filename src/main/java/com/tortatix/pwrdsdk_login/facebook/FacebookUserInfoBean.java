package com.tortatix.pwrdsdk_login.facebook;

/**
 * Gson model of the Graph /me reply for the fields "id, name, email".
 */
public class FacebookUserInfoBean {
    private String id;
    private String name;
    /**
     * Stays null when the reply has no email field.
     */
    private String email;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }
}
