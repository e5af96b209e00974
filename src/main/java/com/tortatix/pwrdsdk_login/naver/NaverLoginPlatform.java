/*
 * Signs a user in through the Naver OAuth SDK, then fetches that user's profile with the access
 * token and reports the outcome through the inherited callback. init sets up the shared OAuthLogin
 * instance plus a handler and a TokenCallback, all held in static fields. login starts the SDK
 * login activity with that handler, and the handler forwards the result to the TokenCallback. On
 * success the callback reads the token and runs the profile request on an io thread, handling the
 * parsed reply on the main thread. init must run before login, and context must be an Activity
 * because both methods cast it.
 */
package com.tortatix.pwrdsdk_login.naver;

import android.app.Activity;
import android.content.Intent;

import com.nhn.android.naverlogin.OAuthLogin;
import com.nhn.android.naverlogin.OAuthLoginHandler;
import com.nhn.android.naverlogin.data.OAuthErrorCode;
import com.tortatix.pwrdsdk_base.resource.ResourceUtil2;
import com.tortatix.pwrdsdk_base.util.AppInfoUtil;
import com.tortatix.pwrdsdk_base.util.JsonUtil;
import com.tortatix.pwrdsdk_base.util.LoadingDialogUtil;
import com.tortatix.pwrdsdk_base.util.Logger;
import com.tortatix.pwrdsdk_base.ui.view.LoadingDialog;
import com.tortatix.pwrdsdk_login.base.BaseLoginPlatform;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;

