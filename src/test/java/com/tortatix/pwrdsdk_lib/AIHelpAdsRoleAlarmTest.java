/*
 * Runs end-to-end checks of SDK features on the started game, backed by the stub server. The
 * AIHelp checks cover opening chat and FAQ with the game's role details and a fail result when the
 * config cannot be fetched. The ad check covers the video download, the floating ad window, its
 * display report, refusal of a second window and closing. The alarm check covers scheduling, an
 * automatic role-login report and no rescheduling after logout. setUp builds and registers the ad
 * clip before starting the server and game. Because the server keeps reports across tests, checks
 * filter by role or compare counts taken before the action.
 */
package com.tortatix.pwrdsdk_lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static shell.GameStart.account;
import static shell.GameStart.await;
import static shell.GameStart.engine;

import android.app.AlarmManager;
import android.content.Context;
import android.os.SystemClock;
import android.view.View;

import com.brimemex.flzj.MainActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tortatix.pwrdsdk_base.resource.ResourceUtil2;
import com.tortatix.pwrdsdk_lib.bean.AdvertisementVideoBean;
import com.tortatix.pwrdsdk_lib.record.RoleLoginRecordReceiver;
import com.tortatix.pwrdsdk_lib.utils.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import shell.GameStart;
import stubserver.AccountRoutes;
import stubserver.StubServer;

