package com.tortatix.dfga.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.tortatix.dfga.sdk.config.PlatformConfig;
import com.tortatix.dfga.sdk.f.ErrorReporter;
import com.tortatix.dfga.sdk.util.DeviceUtil;
import com.tortatix.dfga.sdk.util.DfgaLogger;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The engine behind DfgaPlatform. Each caller initialises its own task (GameRecord 3,
 * EventRecorder 4, AnalyticsReporter 10), so one config is kept per task id. A report is built
 * from the caller's map, that task's config and the device info, and posted as JSON to the
 * config's log domain: events and game login/update reports to /dfga/event, network reports to
 * /dfga/net. A call for a task that was not initialised throws, so DfgaPlatform hands it to
 * ErrorReporter and nothing is sent. The upload runs on OkHttp's threads; its failures go to
 * ErrorReporter from there.
 */
class DefaultDfgaApi implements DfgaApi {

    private static final String TAG = DefaultDfgaApi.class.getSimpleName();
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final Gson GSON = new Gson();

    /**
     * Keyed by task id. A second initAppInfo for a task replaces its config. The concurrent map
     * lets init, send and dispose run on different threads.
     */
    private final Map<Integer, DfgaConfig> mConfigs = new ConcurrentHashMap<>();
    private final OkHttpClient mClient = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();
    /**
     * These are shared by all tasks. The last non-empty value from any init or setter wins.
     */
    private volatile String mAdId;
    private volatile String mAfId;
    private volatile String mDefaultDomain;

    @Override
    public void initAppInfo(Context context, DfgaConfig config) {
        mConfigs.put(config.taskId, config);
        int domainId = context.getResources().getIdentifier("dfga_log_domain", "string", context.getPackageName());
        // The app setting is read on every init and serves as the fallback domain for every task.
        mDefaultDomain = domainId == 0 ? null : context.getString(domainId);
        // Debug mode is global: the last task initialised decides it.
        DfgaLogger.setDebugMode(config.debugMode);
        // An empty adId in a later config keeps the one already set.
        if (!TextUtils.isEmpty(config.adId)) {
            mAdId = config.adId;
        }
        if (!TextUtils.isEmpty(config.afId)) {
            mAfId = config.afId;
        }
        PlatformConfig.setTaskId(context, config.taskId);
        // logDomain is evaluated here even without debug mode. With no domain at all it throws,
        // after the config is already stored.
        DfgaLogger.debug(TAG, "initAppInfo task " + config.taskId + ", log domain " + logDomain(config));
    }

    @Override
    public void uploadEvent(Context context, int taskId, String event, Map<String, String> extra) {
        // The caller's map is copied, so later changes to it don't reach the report. A null map
        // becomes empty.
        send(context, taskId, event, copy(extra), "/dfga/event", "uploadEvent", 1001);
    }

    @Override
    public void uploadNetCorrect(Context context, int taskId, String url, String resultCode, int delay,
                                 Map<String, String> detailInfo) {
        Map<String, String> data = copy(detailInfo);
        // These keys go in after the caller's details and overwrite any with the same name.
        data.put("url", url);
        data.put("rc", resultCode);
        // delay goes as text: 250 becomes "250".
        data.put("d", String.valueOf(delay));
        send(context, taskId, "uploadNetCorrect", data, "/dfga/net", "uploadNetCorrect", 1002);
    }

    @Override
    public void uploadNetError(Context context, int taskId, String url, String resultCode, String message,
                               String client, String clientVersion, Map<String, String> detailInfo) {
        Map<String, String> data = copy(detailInfo);
        data.put("url", url);
        data.put("rc", resultCode);
        data.put("ec", message);
        data.put("l", client);
        data.put("lv", clientVersion);
        send(context, taskId, "uploadNetError", data, "/dfga/net", "uploadNetError", 1003);
    }

    @Override
    public void gameLoginCorrect(Context context, int taskId, String domain) {
        Map<String, String> data = new HashMap<>();
        data.put("d", domain);
        send(context, taskId, "gameLoginCorrect", data, "/dfga/event", "gameLoginCorrect", 1004);
    }

    @Override
    public void gameLoginError(Context context, int taskId, String domain, String errcode, String errmsg) {
        Map<String, String> data = new HashMap<>();
        data.put("d", domain);
        data.put("ec", errcode);
        data.put("em", errmsg);
        send(context, taskId, "gameLoginError", data, "/dfga/event", "gameLoginError", 1005);
    }

    @Override
    public void gameUpdateCorrect(Context context, int taskId, String url) {
        Map<String, String> data = new HashMap<>();
        data.put("url", url);
        send(context, taskId, "gameUpdateCorrect", data, "/dfga/event", "gameUpdateCorrect", 1013);
    }

    @Override
    public void gameUpdateError(Context context, int taskId, String url, String errcode, String errmsg) {
        Map<String, String> data = new HashMap<>();
        data.put("url", url);
        data.put("ec", errcode);
        data.put("em", errmsg);
        send(context, taskId, "gameUpdateError", data, "/dfga/event", "gameUpdateError", 1014);
    }

