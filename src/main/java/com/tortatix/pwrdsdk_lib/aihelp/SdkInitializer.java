/*
 * Runs the SDK start-up sequence. The advertising ID is read on an IO thread, and back on the main
 * thread the device IDs, event recorders and activity module are set up before the game config is
 * fetched with a two-second timeout. A fetched config is applied and then written to the
 * SDKInitCache file. On failure, the cached file is applied instead, or a default config if there
 * is none, so both paths end in initWithConfig and its init callback. initWithConfig loads config
 * values into the shared SdkSession singleton, starts the gateway platform and asks for an ad
 * video, whose download is guarded by the static adDownloading flag.
 */
package com.tortatix.pwrdsdk_lib.aihelp;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.gson.Gson;
import com.tortatix.gateway.gwsdk_library.GWSdkPlatform;
import com.tortatix.gateway.gwsdk_library.bean.param.InitParam;
import com.tortatix.gateway.gwsdk_library.common.RegionType;
import com.tortatix.pwrdsdk_ad.AdManager;
import com.tortatix.pwrdsdk_base.AppContextHolder;
import com.tortatix.pwrdsdk_base.resource.ResourceUtil2;
import com.tortatix.pwrdsdk_base.util.CryptoUtils;
import com.tortatix.pwrdsdk_base.util.Logger;
import com.tortatix.pwrdsdk_lib.IPwrdSdkAPICallback;
import com.tortatix.pwrdsdk_lib.SdkSession;
import com.tortatix.pwrdsdk_lib.activitysdk.ActivitySdkManager;
import com.tortatix.pwrdsdk_lib.api.UserRequests;
import com.tortatix.pwrdsdk_lib.api.observer.ConfigObserver;
import com.tortatix.pwrdsdk_lib.api.observer.KgObserver;
import com.tortatix.pwrdsdk_lib.observer.GameObserver;
import com.tortatix.pwrdsdk_lib.bean.AdvertisementVideoBean;
import com.tortatix.pwrdsdk_lib.bean.GetConfigBean;
import com.tortatix.pwrdsdk_lib.record.EventRecorder;
import com.tortatix.pwrdsdk_lib.record.GameRecord;
import com.tortatix.pwrdsdk_lib.record.RoleLoginRecordReceiver;
import com.tortatix.pwrdsdk_lib.utils.AppPreferences;
import com.tortatix.pwrdsdk_lib.utils.DeviceInfoUtil;
import com.tortatix.pwrdsdk_lib.utils.DomainUtils;
import com.tortatix.pwrdsdk_lib.utils.FileUtils;
import com.tortatix.pwrdsdk_lib.utils.LoginTypeUtils;
import com.tortatix.pwrdsdk_lib.utils.TimeUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

public class SdkInitializer {
    /**
     * Set when a download subscription starts and cleared on its error or completion. While it is
     * true, downloadAdVideo returns at once instead of opening a second request on the same file.
     */
    private static boolean adDownloading;

    public static void init(final Activity activity, final IPwrdSdkAPICallback.IPwrdInitCallback callback) {
        // Taken before the ID lookup, so the elapsed time recorded in onComplete covers the lookup
        // and the switch back to the main thread.
        final long startTime = System.nanoTime();
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) {
                String adId;
                try {
                    adId = AdvertisingIdClient.getAdvertisingIdInfo(AppContextHolder.getContext()).getId();
                } catch (Exception exception) {
                    exception.printStackTrace();
                    // Lookup failures are caught and turned into an empty ID rather than an error,
                    // so the chain still reaches onComplete and the rest of start-up runs.
                    adId = "";
                }
                e.onNext(adId);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object value) {
                        saveAdId((String) value);
                    }

                    public void saveAdId(String adId) {
                        // The ID is kept in preferences; onComplete reads it back from there
                        // rather than from this value.
                        AppPreferences.setAdvertisingId(activity, adId);
                        DeviceInfoUtil.getCoreDeviceId(activity);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // In RxJava, onError and onComplete are exclusive, so if this runs none of
                        // the start-up steps in onComplete happen and the init callback is never
                        // called.
                        Logger.error("---InitAssistPlatform---" + e.toString());
                    }