public class NaverLoginPlatform extends BaseLoginPlatform {
    /**
     * Static, so each init call replaces all three for every instance; if setup is skipped,
     * oauthLogin keeps whatever an earlier init stored, or null.
     */
    private static OAuthLogin oauthLogin;
    private static NaverLoginHandler loginHandler;
    /**
     * The static NaverLoginHandler has no outer instance, so it reaches this object's callback and
     * context only through this field.
     */
    private static TokenCallback loginCallback;
    /**
     * Set when the profile request subscribes and dismissed from onError or handleUserInfo.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected void init() {
        // With missing client id or secret nothing is set up, and a later login() then reports
        // a failure.
        if (isConfigValid()) {
            oauthLogin = OAuthLogin.getInstance();
            oauthLogin.init(context,
                    ResourceUtil2.getString2(context, "naver_oauth_client_id"),
                    ResourceUtil2.getString2(context, "naver_oauth_client_secret"),
                    AppInfoUtil.getAppName(context));

            // Throws ClassCastException if context is not an Activity.
            loginHandler = new NaverLoginHandler((Activity) context);

            loginCallback = new TokenCallback() {
                @Override
                public void onResult(boolean success) {
                    if (success) {
                        // After a success the token is read back from the SDK's stored state
                        // rather than from the handler's argument.
                        String naverToken = oauthLogin.getAccessToken(context);
                        Logger.error("-----NaverLoginPlatform------Naver token received");
                        requestNaverUserInfo(naverToken);
                    } else {
                        // Cancellation is matched by code string so it reaches onCancel; any other
                        // error fails with "code:description".
                        String errorCode = oauthLogin.getLastErrorCode(context).getCode();
                        String errorDesc = oauthLogin.getLastErrorDesc(context);
                        if (OAuthErrorCode.CLIENT_USER_CANCEL.getCode().equals(errorCode)) {
                            callback.onCancel();
                            return;
                        }
                        callback.onFail(new Exception(errorCode + ":" + errorDesc));
                    }
                }
            };
        }
    }

    @Override
    protected void login() {
        // Reports a failure if init skipped setup because the configuration was invalid.
        if (oauthLogin == null) {
            callback.onFail(new Exception("naver_oauth_client_id or naver_oauth_client_secret is not configured"));
            return;
        }
        Logger.error("-----NaverLoginPlatform------naver state:" + oauthLogin.getState(context).name());
        // The result comes back later through loginHandler.run, not through onActivityResult.
        oauthLogin.startOauthLoginActivity((Activity) context, loginHandler);
    }

    /**
     * Left empty because the Naver result reaches this class through loginHandler.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void logout() {
        // Without a successful init there is no session to end, so this does nothing.
        if (oauthLogin != null) {
            oauthLogin.logout(context);
        }
    }

    private void requestNaverUserInfo(String token) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                // The profile call runs here, on the io thread chosen by subscribeOn below; an
                // exception it throws reaches onError.
                emitter.onNext(oauthLogin.requestApi(context, token, "https://openapi.naver.com/v1/nid/me"));
            }
        }).map(new Function<String, UserInfoResponseBean>() {
            @Override
            public UserInfoResponseBean apply(String json) throws Exception {
                Logger.error(json);
                return JsonUtil.fromJson(json, UserInfoResponseBean.class);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<UserInfoResponseBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                // onSubscribe runs on the thread that calls subscribe, before the request starts,
                // so the dialog appears first.
                loadingDialog = LoadingDialogUtil.show(context);
            }

            @Override
            public void onNext(UserInfoResponseBean userInfoResponseBean) {
                handleUserInfo(userInfoResponseBean);
            }

            @Override
            public void onError(Throwable e) {
                Logger.error("-----NaverLoginPlatform------getNaverUserInfo:" + e.getMessage() + e.toString() + e.getLocalizedMessage());
                callback.onFail((Exception) e);

                LoadingDialogUtil.dismiss(loadingDialog);
            }

            @Override
            public void onComplete() {

            }

            // Success needs resultcode "00", message "success" and a non-null response; for
            // example resultcode "01" with message "fail" fails with "01:fail".
            public void handleUserInfo(UserInfoResponseBean userInfo) {
                String errorMessage = null;
                if (userInfo != null) {
                    if ("00".equals(userInfo.getResultCode()) && "success".equals(userInfo.getMessage())
                            && userInfo.getResponse() != null) {
                        Logger.error("-----NaverLoginPlatform------UserInfoResponseBean: success" + userInfo.toString());
                        UserInfoResponseBean.UserInfo user = userInfo.getResponse();
                        // Null profile fields become empty strings, so onSuccess never receives
                        // null for these four values.
                        String naverId = user.getId() == null ? "" : userInfo.getResponse().getId();
                        String naverNickname = user.getNickname() == null ? "" : userInfo.getResponse().getNickname();
                        String naverEmail = user.getEmail() == null ? "" : userInfo.getResponse().getEmail();
                        String naverAvatar = user.getProfileImage() == null ? "" : userInfo.getResponse().getProfileImage();

                        Logger.error(user.toString());
                        Logger.debug("-----NaverLoginPlatform------Naver User Info: \n" +
                                "naverId: " + naverId + "\n" +
                                "naverNickName: " + naverNickname + "\n" +
                                "naverEmail: " + naverEmail + "\n" +
                                "naverAvatar: " + naverAvatar);

                        // The token passed is the Naver access token from the earlier login step.
                        callback.onSuccess(naverId, token, naverNickname, naverEmail, naverAvatar, "");
                    } else {
                        errorMessage = userInfo.getResultCode() + ":" + userInfo.getMessage();
                    }
                } else {
                    errorMessage = "userInfo is null";
                }

                if (errorMessage != null) {
                    callback.onFail(new Exception(errorMessage));
                    if (userInfo != null) {
                        Logger.error("-----NaverLoginPlatform------UserInfoResponseBean error:" + userInfo.toString());
                    }
                    Logger.error("-----NaverLoginPlatform------getNaverUserInfo:" + errorMessage);
                }

                // Runs on both the success and failure paths of this method.
                LoadingDialogUtil.dismiss(loadingDialog);
            }
        });
    }

    /**
     * A setting counts as valid when its lookup returns without throwing; any exception makes it
     * invalid.
     */
    private boolean isConfigValid() {
        try {
            ResourceUtil2.getString2(context, "naver_oauth_client_id");
            ResourceUtil2.getString2(context, "naver_oauth_client_secret");
        } catch (Exception e) {
            Logger.error("-----NaverLoginPlatform------please check naver_oauth_client_id an naver_oauth_client_secret in pwrdsdk_config");
            return false;
        }
        return true;
    }

    // Forwards the Naver login result only while the activity is still alive.
    private static class NaverLoginHandler extends OAuthLoginHandler {
        private WeakReference<Activity> activityRef;

        private NaverLoginHandler(Activity activity) {
            activityRef = new WeakReference<Activity>(activity);
        }

        @Override
        public void run(boolean success) {
            // The Activity is only checked for presence, which keeps the handler from holding it
            // strongly.
            Activity activity = activityRef.get();
            if (activity != null) {
                loginCallback.onResult(success);
            } else {
                Logger.error("-----NaverLoginPlatform------Naver login error:context is null");
            }
        }
    }

    /**
     * Lets NaverLoginHandler pass the boolean result into the instance's logic through the static
     * loginCallback.
     */
    private interface TokenCallback {
        void onResult(boolean success);
    }

}
