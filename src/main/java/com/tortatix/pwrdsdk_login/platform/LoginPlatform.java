/*
 * Calls the manager makes on a platform after start: forwarding activity results and signing out.
 */
package com.tortatix.pwrdsdk_login.platform;

import android.content.Intent;

public interface LoginPlatform {

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void logout();
}
