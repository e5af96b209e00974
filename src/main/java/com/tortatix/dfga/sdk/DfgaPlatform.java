/*
 * Forwards the SDK's DfgaApi calls through a reflection proxy to one DefaultDfgaApi made in the
 * enum constructor. When a forwarded call throws, most methods catch the exception and hand it to
 * ErrorReporter with the operation name, the task id as text where there is one, a numeric code
 * and, for most calls, a map of the arguments, instead of rethrowing it. IDfgaInterface calls from
 * web pages share the context stored by initAppInfo(Context, String), so that call must come
 * before uploadEvent(String, HashMap). Deprecated overloads log a warning and remap their old
 * argument lists onto the current methods.
 */
package com.tortatix.dfga.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.tortatix.activity.dfga.IDfgaInterface;
import com.tortatix.dfga.sdk.config.PlatformConfig;
import com.tortatix.dfga.sdk.f.ErrorReporter;
import com.tortatix.dfga.sdk.util.DfgaLogger;
import com.tortatix.dfga.sdk.j.SdkInfo;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

public enum DfgaPlatform implements DfgaApi, IDfgaInterface {
    /**
     * The only instance; enum initialization runs the constructor once, so all callers share one
     * delegate.
     */
    INSTANCE;

    private static final String TAG = DfgaPlatform.class.getSimpleName();
    /**
     * Proxy over the DefaultDfgaApi that every forwarded DfgaApi call goes through; it is set only
     * in the constructor.
     */
    private DfgaApi mDelegate;
    /**
     * Application context for web page events; it stays null until initAppInfo(Context, String)
     * runs.
     */
    private Context mWebContext;

    DfgaPlatform() {
        DfgaApi impl = new DefaultDfgaApi();
        mDelegate = getDelegateInstance(impl);
    }

    public static DfgaPlatform getInstance() {
        return INSTANCE;
    }

