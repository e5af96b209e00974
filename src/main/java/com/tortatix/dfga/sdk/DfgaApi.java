package com.tortatix.dfga.sdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * The calls of the dfga SDK. DfgaPlatform is the public entry and forwards each of them to
 * DefaultDfgaApi. taskVersion is the task id that the caller gave its config in initAppInfo.
 */
public interface DfgaApi {

    void initAppInfo(Context context, DfgaConfig config);

    void uploadEvent(Context context, int taskVersion, String event, Map<String, String> extra);

    void uploadNetCorrect(Context context, int taskVersion, String url, String resultCode, int delay,
                          Map<String, String> detailInfo);

    void uploadNetError(Context context, int taskVersion, String url, String resultCode, String message,
                        String client, String clientVersion, Map<String, String> detailInfo);

    void gameLoginCorrect(Context context, int taskVersion, String domain);

    void gameLoginError(Context context, int taskVersion, String domain, String errcode, String errmsg);

    void gameUpdateCorrect(Context context, int taskVersion, String url);

    void gameUpdateError(Context context, int taskVersion, String url, String errcode, String errmsg);

    void checkLogin(Context context, int taskVersion, String serviceName, String url, int time);

    void checkUpdate(Context context, int taskVersion, String url, int time);

    HashMap<String, String> getDeviceInfo(Context context);

    void dispose(Context context);

    void setGooglePlayAdId(Context context, String adid);

    void setAfId(Context context, String afId);

    boolean isInit();
}
