/*
 * Result channel from a platform to LoginManager, which forwards each call to the matching
 * LoginCallback method and then logs out.
 */
package com.tortatix.pwrdsdk_login.platform;

import androidx.annotation.NonNull;

public interface PlatformCallback {

    void onSuccess(String id, String token, String displayName,
                   String email, String photoUrl, String accountId);

    void onCancel();

    void onFail(@NonNull Exception e);
}