                    @Override
                    public void onComplete() {
                        EventRecorder.initDfga(activity);
                        long endTime = System.nanoTime();
                        // Nanoseconds divided by 1,000,000 give milliseconds with one decimal;
                        // 12,345,678 ns is recorded as 12.3ms, or 12,3ms in a locale that uses a
                        // decimal comma.
                        EventRecorder.recordGetAdid(activity, AppPreferences.getAdvertisingId(activity), String.format(Locale.getDefault(), "%.1fms", (endTime - startTime) / 1000000.0));
                        EventRecorder.recordStartSdk(activity);
                        EventRecorder.recordStartGame(activity);
                        GameRecord.initDfga(activity);
                        Log.e("PwrdSdk", "ndid:" + DeviceInfoUtil.getDeviceId(activity));
                        Log.e("PwrdSdk", "udid:" + DeviceInfoUtil.getUdid(activity));
                        ActivitySdkManager.init(activity);
                        // A response slower than two seconds surfaces to ConfigObserver as an
                        // error. Both callbacks start the ad SDK first, so it is set up whether or
                        // not a config arrived.
                        UserRequests.fetchGameConfig(activity, false).timeout(2L, TimeUnit.SECONDS).subscribe(new ConfigObserver(activity, new ConfigObserver.ConfigCallback() {
                            @Override
                            public void onConfigLoaded(GetConfigBean bean) {
                                initAdSdk(activity);
                                initWithConfig(activity, bean, callback);
                                // Caching runs after initWithConfig, so the callback has already
                                // fired when the write starts. The file written here is what
                                // loadCachedConfig reads on a later start whose fetch fails.
                                cacheConfig(activity, bean);
                            }

                            @Override
                            public void onConfigFail(int code, String msg) {
                                initAdSdk(activity);
                                loadCachedConfig(activity, callback);
                            }
                        }));
                        // Started right after the config request, without waiting on its result.
                        UserRequests.fetchKgInfo(activity, new KgObserver(activity));
                    }
                });
    }

    /**
     * Builds the ad manager with three integrations whose keys are looked up from string resources
     * by name, then enables its debug output and records an open event.
     */
    private static void initAdSdk(final Activity activity) {
        AdManager.getInstance().getBuilder()
                .init(activity)
                .withAppsFlyer(ResourceUtil2.getString2(activity, "af_dev_key"))
                .withFacebook(ResourceUtil2.getString2(activity, "facebook_app_id"))
                .withFirebase().build();
        AdManager.getInstance().setDebugEnabled(true);
        AdManager.getInstance().setTag("PwrdSdk");
        EventRecorder.recordOpen();
    }

    /**
     * bean must not be null, since its getters are called directly after updateInitData, and
     * context must be an Activity because it is cast twice. updateInitData runs first so the
     * session holds this config's values before anything below reads them.
     */
    public static void initWithConfig(Context context, GetConfigBean bean, IPwrdSdkAPICallback.IPwrdInitCallback callback) {
        updateInitData(context, bean);
        SdkSession.getInstance().setAiHelpConfig(bean.getAiHelpConfig());
        // The launch is skipped when the config has no AI help settings or when the session
        // reports that AI help is already initialized.
        if (bean.getAiHelpConfig() != null
                && !SdkSession.getInstance().isAiHelpInitialized()) {
            AIHelpLauncher.init((Activity) context, bean.getAiHelpConfig());
        }
        String gateWayDomain = SdkSession.getInstance().getGameDomainConfig().getGateWayDomain();
        // The private key is decrypted from the embedded text each time this runs. The debug flag
        // follows whether SDK logging is enabled.
        InitParam.Builder builder = new InitParam.Builder().setAppId(23)
                .setAdid(AppPreferences.getAdvertisingId(context))
                .setAfId(AppPreferences.getAppsflyerId(context))
                .setDeviceId(DeviceInfoUtil.getDeviceId(context))
                .setPrivateKey(CryptoUtils.decrypt("p+hwBI+7VpXwiVPI16Swdgnst94qNZj+GbCphnCIRJ+lpigMhNIoKKkPJqrW5lYDXvka0U4VGTq915Ayce9io1t92G8Gls7onR3a6x3hFnzApmwHglsPkKY7qazQkBerdapByKaQI1fDQmM9jML4k5PhlrGNFZeR0eyo+p1nE8pAtyba6K20d7fYALiel+GaVCwRl/iATECsQF+G4YSSBMQid0qJMI4OYyVSkroKbC3pnOqPyK1MfqanGWGXmkfwHamIV5wV8ZKoZZsw+bGgSONpVkO1tgtDEB0e3SIGNExgrKyKOJypjesB3pt1ZTjBCOsZyL5+Ht8UfpYN3VQ+i1CqzN0s3DCCatlEChJ4Vxmqx+MJw0xgqLi2vpNXG+rMWx+Uhr5CuypI/+eGBMQEx+B2xpTY4cVnkeWVYUt/Ee2S8iHW80XVvqooLdXff4iArdyGsHOTXfWZVDgadN1QQ/Qspz6dNPhqx4E8BqIT/nN6Qn83T8/eAbwtaEzBpuPGjC+GE+/Ozo2hmsVGXJTiHYH8uaqt088rauob4DaeDoDoG8s/yFTSdZz6NxtQFYvil40RPNLdfwyPw+uM1Z0bM9584Go8MOsmopx9AAdg8Ra2q4/EzEolVQCm3i+OWhR/neXDUjbMMJ5+mApTmTHWA+40S3cyoWZlZCEe8H8g4B0JoL5N0wHPmwR4yLbKxy3iZMY/jvYI+9qBSDRfTi3nSuX/ckEfTgGNc732vGinyeD3cQuv/AgpfCCQiQ1qJkI3wKKaVXWAR8W/Vyc4tRsqxqv+FKhLfdd4y9CPhqaCQgAincwyfPtsq6dKAXStsOe/G25CU61eNT5Lk6WqjuXG+blPCEGAdWQHhHRzqcDRYACu8+RhnKTvXMF5K2k8/TgH1Ic0nVqdVvoeiR8Zw/IVJEkj4bwPzVCSsD2d+C/SbucvzxCx0DjIpAw8jtpstXr4/zy2ZnIcLBLypmNYziwmb3wI8EzLGJsMG+XNiTnvddDI6BxC7CQCOMdo9OLMSS8d7NMtSkGIENxpFTROmJpsfTakAxhTFXvCpLGI3JwQqW3yYZMecvy7VtemN6TfKTfQhP2vs0jN3hGWdSDEtf5igoH5NLIGLq2Tt7zRhg4Qfccaq48+R/PP/zHcL+mb1dH6", "DECRYPTION_KEY_PLACEHOLDER"))
                .setDebug(Logger.isLogEnabled());
        // An empty gateway domain selects the global region preset; otherwise the domain is passed
        // as an explicit URL. Exactly one of the two is set on the builder.
        if (TextUtils.isEmpty(gateWayDomain)) {
            builder.setRegionType(RegionType.GLOBAL);
        } else {
            builder.setUrl(gateWayDomain);
        }
        GWSdkPlatform.getInstance().init((Activity) context, builder.build());
        // The ad video request is started without waiting for it, so the session is marked
        // finished and the callback runs regardless of that response.
        fetchAdVideo(context);
        SdkSession.getInstance().setInitFinished(true);
        callback.finish();
    }

    private static void fetchAdVideo(final Context context) {
        // Only a response with hasAd equal to 1 leads to a download. Any other value leaves the
        // existing video file and saved metadata untouched.
        UserRequests.getAdvertisementVideo(context, new GameObserver(context) {
            @Override
            protected void onSuccess(Object o) {
                handleAdVideo((AdvertisementVideoBean) o);
            }

            @Override
            protected String setTag() {
                // The tag is the context's string form, so requests can be told apart by the
                // context that made them.
                return context.toString();
            }

            @Override
            protected void onError(int code, String message) {
                Logger.error("get ad video error:" + code + " " + message);
            }

            protected void handleAdVideo(AdvertisementVideoBean bean) {
                if (bean.getHasAd() == 1) {
                    downloadAdVideo(context, bean);
                }
            }
        });
    }

    private static void downloadAdVideo(final Context context, final AdvertisementVideoBean advertisementVideoBean) {
        // Guards against overlapping writes to the same AdVideo.mp4 file. A call made while a
        // download runs is dropped, not queued.
        if (adDownloading) {
            Logger.error("adVideo download is running");
            return;
        }
        // Metadata saved at the end of the previous call supplies the URL of the file already on
        // disk.
        final String adVideoJson = AppPreferences.getAdvertisementVideo(context);
        final File videoFile = new File(context.getExternalCacheDir(), "AdVideo.mp4");
        long downloadedLength = 0;
        String downloadedUrl = "";
        boolean append = false;
        if (adVideoJson != null) {
            downloadedUrl = new Gson().fromJson(adVideoJson, AdvertisementVideoBean.class).getVideoUrl();
        }
        // The file is complete when it exists, its URL matches the saved one and its MD5 matches
        // the server value; nothing is fetched then. Any other mismatch besides the MD5 (no file,
        // no saved metadata, a new URL) leaves the offset at zero and append off, so the file is
        // overwritten.
        if (videoFile.exists() && downloadedUrl.equals(advertisementVideoBean.getVideoUrl())
                && advertisementVideoBean.getVideoMd5().equals(FileUtils.fileMd5(videoFile))) {
            Logger.debug("adVideoFile is complete");
            return;
        } else if (videoFile.exists() && downloadedUrl.equals(advertisementVideoBean.getVideoUrl())
                && !advertisementVideoBean.getVideoMd5().equals(FileUtils.fileMd5(videoFile))) {
            // Same URL but incomplete file: resume from its current length
            downloadedLength = videoFile.length();
            append = true;
            Logger.debug("download complete");
        }
        // A final copy is needed because the anonymous Function below captures it.
        final boolean finalAppend = append;
        UserRequests.downloadVideo(downloadedLength, advertisementVideoBean.getVideoUrl())
                .observeOn(Schedulers.io())
                .map(new Function() {
                    @Override
                    public Object apply(Object o) throws Exception {
                        return writeBody((ResponseBody) o);
                    }

                    public Boolean writeBody(ResponseBody body) throws Exception {
                        Logger.error("ResponseBody size:" + body.contentLength());
                        // The append flag decides whether the body extends the partial file or
                        // replaces it.
                        return FileUtils.writeStream(videoFile, body.byteStream(), finalAppend);
                    }
                })
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // onSubscribe is called during the subscribe call itself, so the flag is
                        // already set when this method returns.
                        adDownloading = true;
                        Logger.debug("adVideo download start：");
                    }

                    @Override
                    public void onNext(Object value) {
                        logResult((Boolean) value);
                    }

                    public void logResult(Boolean isSuccess) {
                        Logger.error("adVideo download success：" + isSuccess);
                    }

                    @Override
                    public void onError(Throwable e) {
                        adDownloading = false;
                        Logger.error("adVideo download error" + e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        adDownloading = false;
                        Logger.error("download success");
                    }
                });
        // Saved as soon as the request starts, not when it ends. The next call therefore compares
        // against this URL even if the download is cut short, which is what lets a partial file be
        // resumed.
        AppPreferences.setAdvertisementVideo(context, new Gson().toJson(advertisementVideoBean));
    }

    /**
     * Values for help, terms and privacy URLs and push contract content are only written when
     * present. A config lacking them keeps whatever the session held before. Release logging is
     * only ever switched on here, never off.
     */
    public static void updateInitData(Context context, GetConfigBean data) {
        if (data == null) {
            return;
        }
        Logger.debug("---InitAssistPlatform---updateInitData data : " + data.toString());
        DomainUtils.initDomains(context, data.getDomains());
        DomainUtils.setActivityDomains(data.getActivityProHosts());
        SdkSession.getInstance().setLanguages(data.getLanguages());
        SdkSession.getInstance().setDefaultLanguage(data.getLanguageDefault());
        if (!TextUtils.isEmpty(data.getUrlHelp())) {
            SdkSession.getInstance().setHelpUrl(data.getUrlHelp());
        }
        if (data.getKgLog() == 1)
            Logger.setReleaseEnabled(true);
        if (!TextUtils.isEmpty(data.getUrlProtocol()))
            SdkSession.getInstance().setTermsUrl(data.getUrlProtocol());
        // initWithConfig also sets this right after calling here, so both writes store the same
        // value.
        SdkSession.getInstance().setAiHelpConfig(data.getAiHelpConfig());
        SdkSession.getInstance().setPermissionCodes(data.getLoginTypes());
        SdkSession.getInstance().updateState(data.getKgPrivacy(), data.getPrivacyType());
        if (!TextUtils.isEmpty(data.getUrlPrivacy())) {
            SdkSession.getInstance().setPrivacyUrl(data.getUrlPrivacy());
            // Privacy content is stored only together with a non-empty privacy URL.
            SdkSession.getInstance().setPrivacyContent(data.getPrivacyContent());
        }
        // The push contract must exist and have non-empty content before anything is stored.
        if (data.getPushContract() != null && !TextUtils.isEmpty(data.getPushContract().getContent())) {
            SdkSession.getInstance().setPushContractContent(data.getPushContract().getContent());
        }
    }

    private static void loadCachedConfig(final Context context, final IPwrdSdkAPICallback.IPwrdInitCallback callback) {
        if (new File(context.getCacheDir(), "SDKInitCache").exists()) { //本地如果有缓存文件SDKInitCache ，启动SDK
            Observable.create(new ObservableOnSubscribe<GetConfigBean>() {
                @Override
                public void subscribe(ObservableEmitter<GetConfigBean> e) throws Exception {
                    // Reading and parsing run on an IO thread. A read or parse failure reaches
                    // onError, which falls back to the default config, so the callback is still
                    // reached.
                    String cachedJson = FileUtils.readString(new File(context.getCacheDir(), "SDKInitCache"));
                    e.onNext(new Gson().fromJson(cachedJson, GetConfigBean.class));
                    e.onComplete();
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<GetConfigBean>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(GetConfigBean configBean) {
                            applyCachedConfig(configBean);
                        }

                        // A null result is replaced by the default config, so initWithConfig never
                        // receives null from this path.
                        public void applyCachedConfig(GetConfigBean data) {
                            if (data != null) {
                                initWithConfig(context, data, callback);
                            } else {
                                initWithConfig(context, GetConfigBean.getDefaultInstance(), callback);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            Logger.error("---InitAssistPlatform---onError : " + e.getMessage());
                            initWithConfig(context, GetConfigBean.getDefaultInstance(), callback);
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        } else { //SDKInitCache 获取失败，使用默认数据，启动SDK
            // With no cache file on disk, start-up goes ahead synchronously with the default
            // config.
            initWithConfig(context, GetConfigBean.getDefaultInstance(), callback);
        }
    }

    public static void cacheConfig(final Context context, final GetConfigBean bean) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Written on a plain new thread without waiting. Append is off, so the file holds
                // only the latest config JSON.
                FileUtils.writeString(new File(context.getCacheDir(), "SDKInitCache"), new Gson().toJson(bean), false);
            }
        }).start();
    }

    /**
     * intervalTime is in milliseconds, since it is added to elapsedRealtime. Request code 0 with
     * the same receiver intent matches any earlier PendingIntent, so a new call replaces the alarm
     * set before.
     */
    public static void scheduleRoleLoginRecord(Context context, long intervalTime) {
        Intent intent = new Intent(context, RoleLoginRecordReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        long currentTime = SystemClock.elapsedRealtime();
        // Adds up to five minutes of jitter, 0 to 299,999 ms. With an interval of 3,600,000 and a
        // random value of 120,000, the alarm fires 3,720,000 ms from now.
        int random = new Random().nextInt(5 * 60 * 1000);
        long recordTime = currentTime + intervalTime + random;

        // The wall-clock time in the last line applies the same offsets to currentTimeMillis only
        // so the log shows a readable date. The alarm itself uses the elapsed-realtime value.
        Logger.debug("RoleLogin record：" +
                "\ncurrentTime :" + currentTime +
                "\nintervalTime:" + intervalTime +
                "\nrandom:" + random +
                "\nintervalTime+random:" + (intervalTime + random) +
                "\nrecordTime  :" + recordTime +
                "\ndata Time   :" + TimeUtils.formatMillis(System.currentTimeMillis() + intervalTime + random, "yyyy-MM-dd HH:mm:ss"));

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // From API 23, setExactAndAllowWhileIdle lets the alarm fire during Doze. From KitKat on,
        // plain set() may be batched and delayed, so setExact keeps the time. Older releases treat
        // set() as exact already.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // ELAPSED_REALTIME_WAKEUP uses the same clock as elapsedRealtime, counts time spent
            // asleep and wakes the device to deliver the broadcast.
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, recordTime, pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, recordTime, pendingIntent);
        } else {
            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, recordTime, pendingIntent);
        }
    }
}