/**
 * The SDK jobs that the stub server's config and ad answers switch on, on the started game:
 * AIHelp with the config's local credentials, the ad video it serves, and the role-login alarm.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AIHelpAdsRoleAlarmTest {
    /**
     * The SDK singleton, shared with the started game, so its calls act on the same session.
     */
    private final PwrdSDKGamePlatform sdk = PwrdSDKGamePlatform.getInstance();
    private StubServer server;
    private MainActivity game;
    /** The served ad video: the stub's clip and an mp4 "free" box, so that its MD5 begins with 0. */
    private byte[] clip;

    @Before
    public void setUp() throws Exception {
        byte[] video = Files.readAllBytes(Paths.get("stubs/stubserver/AdVideo.mp4"));
        // Each attempt rebuilds the clip from the original video plus a 12-byte box: a size of 12,
        // the type "free" and the counter n. n then rises until the digest's first byte has a zero
        // high nibble.
        for (int n = 0; clip == null || (MessageDigest.getInstance("MD5").digest(clip)[0] & 0xf0) != 0; n++) {
            clip = ByteBuffer.allocate(video.length + 12).put(video).putInt(12).put("free".getBytes(StandardCharsets.US_ASCII)).putInt(n).array();
        }
        Path file = Files.createTempFile("AdVideo", ".mp4");
        file.toFile().deleteOnExit();
        // Files.write returns the temp path, which is registered with AccountRoutes before
        // startServer so the server serves this clip.
        AccountRoutes.setAdVideo(Files.write(file, clip).toString());
        server = GameStart.startServer();
        game = GameStart.start();
    }

    @After
    public void tearDown() {
        // Restores the stock clip path so later tests sharing the routes get the original video.
        AccountRoutes.setAdVideo("stubs/stubserver/AdVideo.mp4");
    }

    /** The data of the analytics reports the server holds for event and role-2 (other tests share the server). */
    private List<JsonObject> reports(String event) {
        List<JsonObject> found = new ArrayList<>();
        // Reports without a roleid are kept too, so only reports tagged with a different role are
        // excluded.
        for (Object record : server.records("dfga.event")) {
            JsonObject report = (JsonObject) record;
            JsonObject data = report.getAsJsonObject("data");
            if (event.equals(report.get("event").getAsString()) && (!data.has("roleid") || "role-2".equals(data.get("roleid").getAsString()))) {
                found.add(data);
            }
        }
        return found;
    }

    /** The stand-in's log lines that start with "show " + what. */
    private static List<String> shown(String what) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ELvaChatServiceSdk")) {
            if (item.msg.startsWith("show " + what)) {
                lines.add(item.msg);
            }
        }
        return lines;
    }

    /** An AIHelp callback that adds "open" or "fail" to results. */
    private static IPwrdSdkAPICallback.IOpenAIHelpCallback recordTo(final List<String> results) {
        return new IPwrdSdkAPICallback.IOpenAIHelpCallback() {
            public void onOpenSuccess() {
                results.add("open");
            }

            public void onOpenFail() {
                results.add("fail");
            }
        };
    }

    @Test
    public void aiHelpChatAndFaqOpenWithTheRoleGiven() {
        final List<String> results = new ArrayList<>();
        IPwrdSdkAPICallback.IOpenAIHelpCallback callback = recordTo(results);
        // as the game passes them: role id, role name, server
        sdk.openAIHelpElva(game, "role-2", "Ann", "S7", callback);
        // await blocks until the callback has recorded the first result, so the FAQ call starts
        // only after chat has opened.
        await("chat opened", () -> results.size() == 1);
        sdk.openAIHelpFAQS(game, "role-2", "Ann", "S7", callback);
        await("FAQ opened", () -> results.size() == 2);

        assertEquals("[open, open]", results.toString());
        String chat = shown("elva").get(0);
        // The chat line carries the player name in parentheses followed by the server, and the
        // role id separately.
        assertTrue(chat, chat.contains("(Ann) server=S7 ") && chat.contains("roleId=role-2"));
        String faq = shown("faq").get(0);
        assertTrue(faq, faq.contains("playerName=Ann") && faq.contains("serverId=S7") && faq.contains("roleId=role-2"));
    }

    @Test
    public void aiHelpReportsAFailWhenItsConfigCannotBeFetched() throws Exception {
        final List<String> results = new ArrayList<>();
        IPwrdSdkAPICallback.IOpenAIHelpCallback callback = recordTo(results);
        // AIHelp not yet initialized, and the server refuses the config request (it knows another key)
        SdkSession.getInstance().setAiHelpInitialized(false);
        AccountRoutes.setApp("another-game-key", "", "");
        try {
            sdk.openAIHelpElva(game, "role-2", "Ann", "S7", callback);
            await("chat result", () -> results.size() == 1);
        } finally {
            // The server is started again in finally, so the changed app key does not outlast this
            // test even if await fails.
            GameStart.startServer();
        }
        assertEquals("[fail]", results.toString());
    }

    @Test
    public void servedAdIsDownloadedShownRecordedAndClosed() {
        // Waits until the cached file equals the served clip byte for byte, so a partially
        // downloaded file keeps the wait going.
        final File video = new File(game.getExternalCacheDir(), "AdVideo.mp4");
        await("ad video downloaded whole", () -> {
            try {
                return Arrays.equals(clip, Files.readAllBytes(video.toPath()));
            } catch (IOException e) {
                return false;
            }
        });
        // The ad description saved in preferences must point its video URL at this test's server.
        AdvertisementVideoBean ad = new Gson().fromJson(AppPreferences.getAdvertisementVideo(game), AdvertisementVideoBean.class);
        assertTrue(ad.getVideoUrl(), ad.getVideoUrl().startsWith(server.url() + "/"));

        // The count is taken before playing because the shared server may already hold displays
        // from earlier tests.
        final int displays = reports("displayAdByPwrd").size();
        sdk.playAdByPwrd(game, 10, 20);
        final ShadowWindowManagerImpl windows = Shadow.extract(game.getSystemService(Context.WINDOW_SERVICE));
        final View[] close = new View[1];
        await("float view shown", () -> {
            for (View view : windows.getViews()) {
                // Searches every window the window manager holds for the close button and keeps
                // the first match.
                close[0] = close[0] != null ? close[0] : view.findViewById(ResourceUtil2.getId(game, "global_ad_img_close"));
            }
            return close[0] != null;
        });
        // The close button's root view is the floating window; a non-null parent means it is
        // attached.
        View floatView = close[0].getRootView();
        assertNotNull(floatView.getParent());
        await("display recorded", () -> reports("displayAdByPwrd").size() > displays);
        List<JsonObject> displayed = reports("displayAdByPwrd");
        // The newest display report must name the same video URL as the stored ad.
        assertEquals(ad.getVideoUrl(), displayed.get(displayed.size() - 1).get("url").getAsString());

        // played again while the first window is still preparing: no second window
        sdk.playAdByPwrd(game, 10, 20);
        // Idling the main looper lets any window the second call posted get added before the
        // windows are counted.
        ShadowLooper.idleMainLooper();
        int adWindows = 0;
        for (View view : windows.getViews()) {
            // Counts the windows that contain the ad close button; exactly one must remain.
            adWindows += view.findViewById(ResourceUtil2.getId(game, "global_ad_img_close")) != null ? 1 : 0;
        }
        assertEquals(1, adWindows);

        close[0].performClick();
        // Clicking close detaches the floating window, leaving its root without a parent.
        assertNull(floatView.getParent());
    }

    /** The pending role-login alarm, or null. */
    private static ShadowAlarmManager.ScheduledAlarm roleLoginAlarm(ShadowAlarmManager alarms) {
        // Identifies the alarm by the component of the intent saved in its PendingIntent, not by
        // order, since other alarms may be scheduled.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (RoleLoginRecordReceiver.class.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
                return alarm;
            }
        }
        return null;
    }

    @Test
    public void roleLoginAlarmReportsTheRoleUntilItLogsOut() throws Exception {
        // The number of Java2C.setAccountString engine calls before the guest login is passed to
        // account with one more expected, so the role login starts only after the login's account
        // has been set.
        int before = engine("Java2C.setAccountString").size();
        sdk.guestLoginByGame(game);
        account(before + 1);
        // as the game passes them: role id, server, vip, level, ip, port
        sdk.trackEventRoleLogin(game, "role-2", "7", "0", "3", "127.0.0.1", "8000");
        await("role login reported", () -> reports("roleLoginSDK").size() == 1);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) game.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = roleLoginAlarm(alarms);
        assertNotNull(alarm);
        // Milliseconds until the alarm fires. It must fall after ROLE_LOGIN_INTERVAL minus one
        // minute and no later than that interval plus five minutes.
        long in = alarm.getTriggerAtMs() - SystemClock.elapsedRealtime();
        assertTrue(String.valueOf(in), in > AccountRoutes.ROLE_LOGIN_INTERVAL - 60000 && in <= AccountRoutes.ROLE_LOGIN_INTERVAL + 5 * 60 * 1000);
        alarms.fireAlarm(alarm);
        await("auto role login reported", () -> reports("roleLoginSDK").size() == 2);
        JsonObject auto = reports("roleLoginSDK").get(1);
        // The alarm's report is marked auto "1" and repeats the role and server from the manual
        // login.
        assertEquals("1", auto.get("auto").getAsString());
        assertEquals("role-2", auto.get("roleid").getAsString());
        assertEquals("7", auto.get("serverid").getAsString());

        sdk.trackEventRoleLogout(game, "role-2", "7", "0", "3");
        await("role logout reported", () -> reports("roleLogoutSDK").size() == 1);
        // Firing the alarm scheduled a new one, and logout has not yet removed it, so an alarm is
        // still pending here.
        alarm = roleLoginAlarm(alarms);
        assertNotNull("rescheduled after the auto report", alarm);
        alarms.fireAlarm(alarm);
        // The condition is never true, so this runs for its whole 1000 limit, giving any late
        // report time to arrive before the count is checked.
        GameStart.runUntil(() -> false, 1000);
        assertEquals(2, reports("roleLoginSDK").size());
        // With the role logged out, the fired alarm reports nothing and schedules no further
        // alarm.
        assertNull("not rescheduled without a role", roleLoginAlarm(alarms));
    }
}
