/*
 * Base class for login platforms. start stores the context and the result listener, then calls
 * prepare and startSignIn in that order, so both steps can use these fields.
 */
package com.tortatix.pwrdsdk_login.platform;

import android.content.Context;

public abstract class AbstractLoginPlatform implements LoginPlatform {
    public PlatformCallback listener;

    public Context context;

    public void start(Context context, PlatformCallback listener) {
        this.listener = listener;
        this.context = context;
        prepare();
        startSignIn();
    }

    protected abstract void prepare();

    protected abstract void startSignIn();
}