    @Override
    public void checkLogin(Context context, int taskId, String serviceName, String url, int time) {
        Map<String, String> data = new HashMap<>();
        data.put("sn", serviceName);
        data.put("u", url);
        data.put("t", String.valueOf(time));
        send(context, taskId, "checkLogin", data, "/dfga/event", "checkLogin", 1006);
    }

    @Override
    public void checkUpdate(Context context, int taskId, String url, int time) {
        Map<String, String> data = new HashMap<>();
        data.put("u", url);
        data.put("t", String.valueOf(time));
        send(context, taskId, "checkUpdate", data, "/dfga/event", "checkUpdate", 1007);
    }

    @Override
    public HashMap<String, String> getDeviceInfo(Context context) {
        HashMap<String, String> info = new HashMap<>();
        info.put("ndid", DeviceUtil.getDeviceId(context));
        // These are null until an id is set. Gson leaves null map values out of the JSON.
        info.put("adid", mAdId);
        info.put("afid", mAfId);
        return info;
    }

    @Override
    public void dispose(Context context) {
        // Only configs are cleared. Ad ids and the default domain stay, and sends throw until the
        // next init.
        mConfigs.clear();
    }

    @Override
    public void setGooglePlayAdId(Context context, String adid) {
        mAdId = adid;
    }

    @Override
    public void setAfId(Context context, String afId) {
        mAfId = afId;
    }

    @Override
    public boolean isInit() {
        // True once any task is initialised, not necessarily the one being used.
        return !mConfigs.isEmpty();
    }

    private static Map<String, String> copy(Map<String, String> map) {
        return map == null ? new HashMap<String, String>() : new HashMap<>(map);
    }

    /**
     * The config's logDomain, else its clientLogDomain, else its first logx domain, else the app's
     * setting dfga_log_domain; "https://" is put before a domain given without a scheme.
     */
    private String logDomain(DfgaConfig config) {
        String domain = config.logDomain;
        if (TextUtils.isEmpty(domain)) {
            domain = config.clientLogDomain;
        }
        // A null or empty logxDomain array is skipped, and only its first entry is used.
        if (TextUtils.isEmpty(domain) && config.logxDomain != null && config.logxDomain.length > 0) {
            domain = config.logxDomain[0];
        }
        if (TextUtils.isEmpty(domain)) {
            domain = mDefaultDomain;
        }
        if (TextUtils.isEmpty(domain)) {
            throw new IllegalStateException("task " + config.taskId + " has no log domain");
        }
        if (domain.endsWith("/")) {
            domain = domain.substring(0, domain.length() - 1);
        }
        return domain.startsWith("http://") || domain.startsWith("https://") ? domain : "https://" + domain;
    }

    /**
     * code tells ErrorReporter which call failed: 1001 to 1007, 1013, 1014.
     */
    private void send(final Context context, final int taskId, String event, Map<String, String> data,
                      String path, final String method, final int code) {
        // This check comes before anything is built, so an uninitialised task throws on the
        // caller's thread.
        DfgaConfig config = mConfigs.get(taskId);
        if (config == null) {
            throw new IllegalStateException("task " + taskId + " is not initialised: call initAppInfo first");
        }
        Map<String, Object> report = new LinkedHashMap<>();
        report.put("event", event);
        report.put("taskId", taskId);
        report.put("appId", config.appId);
        report.put("channelId", config.channelId);
        report.put("taskVersion", config.taskVersion);
        // Sent as text through String.valueOf, so a null object becomes "null".
        report.put("accessType", String.valueOf(config.accessType));
        report.put("oneAppId", config.oneAppId);
        report.put("platform", config.platform);
        report.put("mediaId", config.mediaId);
        // Device ids are added at the top level, next to the config fields.
        report.putAll(getDeviceInfo(context));
        report.put("time", DeviceUtil.formatCurrentTime("yyyy-MM-dd HH:mm:ss"));
        // The caller's fields go nested under "data", not at the top level.
        report.put("data", data);

        final String url = logDomain(config) + path;
        // Gson writes the LinkedHashMap as a JSON object in insertion order.
        Request request = new Request.Builder().url(url).post(RequestBody.create(JSON, GSON.toJson(report))).build();
        DfgaLogger.debug(TAG, method + " " + event + " -> " + url);
        // enqueue returns at once, and the callbacks run on OkHttp's threads.
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network failures and timeouts are reported, not retried.
                ErrorReporter.report(context, method, String.valueOf(taskId), code, e, null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The body is never read, so closing it frees the connection. The status stays
                // readable after close.
                response.close();
                // Any status outside 200..299 is reported with this method's code.
                if (!response.isSuccessful()) {
                    ErrorReporter.report(context, method, String.valueOf(taskId), code,
                            new IOException("HTTP " + response.code() + " from " + url), null);
                }
            }
        });
    }
}
