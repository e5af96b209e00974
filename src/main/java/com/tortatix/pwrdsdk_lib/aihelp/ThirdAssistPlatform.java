/*
 * Runs third-party account sign-in and phone verification for the SDK. loginThird, bindThird and
 * checkThirdUser all start the same LoginManager authorization for the given int type and differ
 * only in what follows. On success each sends one server request through UserRequests with its own
 * observer, then stores the returned credentials in SdkSession as a ThirdInfo; failure reports
 * code 102 and cancel reports 101. The phone entry points instead hand the caller's listener to
 * SdkSession and open ActivityPhone hosting FragmentPhone, passing login-or-bind and transparency
 * as Bundle flags.
 */
package com.tortatix.pwrdsdk_lib.aihelp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.tortatix.pwrdsdk_base.util.Logger;
import com.tortatix.pwrdsdk_lib.IPwrdSdkAPICallback;
import com.tortatix.pwrdsdk_lib.SdkSession;
import com.tortatix.pwrdsdk_lib.api.UserRequests;
import com.tortatix.pwrdsdk_lib.api.observer.GameThirdBindObserver;
import com.tortatix.pwrdsdk_lib.api.observer.GameThirdGetInfoObserver;
import com.tortatix.pwrdsdk_lib.api.observer.GameThirdLoginObserver;
import com.tortatix.pwrdsdk_lib.bean.ThirdInfo;
import com.tortatix.pwrdsdk_lib.record.EventRecorder;
import com.tortatix.pwrdsdk_lib.ui.ActivityPhone;
import com.tortatix.pwrdsdk_lib.ui.FragmentPhone;
import com.tortatix.pwrdsdk_lib.utils.LoginTypeUtils;
import com.tortatix.pwrdsdk_login.LoginCallback;
import com.tortatix.pwrdsdk_login.LoginManager;

// 接入三方平台
public class ThirdAssistPlatform {

    /**
     * Builds a new ThirdInfo from the six values and gives it to the session; the email that the
     * login callback also receives is not part of it.
     */
    public static void saveThirdInfo(String thirdId, String thirdAuthToken, String thirdType, String thirdUsername, String thirdAvatar, String googleId) {
        // 存储
        ThirdInfo thirdInfo = new ThirdInfo();
        thirdInfo.setThirdId(thirdId);
        thirdInfo.setThirdAuthToken(thirdAuthToken);
        thirdInfo.setThirdType(thirdType);
        thirdInfo.setThirdUsername(thirdUsername);
        thirdInfo.setThirdAvatar(thirdAvatar);
        thirdInfo.setGoogleId(googleId);
        SdkSession.getInstance().setThirdInfo(thirdInfo);
    }

    /**
     * 三方认证登录
     */
    public static void loginThird(Context context, int type) {
        // The int type is mapped to the provider name LoginManager expects, while the same int
        // also goes to the server request and the record type, so both forms must describe the
        // same provider.
        LoginManager.getInstance().login(context, LoginTypeUtils.getThirdType(type), new LoginCallback() {
            @Override
            public void onLoginSuccess(String thirdId, String thirdAuthToken, String thirdUsername, String thirdEmail, String thirdAvatar, String googleId) {
                // The server login starts first and GameThirdLoginObserver handles its reply; the
                // credentials are saved right after, without waiting for that reply.
                UserRequests.loginWithThirdParty(context, thirdId, thirdAuthToken, thirdUsername, thirdAvatar, type, googleId, new GameThirdLoginObserver(context, type));
                // The stored type is recomputed from the int type; the callback carries none.
                saveThirdInfo(thirdId, thirdAuthToken, LoginTypeUtils.getThirdType(type), thirdUsername, thirdAvatar, googleId);
            }

            @Override
            public void onLoginFail(@NonNull Exception exception) {
                // Failures go to the global login callback with code 102 and the pending login
                // action, rather than to a caller-supplied listener.
                SdkSession.getInstance().getLoginCallback().onLoginFail(102, "third_auth_fail", SdkSession.getInstance().getPendingAction());
                // The recorded reason joins code, tag and exception message, e.g.
                // "102:third_auth_fail : " followed by the message.
                EventRecorder.recordLoginFail(context, LoginTypeUtils.getRecordType(type), "user", "102:third_auth_fail" + " : " + exception.getMessage());
            }

            @Override
            public void onLoginCancel() {
                // Cancel also goes to the global callback, and is recorded as a login failure with
                // code 101.
                SdkSession.getInstance().getLoginCallback().onLoginCancel();
                EventRecorder.recordLoginFail(context, LoginTypeUtils.getRecordType(type), "user", "101:third_auth_cancel");
            }
        });
    }

