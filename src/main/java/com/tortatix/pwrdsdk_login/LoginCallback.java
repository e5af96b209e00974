/*
 * Receives the outcome of a third-party login: success with the account fields, cancellation, or
 * failure with its exception.
 */
package com.tortatix.pwrdsdk_login;

import androidx.annotation.NonNull;

public interface LoginCallback {

    /**
     * 登录成功
     */
    void onLoginSuccess(String id, String token, String displayName,
                        String email, String photoUrl, String accountId);

    /**
     * 登录取消
     */
    void onLoginCancel();

    /**
     * 登录失败
     */
    void onLoginFail(@NonNull Exception e);
}