    private DfgaApi getDelegateInstance(final DfgaApi impl) {
        return (DfgaApi) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{
                        DfgaApi.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        // Method.invoke runs the same method on impl and wraps anything it throws
                        // in an InvocationTargetException, so the catch blocks in this class
                        // receive a wrapper with the original exception nested inside. args is
                        // null for methods without parameters, such as isInit, and invoke accepts
                        // that.
                        return method.invoke(impl, args);
                    }
                }
        );
    }

    @Override
    public void initAppInfo(Context context, DfgaConfig config) {
        // A null context fails here with an exception instead of being reported, unlike failures
        // inside the delegate; a null config is passed on unchecked.
        if (context == null) {
            throw new NullPointerException("DfgaPlatform initAppInfo: context is null!!!");
        }
        try {
            mDelegate.initAppInfo(context, config);
        } catch (Exception e) {
            ErrorReporter.report(context, "initAppInfo", "", 1000, e, null);
        }
    }

    /**
     * IDfgaInterface, for the web page SDK (com.tortatix.activity): keeps the context that its
     * events are sent with.
     */
    @Override
    public void initAppInfo(Context context, String taskVersion) {
        // taskVersion is not used; only the application context is kept, so the singleton holds no
        // Activity.
        mWebContext = context.getApplicationContext();
    }

    /**
     * IDfgaInterface: a web page event, sent like DfgaReceiver's under the task of the latest
     * initAppInfo(Context, DfgaConfig).
     */
    @Override
    public void uploadEvent(String event, HashMap map) {
        // If initAppInfo(Context, String) hasn't run, mWebContext is null, and that null is passed
        // to both PlatformConfig.getTaskId and the four-argument uploadEvent. The raw HashMap is
        // passed on as Map<String, String> unchecked.
        uploadEvent(mWebContext, PlatformConfig.getTaskId(mWebContext), event, map);
    }

    @Override
    public void uploadEvent(Context context, int taskId, String event, Map<String, String> extra) {
        try {
            mDelegate.uploadEvent(context, taskId, event, extra);
        } catch (Exception e) {
            // The report map is the caller's own extra map, created only when extra is null, so
            // tid and k are added to the map the caller passed in.
            if (extra == null) {
                extra = new HashMap<>();
            }
            extra.put("tid", String.valueOf(taskId));
            extra.put("k", event);
            ErrorReporter.report(context, "uploadEvent", String.valueOf(taskId), 1001, e, extra);
        }
    }

    @Override
    public void uploadNetCorrect(Context context, int taskId, String url, String resultCode, int delay, Map<String, String> detailInfo) {
        try {
            mDelegate.uploadNetCorrect(context, taskId, url, resultCode, delay, detailInfo);
        } catch (Exception e) {
            // Worked example: a failing call with taskId 7, url "u", resultCode "200" and delay 35
            // is reported as uploadNetCorrect, "7", code 1002, with the map gaining tid=7, url=u,
            // rc=200 and d=35 on top of any entries the caller put there.
            if (detailInfo == null) {
                detailInfo = new HashMap<>();
            }
            detailInfo.put("tid", String.valueOf(taskId));
            detailInfo.put("url", url);
            detailInfo.put("rc", resultCode);
            detailInfo.put("d", String.valueOf(delay));
            ErrorReporter.report(context, "uploadNetCorrect", String.valueOf(taskId), 1002, e, detailInfo);
        }
    }

    @Override
    public void uploadNetError(Context context, int taskId, String url, String resultCode, String message,
                               String client, String clientVersion, Map<String, String> detailInfo) {
        try {
            mDelegate.uploadNetError(context, taskId, url, resultCode, message, client, clientVersion, detailInfo);
        } catch (Exception e) {
            // As in uploadNetCorrect, the caller's map is reused; here message goes under ec,
            // client under l and clientVersion under lv.
            if (detailInfo == null) {
                detailInfo = new HashMap<>();
            }
            detailInfo.put("tid", String.valueOf(taskId));
            detailInfo.put("url", url);
            detailInfo.put("rc", resultCode);
            detailInfo.put("ec", message);
            detailInfo.put("l", client);
            detailInfo.put("lv", clientVersion);
            ErrorReporter.report(context, "uploadNetError", String.valueOf(taskId), 1003, e, detailInfo);
        }
    }

    @Override
    public void gameLoginCorrect(Context context, int taskId, String domain) {
        try {
            mDelegate.gameLoginCorrect(context, taskId, domain);
        } catch (Exception e) {
            // No map comes in with this call, so a fresh one holds only the arguments.
            Map<String, String> detailInfo = new HashMap<>();
            detailInfo.put("tid", String.valueOf(taskId));
            detailInfo.put("d", domain);
            ErrorReporter.report(context, "gameLoginCorrect", String.valueOf(taskId), 1004, e, detailInfo);
        }
    }

    @Override
    public void gameLoginError(Context context, int taskId, String domain, String errcode, String errmsg) {
        try {
            mDelegate.gameLoginError(context, taskId, domain, errcode, errmsg);
        } catch (Exception e) {
            Map<String, String> detailInfo = new HashMap<>();
            detailInfo.put("tid", String.valueOf(taskId));
            detailInfo.put("d", domain);
            detailInfo.put("ec", errcode);
            detailInfo.put("em", errmsg);
            ErrorReporter.report(context, "gameLoginError", String.valueOf(taskId), 1005, e, detailInfo);
        }
    }

    @Override
    public void gameUpdateCorrect(Context context, int taskId, String url) {
        try {
            mDelegate.gameUpdateCorrect(context, taskId, url);
        } catch (Exception e) {
            Map<String, String> detailInfo = new HashMap<>();
            detailInfo.put("tid", String.valueOf(taskId));
            detailInfo.put("url", url);
            ErrorReporter.report(context, "gameUpdateCorrect", String.valueOf(taskId), 1013, e, detailInfo);
        }
    }

    @Override
    public void gameUpdateError(Context context, int taskId, String url, String errcode, String errmsg) {
        try {
            mDelegate.gameUpdateError(context, taskId, url, errcode, errmsg);
        } catch (Exception e) {
            Map<String, String> detailInfo = new HashMap<>();
            detailInfo.put("tid", String.valueOf(taskId));
            detailInfo.put("url", url);
            detailInfo.put("ec", errcode);
            detailInfo.put("em", errmsg);
            ErrorReporter.report(context, "gameUpdateError", String.valueOf(taskId), 1014, e, detailInfo);
        }
    }

    @Override
    public void checkLogin(Context context, int taskId, String serviceName, String url, int time) {
        try {
            mDelegate.checkLogin(context, taskId, serviceName, url, time);
        } catch (Exception e) {
            // The keys here are sn, u and t, so the url appears under u rather than the url key
            // used by the upload methods.
            Map<String, String> detailInfo = new HashMap<>();
            detailInfo.put("tid", String.valueOf(taskId));
            detailInfo.put("sn", serviceName);
            detailInfo.put("u", url);
            detailInfo.put("t", String.valueOf(time));
            ErrorReporter.report(context, "checkLogin", String.valueOf(taskId), 1006, e, detailInfo);
        }
    }

    @Override
    public void checkUpdate(Context context, int taskId, String url, int time) {
        try {
            mDelegate.checkUpdate(context, taskId, url, time);
        } catch (Exception e) {
            Map<String, String> detailInfo = new HashMap<>();
            detailInfo.put("tid", String.valueOf(taskId));
            detailInfo.put("u", url);
            detailInfo.put("t", String.valueOf(time));
            ErrorReporter.report(context, "checkUpdate", String.valueOf(taskId), 1007, e, detailInfo);
        }
    }

    @Override
    public HashMap<String, String> getDeviceInfo(Context context) {
        HashMap<String, String> deviceInfo = null;
        try {
            deviceInfo = mDelegate.getDeviceInfo(context);
        } catch (Exception e) {
            deviceInfo = new HashMap<>();
            ErrorReporter.report(context, "getDeviceInfo", "", 2000, e, null);
        }
        return deviceInfo;
    }

    @Override
    public void dispose(Context context) {
        try {
            mDelegate.dispose(context);
        } catch (Exception e) {
            // Reported with code 1007, the code checkUpdate also uses, so these two failures are
            // told apart only by the operation name.
            ErrorReporter.report(context, "dispose", "", 1007, e, null);
        }
    }

    @Deprecated
    public void initAppInfo(Context context, int taskVersion, int appId, int serverId, String clientVersion) {
        deprecatedStatement("initAppInfo(Context, int, int, int, String)");
        // Legacy callers get MAIN_LAND as the access type.
        initAppInfo(context, taskVersion, appId, serverId, clientVersion, AccessType.MAIN_LAND);
    }

    @Deprecated
    public void initAppInfo(Activity activity, DfgaConfig config) {
        deprecatedStatement("initAppInfo(Activity, DfgaConfig)");
        // The cast selects initAppInfo(Context, DfgaConfig); without it this Activity overload, as
        // the more specific one, would call itself.
        initAppInfo((Context) activity, config);
    }

    @Deprecated
    public void initAppInfo(Activity activity, int taskVersion, int appId, int serverId, String clientVersion,
                            AccessType at) {
        deprecatedStatement("initAppInfo(Activity, int, int, int, String, AccessType)");
        // The cast likewise picks the Context overload below instead of recursing into this one.
        initAppInfo((Context) activity, taskVersion, appId, serverId, clientVersion, at);
    }

    @Deprecated
    public void initAppInfo(Context context, int taskVersion, int appId, int serverId, String clientVersion,
                            AccessType at) {
        deprecatedStatement("initAppInfo(Context, int, int, int, String, AccessType)");
        // Maps the old arguments onto the config: taskVersion becomes taskId, serverId becomes
        // channelId and clientVersion becomes taskVersion, and AccessType.DEFAULT turns into
        // MAIN_LAND. Debug mode is never set, so dbSize stays at the builder default.
        initAppInfo(context, new DfgaConfig
                .Builder()
                .setTaskId(taskVersion)
                .setAppId(appId)
                .setChannelId(serverId)
                .setTaskVersion(clientVersion)
                .setAccessType(at == AccessType.DEFAULT ? AccessType.MAIN_LAND : at)
                .builder());
    }

    public void setDebugMode(boolean isDebugMode) {
        deprecatedStatement("setDebugMode(boolean)");

        // Only DfgaLogger's debug mode changes; no DfgaConfig debugMode or dbSize is affected.
        DfgaLogger.setDebugMode(isDebugMode);
    }

    @Override
    @Deprecated
    public void setGooglePlayAdId(Context context, String adid) {
        deprecatedStatement("setGooglePlayAdId(Context, String)");
        try {
            mDelegate.setGooglePlayAdId(context, adid);
        } catch (Exception e) {
            // Failures here reuse code 1000, which initAppInfo also uses, and carry the given id
            // under adid.
            Map<String, String> detailInfo = new HashMap<>();
            detailInfo.put("adid", adid);
            ErrorReporter.report(context, "setGooglePlayAdId", "", 1000, e, detailInfo);
        }
    }

    @Override
    @Deprecated
    public void setAfId(Context context, String afId) {
        deprecatedStatement("setAfId(Context, String)");
        try {
            mDelegate.setAfId(context, afId);
        } catch (Exception e) {
            Map<String, String> detailInfo = new HashMap<>();
            detailInfo.put("afid", afId);
            ErrorReporter.report(context, "setAfId", "", 1000, e, detailInfo);
        }
    }

    @Deprecated
    public void uploadEvent(Context context, int taskId, String event, HashMap<String, String> extra) {
        deprecatedStatement("uploadEvent(Context, int, String, HashMap)");
        // The cast selects the Map overload from DfgaApi; without it this HashMap overload would
        // be chosen again and would recurse.
        uploadEvent(context, taskId, event, (Map<String, String>) extra);
    }

    @Deprecated
    public void uploadNetCorrect(Context context, int taskId, String userId, String serviceName, String url, int delay, Map<String, String> detailInfo) {
        deprecatedStatement("uploadNetCorrect(Context, int, String, String, String, int, Map)");
        // userId is dropped and the remaining arguments shift left: serviceName fills the url slot
        // and url fills the resultCode slot, while delay and detailInfo keep their places.
        uploadNetCorrect(context, taskId, serviceName, url , delay, detailInfo);
    }

    @Deprecated
    public void uploadNetError(Context context, int taskId, String userId, String serviceName, String url, String errcode, String errmsg, String level, Map<String, String> detailInfo) {
        deprecatedStatement("uploadNetError(Context, int, String, String, String, String, String, String, Map)");
        // The arguments shift one place to the left: serviceName fills the url slot, and level
        // fills the clientVersion slot, of the eight-argument overload.
        uploadNetError(context, taskId, serviceName, url, errcode, errmsg, level, detailInfo);
    }

    @Deprecated
    public void gameLoginCorrect(Context context, String userId) {
        // userId is passed on as the domain argument.
        deprecatedStatement("gameLoginCorrect(Context, String)");
        // The legacy form fixes taskId at 3.
        gameLoginCorrect(context, 3, userId);
    }

    @Deprecated
    public void gameLoginError(Context context, String userId, String errcode, String errmsg) {
        // As in gameLoginCorrect, userId becomes the domain argument.
        deprecatedStatement("gameLoginError(Context, String, String, String)");
        // The legacy form fixes taskId at 3.
        gameLoginError(context, 3, userId, errcode, errmsg);
    }

    @Deprecated
    public String getDeviceId(Context context) {
        deprecatedStatement("getDeviceId(Context)");
        String ndid = "";
        try {
            // HashMap.get returns null when there is no ndid entry, so null can be returned. The
            // empty string survives only if the lookup throws, as when getDeviceInfo yields null.
            ndid = getDeviceInfo(context).get("ndid");
        } catch (Exception e) {
            ErrorReporter.report(context, "getDeviceId", "", 2000, e, null);
        }
        return ndid;
    }

    @Deprecated
    public void onRequestPermissionsResult(int requestCode, String[] permissions, final int[] grantResults) {
       // Does nothing beyond logging the warning; the arguments are ignored.
       deprecatedStatement("onRequestPermissionsResult(int, String[], int[])");
    }

    private void deprecatedStatement(String func) {
        // Logged at error level on every call with no de-duplication, so each repeated legacy call
        // repeats the message.
        Log.e(TAG, "This interface{DfgaPlatform#" + func + "} is an obsolete interface and will be deleted in "
                + "subsequent versions. Please do not call!!!");
    }

    @Override
    public boolean isInit() {
        try {
            boolean ret = mDelegate.isInit();
            if (!ret) {
                // SdkInfo.getInfo() is appended to the warning text as it is.
                String where = SdkInfo.getInfo();
                Log.w(TAG, "DfgaPlatform not yet call initAppInfo before call" + where);
            }
            return ret;
        } catch (Exception e) {
            // No context is available here for ErrorReporter, so the stack trace is printed and
            // the SDK is treated as not initialized.
            e.printStackTrace();
            return false;
        }
    }
}