    /**
     * 三方认证绑定
     *
     * @param uid      用户id
     * @param token    用户token
     * @param callback 回调
     */
    public static void bindThird(Context context, int type, String uid, String token, IPwrdSdkAPICallback.IPwrdThirdBindCallback callback) {
        // 绑定
        LoginManager.getInstance().login(context, LoginTypeUtils.getThirdType(type), new LoginCallback() {
            @Override
            public void onLoginSuccess(String thirdId, String thirdAuthToken, String thirdUsername, String thirdEmail, String thirdAvatar, String googleId) {
                // Binds the guest account given by uid and token to the newly authorized
                // third-party identity; GameThirdBindObserver passes the server result to the
                // caller's callback.
                UserRequests.bindGuestToThirdParty(context, token, uid, thirdId, thirdAuthToken, type, thirdUsername, thirdAvatar, googleId, new GameThirdBindObserver(context, callback));
                saveThirdInfo(thirdId, thirdAuthToken, LoginTypeUtils.getThirdType(type), thirdUsername, thirdAvatar, googleId);
            }

            @Override
            public void onLoginFail(@NonNull Exception exception) {
                Logger.debug("---ThirdAssistPlatform---三方认证失败");
                // Unlike loginThird, bind failures and cancels go only to the caller's callback,
                // with the same 102 and 101 codes, and no event is recorded.
                callback.onBindFail(102, "third_auth_fail");
            }

            @Override
            public void onLoginCancel() {
                callback.onBindFail(101, "third_auth_cancel");
            }
        });
    }

    /**
     * 检查认证
     *
     * @param thirdAuthCallback 三方认证回调
     */
    public static void checkThirdUser(Context context, int type, IPwrdSdkAPICallback.IPwrdCheckThirdUserCallback thirdAuthCallback) {
        LoginManager.getInstance().login(context, LoginTypeUtils.getThirdType(type), new LoginCallback() {
            @Override
            public void onLoginSuccess(String thirdId, String thirdAuthToken, String thirdUsername, String thirdEmail, String thirdAvatar, String googleId) {
                // Sends the token of the user currently held in the session along with the
                // third-party credentials; GameThirdGetInfoObserver passes the answer on to
                // thirdAuthCallback.
                UserRequests.getThirdUserInfo(context, type, thirdId, thirdAuthToken, thirdUsername, thirdAvatar, SdkSession.getInstance().getUserInfo().getToken(), googleId, new GameThirdGetInfoObserver(context, thirdAuthCallback));
                saveThirdInfo(thirdId, thirdAuthToken, LoginTypeUtils.getThirdType(type), thirdUsername, thirdAvatar, googleId);
            }

            @Override
            public void onLoginFail(@NonNull Exception exception) {
                thirdAuthCallback.onCheckFail(102, "third_auth_fail");
            }

            @Override
            public void onLoginCancel() {
                thirdAuthCallback.onCheckFail(101, "third_auth_cancel");
            }
        });
    }

    /**
     * 手机认证登录
     *
     * @param activity 所使用的activity
     */
    public static void startPhoneLogin(Context activity, FragmentPhone.PhoneResultListener phoneResultListener) {
        // Opaque page in login mode: isLogin true, isTransparent false.
        launchPhoneWithoutTransparency(activity, true, phoneResultListener);
    }

    /**
     * 手机认证绑定
     *
     * @param activity 所使用的activity
     */
    public static void startPhoneBind(Context activity, FragmentPhone.PhoneResultListener phoneResultListener) {
        // Same opaque page, but isLogin false selects bind mode.
        launchPhoneWithoutTransparency(activity, false, phoneResultListener);
    }

    /**
     * 透明页面启动手机认证
     */
    public static void startTransparentPhoneLogin(Context activity, FragmentPhone.PhoneResultListener phoneResultListener) {
        // Login mode on a transparent page; no entry point offers transparent bind.
        launchPhoneFragment(activity, true, phoneResultListener);
    }

    private static void launchPhoneFragment(Context activity, boolean isLogin, FragmentPhone.PhoneResultListener phoneResultListener) {
        launchPhone(activity, isLogin, true, phoneResultListener);
    }

    private static void launchPhoneWithoutTransparency(Context activity, boolean isLogin, FragmentPhone.PhoneResultListener phoneResultListener) {
        launchPhone(activity, isLogin, false, phoneResultListener);
    }

    /**
     * The listener is handed to SdkSession rather than to the Intent; only the two boolean flags
     * go into the Bundle given with the FragmentPhone class to ActivityPhone.getIntent.
     */
    private static void launchPhone(Context activity, boolean isLogin, boolean isTransparent, FragmentPhone.PhoneResultListener phoneResultListener) {
        SdkSession.getInstance().setPhoneResultListener(phoneResultListener);
        Bundle data = new Bundle();
        data.putBoolean("activity_phone_transparent_key", isTransparent);
        data.putBoolean("fragment_phone_login_key", isLogin);
        Intent intent = ActivityPhone.getIntent(activity, FragmentPhone.class, data);
        activity.startActivity(intent);
    }
}
