package com.tortatix.pwrdsdk_login.base;

import android.content.Context;

import com.tortatix.pwrdsdk_login.platform.AbstractLoginPlatform;
import com.tortatix.pwrdsdk_login.platform.PlatformCallback;

/**
 * AbstractLoginPlatform under the names the Naver and VK platforms use: init() and login() for
 * prepare() and startSignIn(), and callback for listener.
 */
public abstract class BaseLoginPlatform extends AbstractLoginPlatform {
    protected PlatformCallback callback;

    @Override
    public void start(Context context, PlatformCallback listener) {
        // Stored before super.start runs, so callback is already set during that call.
        this.callback = listener;
        super.start(context, listener);
    }

    @Override
    protected void prepare() {
        init();
    }

    @Override
    protected void startSignIn() {
        login();
    }

    protected abstract void init();

    protected abstract void login();
}
