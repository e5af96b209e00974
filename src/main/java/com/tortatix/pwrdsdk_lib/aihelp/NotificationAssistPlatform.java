/*
 * Registers the device's push token with the server for a uid, role and server. registerPush
 * decides whether to register from the push contract text, the terms preferences and the settings
 * push switch. When the terms are due, it shows an agreement dialog whose agree listener continues
 * the registration. registerPushForCurrentUser takes the ids from the session and marks the call
 * as coming from settings. Both paths end in registerPushToken. On the non-settings path, when no
 * token is stored, it first fetches one from Firebase and saves it.
 */
package com.tortatix.pwrdsdk_lib.aihelp;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.tortatix.pwrdsdk_base.util.Logger;
import com.tortatix.pwrdsdk_lib.SdkSession;
import com.tortatix.pwrdsdk_lib.api.UserRequests;
import com.tortatix.pwrdsdk_lib.api.observer.RegisterPwrdPushObserver;
import com.tortatix.pwrdsdk_lib.observer.GameObserver;
import com.tortatix.pwrdsdk_lib.bean.RoleInfo;
import com.tortatix.pwrdsdk_lib.bean.UserInfo;
import com.tortatix.pwrdsdk_lib.ui.ActivityTransparent;
import com.tortatix.pwrdsdk_lib.ui.FragmentNotificationAgreeHint;
import com.tortatix.pwrdsdk_lib.utils.AppPreferences;

public class NotificationAssistPlatform {

    public static void registerPush(final Context context, final String uid,
                                    final String roleId, final String serverId, final int switchState) {
        // With no push contract text, the terms dialog is skipped and only the settings switch is
        // checked. With one, the terms may need to be shown first.
        if (TextUtils.isEmpty(SdkSession.getInstance().getPushContractContent())) {
            // With no contract text, registration depends only on the settings switch. If the
            // switch is off, nothing is sent and no observer is created.
            if (AppPreferences.getSettingsPushState(context)) {
                registerPushDirect(context, uid, roleId, serverId, switchState);
            }
        } else {
            if (AppPreferences.getShowPushTerms(context)) {//true： need show agreement

                /**
                 * set AgreeStateListener
                 * */
                FragmentNotificationAgreeHint.setAgreeStateListener(new FragmentNotificationAgreeHint.AgreeStateListener() {
                    @Override
                    public void onAgreed() {
                        Logger.debug("NotificationAssistPlatformregisterPwrdPushInternal onAgreed");
                        registerPushDirect(context, uid, roleId, serverId, switchState);
                    }

                    @Override
                    public void onDisagreed() {
                        Logger.debug("NotificationAssistPlatformregisterPwrdPushInternal onDisagreed");
                    }
                });
                context.startActivity(ActivityTransparent.getIntent(context, FragmentNotificationAgreeHint.class));
            } else {//false: shows that the agreement has been agreed to, and checks the Push switch on Settings Fragment
                // Both the agreed-terms preference and the settings switch must be true, otherwise
                // nothing is sent.
                if (AppPreferences.getPushTerms(context) && AppPreferences.getSettingsPushState(context)) {
                    registerPushDirect(context, uid, roleId, serverId, switchState);
                }
            }
        }
    }

    public static void registerPushDirect(final Context context, String uid, String roleId, String serverId, int switchState) {
        // Marks the call as not from settings, which lets registerPushToken fetch a missing token,
        // and uses a fresh RegisterPwrdPushObserver for the response.
        registerPushToken(context, uid, roleId, serverId, switchState, false, new RegisterPwrdPushObserver(context));
    }

    /**
     * If the session lacks user info or role info, nothing is sent and the caller's observer is
     * never called.
     */
    public static void registerPushForCurrentUser(final Context context, int switchState, GameObserver<Object> observer) {
        UserInfo userInfo = SdkSession.getInstance().getUserInfo();
        RoleInfo roleInfo = SdkSession.getInstance().getRoleInfo();
        if (userInfo != null && roleInfo != null) {
            registerPushToken(context, userInfo.getUid(), roleInfo.getRoleId(), roleInfo.getServerId(), switchState, true, observer);
        }
    }

    private static void registerPushToken(final Context appContext,
                                          final String userId, final String roleId, final String serverId,
                                          final int switchState,
                                          final boolean isSetting,
                                          final GameObserver<Object> observer) {

        // Only the non-settings path fetches a missing token. A call from settings sends the
        // stored token as it is, even when it is empty.
        if (!isSetting && TextUtils.isEmpty(AppPreferences.getPushToken(appContext))) {
            Logger.debug("NotificationAssistPlatformFirebase pushToken is empty, get token from FirebaseInstanceId.getInstanceId");
            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                        @Override
                        public void onComplete(@NonNull Task<InstanceIdResult> task) {
                            // When the fetch fails or returns no result, the method returns and no
                            // request is sent, so the observer is not called.
                            if (!task.isSuccessful()) {
                                Logger.error("NotificationAssistPlatformgetInstanceId failed: " + task.getException());
                                return;
                            } else if (task.getResult() == null) {
                                Logger.error("NotificationAssistPlatformtask.getResult() == null");
                                return;
                            }
                            String firebaseToken = task.getResult().getToken();
                            // The fetched token is saved first and then read back from preferences
                            // for the request, so later calls skip the fetch.
                            AppPreferences.setPushToken(appContext, firebaseToken);
                            UserRequests.updatePushSettings(appContext, AppPreferences.getPushToken(appContext), userId, roleId, serverId, switchState, isSetting, observer);
                        }
                    });
        } else {
            UserRequests.updatePushSettings(appContext, AppPreferences.getPushToken(appContext), userId, roleId, serverId, switchState, isSetting, observer);
        }
    }
}
