/*
 * Runs the SDK login flow and the work that follows a successful login. A login request reads the
 * stored accounts from the local database and then does one of three things: it opens the login
 * page, opens the token login page, or sends the most recent account's token to the server. A
 * token login response goes to account recovery, to the bind hint page, or to loginSuccess.
 * loginSuccess updates the session, revokes the token of the earliest stored account and saves the
 * new account, then records events, lets the gateway consume pending orders and calls the login
 * callback. It then syncs event logs: it reads the names already logged from a cache file, sends
 * them to the server, records the events the server reports as unlogged and writes the merged
 * names back to the file. The class also builds device-token lists, starts the privacy-state
 * request, switches to a guest account and opens account recovery.
 */
package com.tortatix.pwrdsdk_lib.aihelp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tortatix.gateway.gwsdk_library.GWSdkPlatform;
import com.tortatix.pwrdsdk_base.AppContextHolder;
import com.tortatix.pwrdsdk_base.util.Logger;
import com.tortatix.pwrdsdk_lib.IPwrdSdkAPICallback;
import com.tortatix.pwrdsdk_lib.SdkSession;
import com.tortatix.pwrdsdk_lib.api.UserRequests;
import com.tortatix.pwrdsdk_lib.api.observer.PrivacyStateObserver;
import com.tortatix.pwrdsdk_lib.observer.GameObserver;
import com.tortatix.pwrdsdk_lib.observer.UIObserver;
import com.tortatix.pwrdsdk_lib.bean.DeviceToken;
import com.tortatix.pwrdsdk_lib.bean.EventLogGetBean;
import com.tortatix.pwrdsdk_lib.bean.LoginBean;
import com.tortatix.pwrdsdk_lib.db.AccountDbManager;
import com.tortatix.pwrdsdk_lib.db.AccountInfo;
import com.tortatix.pwrdsdk_lib.record.EventRecorder;
import com.tortatix.pwrdsdk_lib.ui.ActivityLogin;
import com.tortatix.pwrdsdk_lib.ui.FragmentAccountRecovery;
import com.tortatix.pwrdsdk_lib.ui.FragmentBindHint;
import com.tortatix.pwrdsdk_lib.ui.FragmentLegalTerms;
import com.tortatix.pwrdsdk_lib.ui.FragmentLogin;
import com.tortatix.pwrdsdk_lib.ui.FragmentTokenErrorUI;
import com.tortatix.pwrdsdk_lib.ui.FragmentTokenLogin;
import com.tortatix.pwrdsdk_lib.utils.AppPreferences;
import com.tortatix.pwrdsdk_lib.utils.FileUtils;
import com.tortatix.pwrdsdk_lib.utils.LoginTypeUtils;
import com.tortatix.pwrdsdk_lib.utils.TimeUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LoginAssistPlatform {

    /**
     * Queries the stored accounts ordered by login count and passes the list to
     * loginWithStoredAccount. On a database error no page is shown, and the login callback, if
     * set, gets code 201 "db_error" with the session's pending action.
     */
    public static void loginByPwrdView(final Context context) {
        AccountDbManager.getInstance().queryAccountsByLoginCount(new Observer<List<AccountInfo>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(List<AccountInfo> list) {
                Logger.debug("DB Info：" + list.toString());
                loginWithStoredAccount(list, context);
            }

            @Override
            public void onError(Throwable e) {
                Logger.error("loginByPwrdViewInternal:" + e.getMessage());
                // When no login callback is set, the database error is only logged and the caller
                // is never told.
                if (SdkSession.getInstance().getLoginCallback() != null) {
                    SdkSession.getInstance().getLoginCallback().onLoginFail(201, "db_error", SdkSession.getInstance().getPendingAction());
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * A null or empty list opens the plain login page. When accounts exist, the show-login-token
     * preference chooses between the token login page and an automatic token login with the
     * account that pickMostRecent returns.
     */
    private static void loginWithStoredAccount(List<AccountInfo> loginInfoList, Context context) {
        if (loginInfoList != null && loginInfoList.size() > 0) {
            //quick login
            if (AppPreferences.getShowLoginToken(AppContextHolder.getContext())) {
                context.startActivity(ActivityLogin.getIntent(context, FragmentTokenLogin.class, null));
            } else {
                //log in with the token of the most recently used account
                AccountInfo accountInfo = AccountDbManager.getInstance().pickMostRecent(loginInfoList);
                // The stored account type is passed along, so the failure pages and the login
                // records use the same login type as the stored account.
                tokenLogin(context, accountInfo.getToken(), accountInfo.getUid(), accountInfo.getType());
            }
        } else {
            //no stored accounts, open the login page
            context.startActivity(ActivityLogin.getIntent(context, FragmentLogin.class, null));
        }
    }

    /**
     * Sends a stored token and uid to the server. Errors open a login page and record a failure.
     * Successes go through handleLogin, where mContext is the context handed to the UIObserver.
     */
    private static void tokenLogin(final Context context, String token, String uid, final int loginType) {
        UserRequests.loginWithToken(context, token, uid, new UIObserver<LoginBean>(context) {
            @Override
            protected String setTag() {
                return mContext.toString();
            }

            @Override
            protected void onSuccess(LoginBean bean) {
                handleLogin(bean);
            }

            @Override
            protected void onError(int code, String message) {
                Logger.error("---UIObserver---   auth tokenLogin fail: code:" + code + "  errorMsg" + message);
                /**
                 * 20001: Token failure. Show the token error page
                 * */
                if (code == 20001) {
                    // The error page receives the login type in the bundle under "login_type".
                    Bundle bundle = new Bundle();
                    bundle.putInt("login_type", loginType);
                    Intent intent = ActivityLogin.getIntent(mContext, FragmentTokenErrorUI.class, bundle);
                    mContext.startActivity(intent);
                } else {
                    // Any code other than 20001 falls back to the token login page instead of the
                    // token error page.
                    Intent intent = ActivityLogin.getIntent(mContext, FragmentTokenLogin.class, null);
                    mContext.startActivity(intent);
                }

                // The failure is recorded whichever page was opened, with code and message joined
                // as "code:message", so code 500 with message "x" is recorded as "500:x".
                EventRecorder.recordLoginFail(mContext, LoginTypeUtils.getRecordType(loginType), "token", code + ":" + message);
            }

            protected void handleLogin(LoginBean loginBean) {
                // A value of 1 opens account recovery and returns early, so no session update,
                // database save or success record happens for this login.
                if (loginBean.getClientDeleted() == 1) {
                    startAccountRecovery(mContext, loginBean);
                    return;
                }

                // All four checks must pass: useOpenBindLogic is 1, the response login type is 0,
                // the bind hint preference is on, and more than 3*24*3600 = 259200 seconds have
                // passed since getCreateTime. An account created 300000 seconds ago shows the
                // hint; one created 200000 seconds ago goes to loginSuccess.
                if (loginBean.getUseOpenBindLogic() == 1 && loginBean.getLoginType() == 0
                        && AppPreferences.getShowBindHint(mContext)
                        && TimeUtils.currentTimeSeconds() - loginBean.getCreateTime() > 3 * 24 * 3600) {
                    // This branch updates the session and database directly instead of calling
                    // loginSuccess. No earliest token is revoked, no login callback fires, the
                    // gateway is not asked to consume and no event logs are synced here.
                    SdkSession.getInstance().updateUserInfo(loginBean);
                    AccountDbManager.getInstance().updateLoginAccount(loginBean);
                    /**
                     * Showing the bind hint hides the token login page next time
                     * */
                    AppPreferences.setShowLoginToken(mContext, false);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("bind_hint_loginbean", loginBean);
                    Intent intent = ActivityLogin.getIntent(mContext, FragmentBindHint.class, bundle);
                    mContext.startActivity(intent);
                } else {
                    loginSuccess(mContext, loginBean);
                }

                // Success is recorded for both the bind hint branch and the loginSuccess branch,
                // but not for account recovery, which returned above.
                EventRecorder.recordLoginSuccess(mContext, LoginTypeUtils.getRecordType(loginType), loginBean.getUid(), "token");
            }
        }, false);
    }

    /**
     * Queries the stored accounts ordered by last login and converts them with fillDeviceTokens. A
     * database error calls onGetFail.
     */
    public static void getDeviceTokens(final Context context, final IPwrdSdkAPICallback.IPwrdGetDeviceTokenCallback tokenCallback) {
        AccountDbManager.getInstance().queryAccountsByLastLogin(new Observer<List<AccountInfo>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(List<AccountInfo> accountInfoList) {
                Logger.debug("数据库数据：" + accountInfoList.toString());
                fillDeviceTokens(accountInfoList, tokenCallback, context);
            }

            @Override
            public void onError(Throwable e) {
                Logger.debug("---LoginAssistPlatform---getDeviceTokens:" + e.getMessage());
                tokenCallback.onGetFail();
            }

            @Override
            public void onComplete() {

            }
        });


    }

    /**
     * Always calls onGetSuccess, passing an empty list when there are no accounts. A null name or
     * avatar becomes "". Type 0 maps to "ge" with an empty third type. Every other type maps to
     * "third", with its name taken from LoginTypeUtils.getThirdType.
     */
    private static void fillDeviceTokens(List<AccountInfo> accountInfoList, IPwrdSdkAPICallback.IPwrdGetDeviceTokenCallback tokenCallback, Context context) {
        List<DeviceToken> deviceTokens = new ArrayList<>();
        if (accountInfoList != null && accountInfoList.size() > 0) {
            for (AccountInfo info : accountInfoList) {
                DeviceToken deviceToken = new DeviceToken();
                deviceToken.setUid(info.getUid());
                deviceToken.setToken(info.getToken());
                deviceToken.setLastLoginTime(info.getLastLoginTime());
                deviceToken.setLoginCount(info.getLoginCount());
                deviceToken.setUsername(info.getName() == null ? "" : info.getName());
                deviceToken.setAvatar(info.getAvatar() == null ? "" : info.getAvatar());
                if (info.getType() == 0) {
                    deviceToken.setType("ge");
                    deviceToken.setThirdType("");
                } else {
                    deviceToken.setType("third");
                    deviceToken.setThirdType(LoginTypeUtils.getThirdType(info.getType()));
                }
                deviceTokens.add(deviceToken);
            }
        }
        tokenCallback.onGetSuccess(deviceTokens);
    }

    /**
     * The legal terms callback is stored in the session before the privacy-state request is sent,
     * because the request's observer receives only the context.
     */
    public static void requestLegalTerms(Context context, FragmentLegalTerms.LegalTermsCallback legalTermsCallback) {
        /**
         * set legalTermsCallback
         * */
        SdkSession.getInstance().setLegalTermsCallback(legalTermsCallback);
        UserRequests.fetchPrivacyState(context, new PrivacyStateObserver(context));
    }

    /**
     * Shared final step of a login: tokenLogin calls it, and other callers can too because it is
     * public.
     */
    public static void loginSuccess(Context context, LoginBean loginBean) {
        /**
         * Keep the logged-in user in the session
         * */
        SdkSession.getInstance().updateUserInfo(loginBean);
        // The earliest-logged-in account (cached once five are stored) is read before the new one
        // is saved, and its token is revoked. Revocation is asynchronous and its result is only
        // logged.
        AccountInfo currentUserInfo = AccountDbManager.getInstance().getEarliestAccount();
        if (currentUserInfo != null) {
            // The logout request finishes after this method returns, and it is given the
            // application context.
            deleteToken(context.getApplicationContext(), currentUserInfo);
        }
        /**If the last login account still exists, its login Token is deleted above;
         * the new login account is saved to the local database*/
        AccountDbManager.getInstance().saveLoginAccount(loginBean);
        // Clearing this flag means the next loginWithStoredAccount logs in with the most recent
        // account automatically instead of opening the token login page.
        AppPreferences.setShowLoginToken(context, false);

        /**
         * is_new_create is a new logged-in user
         * */
        if (loginBean.getIsNewCreate() == 1) {
            // New accounts get the new-login records in addition to the regular login records
            // below.
            EventRecorder.recordNewLogin(loginBean.getUid());
            EventRecorder.recordNewLoginEvent(context, loginBean.getUid());
        }

        EventRecorder.recordLogin(loginBean.getUid());
        EventRecorder.recordLoginSdk(context, loginBean.getUid());

        /**
         * Let the gateway complete pending orders after login
         * */
        GWSdkPlatform.getInstance().loginSuccessConsume(context, loginBean.getUid());

        /**
         * login successful callback
         * */
        if (SdkSession.getInstance().getLoginCallback() != null) {
            // The callback receives the uid, the token and the session's pending action. If no
            // callback is set, nothing is called.
            SdkSession.getInstance().getLoginCallback().onLoginSuccess(loginBean.getUid(), loginBean.getToken(), SdkSession.getInstance().getPendingAction());
        }

        /**
         * Report logged events and record the ones not yet logged
         * */
        uploadLoggedEvents(context.getApplicationContext(), loginBean.getUid(), loginBean.getToken());
    }

    /**
     * If the cache file is missing, the report is sent at once with no logged names. Otherwise the
     * file is read on the io scheduler and the result is handled on the main thread. Empty content
     * and read errors both fall back to no names, so exactly one report is sent in every case.
     */
    private static void uploadLoggedEvents(final Context context, final String uid, final String token) {
        File cacheFile = new File(context.getCacheDir(), "LoggedEvents");
        if (!cacheFile.exists()) {
            reportEventLog(context, uid, token, "");
            return;
        }

        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                String loggedJson = FileUtils.readString(new File(context.getCacheDir(), "LoggedEvents"));
                Logger.debug("---LoginAssistPlatform---loggedJson = " + loggedJson);
                emitter.onNext(loggedJson);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String loggedEvents) {
                Logger.debug("---LoginAssistPlatform---onNext : " + loggedEvents);
                if (!TextUtils.isEmpty(loggedEvents)) {
                    // The raw file text goes through unchanged, and reportEventLog later parses it
                    // as a JSON list of strings.
                    reportEventLog(context, uid, token, loggedEvents);
                } else {
                    reportEventLog(context, uid, token, "");
                }
            }

            @Override
            public void onError(Throwable e) {
                Logger.error("---LoginAssistPlatform---onError : " + e.getMessage());
                reportEventLog(context, uid, token, "");
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private static void reportEventLog(final Context context, String uid, String token, final String loggedEvents) {
        // The already-logged names are sent as the raw JSON text, or as "[]" when there are none.
        UserRequests.getEventLogs(context, uid, token, TextUtils.isEmpty(loggedEvents) ? "[]" : loggedEvents, new GameObserver<EventLogGetBean>(context) {
            @Override
            protected String setTag() {
                return context.toString();
            }

            @Override
            protected void onSuccess(EventLogGetBean eventLogGetBean) {
                handleEventLog(eventLogGetBean);
            }

            @Override
            protected void onError(int code, String errorMsg) {
                Logger.error("---GameObserver---onError " + code + " : " + errorMsg);
            }

            protected void handleEventLog(EventLogGetBean eventLogGetBean) {
                if (eventLogGetBean != null) {
                    Logger.debug("---GameObserver---onSuccess : " + eventLogGetBean);
                    /**Get events yet to be recorded*/
                    List<EventLogGetBean.UnLoggedEvent> eventsUnLogged = eventLogGetBean.getEventsUnLogged();
                    if (eventsUnLogged != null && eventsUnLogged.size() > 0) {
                        List<String> eventNames = new ArrayList<>();
                        // loggedEvents is still empty here when the file was missing or
                        // unreadable, so in that case only the new names are saved.
                        if (!TextUtils.isEmpty(loggedEvents)) {
                            List<String> loggedEventsTemp = new Gson().fromJson(loggedEvents, new TypeToken<List<String>>() {
                            }.getType());
                            if (loggedEventsTemp != null && loggedEventsTemp.size() > 0) {
                                eventNames.addAll(loggedEventsTemp);
                            }
                        }

                        for (EventLogGetBean.UnLoggedEvent event : eventsUnLogged) {
                            // Events with a null or empty name are skipped and are neither
                            // recorded nor saved.
                            if (event != null && !TextUtils.isEmpty(event.getEventName())) {
                                EventRecorder.recordEventMap(context, event.getEventName(), event.getEventValue());
                                EventRecorder.recordEventWithParams(event.getEventName(), event.getEventValueForRecord());
                                eventNames.add(event.getEventName());
                            }
                        }
                        // Rewrites the file with the earlier names followed by the new ones,
                        // without removing duplicates. A file holding ["a"] plus server events b
                        // and c becomes ["a","b","c"]. If the server returns no unlogged events,
                        // the file is left unchanged.
                        saveLoggedEvents(context, new Gson().toJson(eventNames));
                    }
                }
            }
        });
    }

    private static void saveLoggedEvents(final Context context, final String loggedEvents) {
        // The file write runs on a new thread, so the main-thread observer that called it does not
        // wait on file I/O.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Logger.debug("---LoginAssistPlatform---updateLoggedEvents loggedEvents " + loggedEvents);
                FileUtils.writeString(new File(context.getCacheDir(), "LoggedEvents"), loggedEvents, false);
            }
        }).start();
    }

    private static void deleteToken(final Context context, final AccountInfo currentAccountInfo) {
        // Logs out the given account's token and uid. Both outcomes are only logged, so a failure
        // has no effect on the login that triggered it.
        UserRequests.logoutAsync(context, currentAccountInfo.getToken(), currentAccountInfo.getUid(), new GameObserver<Object>(context) {
            @Override
            protected String setTag() {
                return context.toString();
            }

            @Override
            protected void onError(int code, String errorMsg) {
                Logger.error("---LoginAssistPlatform---tokenDeleteNoLoading error: code:" + code + "errorMsg:" + errorMsg);
            }

            @Override
            protected void onSuccess(Object o) {
                Logger.debug("---LoginAssistPlatform---tokenDeleteNoLoading onSuccess");
            }
        });
    }

    /**
     * Switching to guest will clear user information
     * */
    public static void switchToGuest(Context context, LoginBean loginBean) {
        // Removes every stored account of type 0, the type fillDeviceTokens reports as "ge",
        // before saving the given account.
        AccountDbManager.getInstance().removeTypeZeroAccounts();
        AccountDbManager.getInstance().saveLoginAccount(loginBean);
        AppPreferences.setShowLoginToken(context, false);
        // Unlike loginSuccess, this clears the session's user info instead of setting it, and it
        // calls the logout callback with "new_guest" instead of the login callback.
        SdkSession.getInstance().clearUserInfo();
        // The account is recorded as a new login without checking getIsNewCreate.
        EventRecorder.recordNewLogin(loginBean.getUid());
        EventRecorder.recordNewLoginEvent(context, loginBean.getUid());

        if (SdkSession.getInstance().getLogoutCallback() != null) {
            SdkSession.getInstance().getLogoutCallback().onLogoutSuccess("new_guest");
        }
    }

    /**
     * Passes the recovery message, uid and token to the recovery page in a bundle. Nothing is
     * saved to the session or the database here.
     */
    public static void startAccountRecovery(Context context, LoginBean loginBean) {
        Bundle bundle = new Bundle();
        bundle.putString("recovery_account_hint_text", loginBean.getRecoverExpireMessage());
        bundle.putString("recovery_account_uid", loginBean.getUid());
        bundle.putString("recovery_account_token", loginBean.getToken());

        Intent intent = ActivityLogin.getIntent(context, FragmentAccountRecovery.class, bundle);
        context.startActivity(intent);
    }
}
