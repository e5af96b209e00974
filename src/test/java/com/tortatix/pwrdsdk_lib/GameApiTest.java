/*
 * Exercises the SDK's calls from the game on the started game activity against the stub server.
 * The tests cover third-party bind and check, device tokens, new guests, account deletion and
 * recovery, event lists, the login screen's other sign-in ways, saved accounts, role-create
 * reporting, opened pages with their native bridge, the terms page, and background push. Each test
 * starts the server and game in setUp, drives the SDK, and settles asynchronous answers by polling
 * with await or runUntil. Results are read from callback values captured in arrays, from the
 * engine log of calls handed to the game, and from the stub server's records, which lastOk
 * searches newest first. Screens the SDK starts are found by started, which accepts legal terms
 * screens met on the way.
 */
package com.tortatix.pwrdsdk_lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static shell.GameStart.account;
import static shell.GameStart.await;
import static shell.GameStart.engine;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.QueuedWork;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brimemex.flzj.MainActivity;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.tortatix.activity.dialog.ActivityDialog;
import com.tortatix.activity.widget.Brower;
import com.tortatix.pwrdsdk_base.resource.ResourceUtil2;
import com.tortatix.pwrdsdk_lib.bean.ActivityBean;
import com.tortatix.pwrdsdk_lib.bean.DeviceToken;
import com.tortatix.pwrdsdk_lib.bean.RoleInfo;
import com.tortatix.pwrdsdk_lib.bean.UserInfo;
import com.tortatix.pwrdsdk_lib.push.FMPushService;
import com.tortatix.pwrdsdk_lib.ui.ActivityLogin;
import com.tortatix.pwrdsdk_lib.ui.ActivityPrivacyPolicy;
import com.tortatix.pwrdsdk_lib.ui.ActivityUserCenter;
import com.tortatix.pwrdsdk_lib.ui.FragmentAccountRecovery;
import com.tortatix.pwrdsdk_lib.ui.FragmentDevicesManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import shell.GameStart;
import shell.gamelib.GameContext;
import stubserver.StubServer;
import stubsignin.SignInActivity;

/**
 * The SDK's jobs through PwrdSDKGamePlatform and its login screens, called on the started game's
 * activity, with the game's own init, login and logout callbacks (PwrdSDK) and the stub server's
 * account, web and analytics API. What reaches the game is read where the game hands it on: the
 * engine stand-in's log.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameApiTest {
    /**
     * A shared singleton; the tests that need a user log in through guestLogin first.
     */
    private final PwrdSDKGamePlatform sdk = PwrdSDKGamePlatform.getInstance();
    private StubServer server;
    private MainActivity game;

    @Before
    public void setUp() throws Exception {
        server = GameStart.startServer();
        game = GameStart.start();
    }

    /**
     * The engine entries are counted first, so the guest's account is the next entry; USER_LOGIN
     * must already be true once that account has reached the game.
     */
    private JSONObject guestLogin() throws Exception {
        int before = engine("Java2C.setAccountString").size();
        sdk.guestLoginByGame(game);
        JSONObject account = account(before + 1);
        assertTrue(GameContext.USER_LOGIN);
        return account;
    }

    /** The next screen the SDK starts from an activity (the legal terms agreed to on the way), or null within 10 s. */
    private static Intent started(final Activity from, final Class<? extends Activity> screen) {
        final Intent[] found = {null};
        GameStart.runUntil(() -> {
            Intent next = shadowOf(from).getNextStartedActivity();
            // Tested before the terms branch, so asking for ActivityPrivacyPolicy itself returns
            // that intent without accepting it, which deviceTokens relies on.
            if (next != null && screen.getName().equals(next.getComponent().getClassName())) {
                found[0] = next;
            } else if (next != null && ActivityPrivacyPolicy.class.getName().equals(next.getComponent().getClassName())) {
                ActivityPrivacyPolicy terms = Robolectric.buildActivity(ActivityPrivacyPolicy.class, next).setup().get();
                terms.findViewById(ResourceUtil2.getId(terms, "global_agree_all_terms")).performClick();
            }
            return found[0] != null;
        }, 10000);
        return found[0];
    }

    /** The player signs in on the third-party screen an activity started; its result goes back there. */
    private static void signIn(Activity from) {
        Intent request = started(from, SignInActivity.class);
        // The sign-in screen is built from the very intent the activity started, so its result can
        // be paired with that request.
        SignInActivity screen = Robolectric.buildActivity(SignInActivity.class, request).setup().get();
        ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0).performClick();
        // Delivers the screen's result code and data to from as the answer to request, which
        // Robolectric does not do by itself when the screen finishes.
        shadowOf(from).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** The list laid out on a 1080x1920 screen. */
    private static RecyclerView laidOut(RecyclerView list) {
        // A RecyclerView makes view holders only after measure and layout. Without this,
        // findViewHolderForAdapterPosition returns null, and rows outside the 1920-pixel height
        // get no holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** The request of the stub server's last answer on path with code 0. */
    private Map<?, ?> lastOk(String path) {
        // Walks the records newest first and skips those with a nonzero code. For example, the
        // records [code 0 with request A, code 1 with request B] give A.
        List<Object> records = server.records(path);
        for (int i = records.size() - 1; i >= 0; i--) {
            Map<?, ?> record = (Map<?, ?>) records.get(i);
            if (((Number) record.get("code")).intValue() == 0) {
                return (Map<?, ?>) record.get("request");
            }
        }
        // Fails the test rather than returning null when no call on the path succeeded.
        throw new AssertionError("no answer on " + path);
    }

    /** checkThirdUserByGame for Facebook: {platformType, userid} on success, else {"null"} or {"fail CODE"}. */
    private String[] checkFacebookUser(boolean signIn) {
        // await polls check[0], which every callback fills; only success also fills check[1].
        final String[] check = new String[2];
        sdk.checkThirdUserByGame(game, PwrdSDKPlatform.THIRD_TYPE.FACEBOOK, signIn, new IPwrdSdkAPICallback.IPwrdCheckThirdUserCallback() {
            public void onCheckSuccess(String platformType, String userid, String token, String unionid) {
                check[0] = platformType;
                check[1] = userid;
            }

            public void onCheckFail(int errCode, String errMsg) {
                check[0] = "fail " + errCode;
            }

            public void onCheckIsNull() {
                check[0] = "null";
            }
        });
        // With signIn true, the sign-in screen has to be completed before the check can answer.
        if (signIn) {
            signIn(game);
        }
        await("check answered", () -> check[0] != null);
        return check;
    }

    @Test
    public void guestBindsThirdAccountThenChecksIt() throws Exception {
        JSONObject guest = guestLogin();
        final String uid = guest.getString("userId");
        final String token = guest.getString("token");
        UserInfo user = sdk.getUserInfo(game);
        assertEquals(uid, user.getUid());
        assertEquals("ge", user.getType());
        // The display name ends with a space followed by the uid.
        assertTrue(user.getName(), user.getName().endsWith(" " + uid));

        // the player signs in on the third-party screen (its result comes back to the game):
        // no account has that Facebook user yet
        assertEquals("null", checkFacebookUser(true)[0]);

        // bound with the sign-in the SDK keeps
        final String[] bound = new String[2];
        final int[] failed = {0};
        sdk.bindThirdByGame(game, PwrdSDKPlatform.THIRD_TYPE.FACEBOOK, uid, token, false, new IPwrdSdkAPICallback.IPwrdThirdBindCallback() {
            public void onBindSuccess(String userid, String token) {
                bound[0] = userid;
                bound[1] = token;
            }

            public void onBindFail(int errCode, String errMsg) {
                failed[0] = errCode;
            }
        });
        // Stops on either callback; the failure code must then still be 0.
        await("bind answered", () -> bound[0] != null || failed[0] != 0);
        assertEquals(0, failed[0]);
        assertEquals(uid, bound[0]);
        // Binding keeps the guest's uid and token.
        assertEquals(token, bound[1]);
        // The bind request the stub accepted carries the third-party id that SignInActivity gives
        // for this game and the key fb.
        assertEquals(SignInActivity.id(game, "fb"), lastOk("/c/api/user/guest/bind/third").get("thirdId"));

        // Checked again without a sign-in: this time the bound account is found under the key fb
        // with the guest's uid.
        String[] check = checkFacebookUser(false);
        assertEquals("fb", check[0]);
        assertEquals(uid, check[1]);

        // the bound account is now a Facebook one, its third users named by platform key, twice
        for (int i = 0; i < 2; i++) {
            user = sdk.getUserInfo(game);
            assertEquals("third", user.getType());
            assertEquals("fb", user.getThirdType());
            assertEquals("fb", user.getThirdUsers().get(0).getThirdType());
        }
    }

    private List<DeviceToken> deviceTokens() {
        // Only success adds to got; the privacy and failure callbacks do nothing, so either one
        // leaves await to time out.
        final List<List<DeviceToken>> got = new ArrayList<>();
        sdk.getDeviceTokens(game, new IPwrdSdkAPICallback.IPwrdGetDeviceTokenCallback() {
            public void onGetSuccess(List<DeviceToken> deviceToken) {
                got.add(deviceToken);
            }

            public void onDisagreePrivacy() {
            }

            public void onGetFail() {
            }
        });
        // the legal terms come first unless the server knows they were agreed
        Intent terms = started(game, ActivityPrivacyPolicy.class);
        // null when no terms screen started within 10 s.
        if (terms != null) {
            ActivityPrivacyPolicy screen = Robolectric.buildActivity(ActivityPrivacyPolicy.class, terms).setup().get();
            screen.findViewById(ResourceUtil2.getId(screen, "global_agree_all_terms")).performClick();
        }
        await("device tokens", () -> !got.isEmpty());
        return got.get(0);
    }

    @Test
    public void deviceTokensListTheLoginAndLogoutDeletesIt() throws Exception {
        JSONObject guest = guestLogin();
        String uid = guest.getString("userId");
        String token = guest.getString("token");
        // The first listed token is the current guest login's.
        DeviceToken first = deviceTokens().get(0);
        assertEquals(uid, first.getUid());
        assertEquals(token, first.getToken());
        assertEquals("ge", first.getType());

        sdk.logout(game);
        // logout reaches the game asynchronously, and the accountChange entry is the sign that it
        // has arrived.
        await("logout reaches the engine", () -> !engine("Java2C.accountChange").isEmpty());
        assertFalse(GameContext.USER_LOGIN);
        // The stub's last successful token delete names this login's uid and token.
        Map<?, ?> deleted = lastOk("/c/api/user/token/delete");
        assertEquals(uid, deleted.get("uid"));
        assertEquals(token, deleted.get("token"));
        // Listed again (terms accepted again if they are asked for): no remaining token may belong
        // to the logged-out uid.
        for (DeviceToken left : deviceTokens()) {
            assertNotEquals(uid, left.getUid());
        }
    }

    @Test
    public void newGuestReplacesTheGuest() throws Exception {
        JSONObject guest = guestLogin();
        final String[] fresh = new String[2];
        // The current guest's uid and token are passed in, and the callback returns a different
        // uid with a token.
        sdk.newGuestLoginByGame(game, guest.getString("userId"), guest.getString("token"), new IPwrdSdkAPICallback.IPwrdNewGuestLoginCallback() {
            public void onNewGuestSuccess(String userId, String token) {
                fresh[0] = userId;
                fresh[1] = token;
            }
        });
        await("new guest", () -> fresh[0] != null);
        assertNotEquals(guest.getString("userId"), fresh[0]);
        assertNotNull(fresh[1]);
        // the game is told the account changed, and the new guest is the stored one
        await("account change reaches the engine", () -> !engine("Java2C.accountChange").isEmpty());
        assertFalse(GameContext.USER_LOGIN);
        // After the swap, the first listed token belongs to the new guest.
        assertEquals(fresh[0], deviceTokens().get(0).getUid());
    }

    @Test
    public void deletedAccountIsRecoveredAtItsNextLogin() throws Exception {
        JSONObject guest = guestLogin();
        String uid = guest.getString("userId");
        final int[] failed = {0};
        // The callback's code is stored, and 0 is expected.
        sdk.deleteAccountByGame(game, (code, msg) -> failed[0] = code);
        await("delete reaches the engine", () -> !engine("Java2C.accountChange").isEmpty());
        assertEquals(0, failed[0]);
        assertEquals(uid, lastOk("/c/api/user/delete").get("uid"));
        assertFalse(GameContext.USER_LOGIN);

        // the game logs in with the deleted account's token: the SDK offers its recovery
        sdk.loginByGame(game, uid, guest.getString("token"), "ge");
        Intent intent = started(game, ActivityLogin.class);
        assertEquals(FragmentAccountRecovery.class, intent.getSerializableExtra("fragmentClazz"));
        ActivityLogin recovery = Robolectric.buildActivity(ActivityLogin.class, intent).setup().get();
        recovery.findViewById(ResourceUtil2.getId(recovery, "global_account_recovery_go")).performClick();
        // The absolute index 2 holds only because this test's guest login was the engine's first
        // entry.
        assertEquals(uid, account(2).getString("userId"));
        assertTrue(GameContext.USER_LOGIN);
    }

    @Test
    public void activityListOfTheRole() throws Exception {
        String uid = guestLogin().getString("userId");
        final List<List<ActivityBean>> got = new ArrayList<>();
        RoleInfo role = new RoleInfo.Builder().setRoleId("role-7").setServerId("s1").setLevel("12").setVip("3").setOfflineTime("60").build();
        sdk.getActivityList(game, role, new IPwrdSdkAPICallback.IPwrdGetActivityListCallback() {
            public void onSuccess(List<ActivityBean> activityBeans) {
                got.add(activityBeans);
            }

            public void onFail(int errCode, String errMsg) {
            }
        });
        await("activity list", () -> !got.isEmpty());
        // No events were added in this test, so the list is empty; the stub's request still
        // carries the uid, role and server.
        assertTrue(got.get(0).isEmpty());
        Map<?, ?> request = lastOk("/c/api/activity/list");
        assertEquals(uid, request.get("uid"));
        assertEquals("role-7", request.get("gameRoleId"));
        assertEquals("s1", request.get("gameServerId"));
    }

    @Test
    public void googleAndPlayGamesLogIn() throws Exception {
        // the login screen's other ways: Google Play Games, which sends the Google id with the player id
        PwrdSDKUIPlatform.getInstance().loginByPwrdView(game);
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class, started(game, ActivityLogin.class)).setup().get();
        login.findViewById(ResourceUtil2.getId(login, "global_tv_login_other")).performClick();
        // The looper is drained so that the list of other ways is shown before it is laid out.
        ShadowLooper.idleMainLooper();
        RecyclerView ways = laidOut(login.findViewById(ResourceUtil2.getId(login, "global_recycle_login_type")));
        // Clicks each row whose label reads Google Play Games; rows exist only after laidOut.
        for (int i = 0; i < ways.getAdapter().getItemCount(); i++) {
            View way = ways.findViewHolderForAdapterPosition(i).itemView;
            if ("Google Play Games".equals(((TextView) way.findViewById(ResourceUtil2.getId(login, "global_tv_login_type"))).getText().toString())) {
                way.performClick();
            }
        }
        // The sign-in screen was started from the login activity, so its result goes back there
        // and not to game.
        signIn(login);
        // account(1) holds because no login reached the engine earlier in this test.
        String player = account(1).getString("userId");
        Map<?, ?> games = lastOk("/c/api/user/third/login");
        assertEquals("5", games.get("thirdType"));
        assertEquals(SignInActivity.id(game, "games"), games.get("thirdId"));
        assertEquals(SignInActivity.id(game, "google"), games.get("googleId"));

        // the game's third-party login with Google
        sdk.thirdLoginByGame(game, PwrdSDKPlatform.THIRD_TYPE.GOOGLE, true);
        signIn(game);
        // The later sign-in through the game's call gives a different account than the one above.
        assertNotEquals(player, account(2).getString("userId"));
        Map<?, ?> google = lastOk("/c/api/user/third/login");
        assertEquals("2", google.get("thirdType"));
        assertEquals(SignInActivity.id(game, "google"), google.get("thirdId"));
    }

    @Test
    public void savedAccountsListLogsInThePickedAccount() throws Exception {
        guestLogin();
        // A third-party login after the guest leaves two saved accounts, with the guest first.
        sdk.thirdLoginByGame(game, PwrdSDKPlatform.THIRD_TYPE.VK, true);
        signIn(game);
        String vk = account(2).getString("userId");

        // change account: the quick login shows the first saved account (the guest); its list picks the other
        PwrdSDKUIPlatform.getInstance().uiSwitchAccount(game);
        PwrdSDKUIPlatform.getInstance().loginByPwrdView(game);
        final ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class, started(game, ActivityLogin.class)).setup().get();
        final TextView name = login.findViewById(ResourceUtil2.getId(login, "tv_token_name"));
        // Awaited because the saved account's name is filled in after the screen has been set up.
        await("saved account shown", () -> name.getText().toString().startsWith("Guest "));
        login.findViewById(ResourceUtil2.getId(login, "img_token_login_show_more")).performClick();
        ShadowLooper.idleMainLooper();
        // The show-more button opens a PopupWindow, which Robolectric keeps as the latest one on
        // the application's shadow.
        PopupWindow popup = shadowOf(login.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        RecyclerView list = laidOut(popup.getContentView().findViewById(ResourceUtil2.getId(login, "rv_token_login_list")));
        assertEquals(2, list.getAdapter().getItemCount());
        // Row 1 is the third-party account; the screen shows it as user_ followed by its uid.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("user_" + vk, name.getText().toString());
        login.findViewById(ResourceUtil2.getId(login, "btn_token_login")).performClick();
        // The picked account is handed to the engine as its third entry.
        assertEquals(vk, account(3).getString("userId"));
    }

    /** How many Create_role events the analytics server holds for the role. */
    private int created(String role) {
        // Counts the dfga.event records that the stub keeps as JsonObject whose event is
        // Create_role and whose data.roleid is role.
        int count = 0;
        for (Object record : server.records("dfga.event")) {
            JsonObject report = (JsonObject) record;
            if ("Create_role".equals(report.get("event").getAsString()) && role.equals(report.getAsJsonObject("data").get("roleid").getAsString())) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void roleCreateIsReportedOncePerRole() throws Exception {
        guestLogin();
        // knight-1 comes twice: the second call must not add a second report.
        for (String role : new String[]{"knight-1", "knight-1", "knight-2"}) {
            sdk.trackEventRoleCreate(game, role, "s1", "0", "1", "127.0.0.1", "8000");
        }
        await("second role created", () -> created("knight-2") == 1);
        assertEquals(1, created("knight-1"));
        // what the next start reads: the preferences as written to disk
        QueuedWork.waitToFinish();
        String saved = new String(Files.readAllBytes(new File(game.getDataDir(), "shared_prefs/preference_app_info.xml").toPath()), StandardCharsets.UTF_8);
        // Each reported role is stored as ,role,server right before the end of an XML string
        // value, for example ,knight-1,s1<.
        assertTrue(saved, saved.contains(",knight-1,s1<") && saved.contains(",knight-2,s1<"));
    }

    /** The page calls native through the bridge (as its script does) and waits for the reply to callbackId. */
    private static String pageCalls(final WebView web, String json, final String callbackId) throws Exception {
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The client intercepts two URL loads: first the queue signal, then the queue as a
        // URL-encoded JSON array holding one callWmNative message.
        client.shouldOverrideUrlLoading(web, "yy://__QUEUE_MESSAGE__/1");
        String queue = new JSONArray().put(new JSONObject().put("handlerName", "callWmNative").put("data", json).put("callbackId", callbackId)).toString();
        client.shouldOverrideUrlLoading(web, "yy://return/_fetchQueue/" + URLEncoder.encode(queue, "UTF-8"));
        // String.valueOf turns a missing script into "null" so that contains does not throw; the
        // loop waits until the last evaluated script names callbackId.
        await("reply to " + callbackId, () -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).contains(callbackId));
        return shadowOf(web).getLastEvaluatedJavascript();
    }

    @Test
    public void openUrlKeepsThePageQuery() throws Exception {
        guestLogin();
        String appId = ResourceUtil2.getString2(game, "appId");
        sdk.openUrlByGame(game, server.url() + "/web/page?title=News&appId=" + appId, true);
        ShadowLooper.idleMainLooper();
        View page = ((ActivityDialog) game.getFragmentManager().findFragmentByTag(ActivityDialog.TAG)).getView();
        assertEquals(View.VISIBLE, page.findViewById(10000).getVisibility());
        WebView web = ((Brower) page).getWebView();
        String url = shadowOf(web).getLastLoadedUrl();
        // The page load is finished by hand before any bridge call, as a loaded page would be.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);

        // Each call has its own callback id, so each wait matches only its own reply.
        assertTrue(pageCalls(web, "{\"funcname\":\"getUserMes\"}", "JS_CB_1").contains("success"));
        // the page signs with the key its own query names
        pageCalls(web, new JSONObject().put("funcname", "ajax").put("url", server.url() + "/web/ajax").put("method", "post")
                .put("params", new JSONObject().put("a", "1")).put("signatureKey", Uri.parse(url).getQueryParameter("appId")).toString(), "JS_CB_2");
        // The stub records every web ajax call with signOk; the last record belongs to the call
        // above.
        List<Object> ajax = server.records("web.ajax");
        assertEquals(true, ((Map<?, ?>) ajax.get(ajax.size() - 1)).get("signOk"));
    }

    @Test
    public void deviceManagerOpensWithNoSessionUser() throws Exception {
        // the user center brought back on its device manager after the player logged out
        guestLogin();
        sdk.logout(game);
        await("logout reaches the engine", () -> !engine("Java2C.accountChange").isEmpty());
        // After logout the session has no user, yet the device manager must still open as the
        // current fragment.
        assertNull(SdkSession.getInstance().getUserInfo());
        ActivityUserCenter center = Robolectric.buildActivity(ActivityUserCenter.class, ActivityUserCenter.getIntent(game, FragmentDevicesManager.class)).setup().get();
        assertEquals(FragmentDevicesManager.class, center.getCurrentFragment().getClass());
    }

    @Test
    public void termsPageStaysShownWhenOnlyItsIconIsMissing() {
        sdk.openTermsByGame(game);
        ActivityLogin terms = Robolectric.buildActivity(ActivityLogin.class, started(game, ActivityLogin.class)).setup().get();
        WebView web = terms.findViewById(ResourceUtil2.getId(terms, "global_title_web_view_web"));
        Uri page = Uri.parse(shadowOf(web).getLastLoadedUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();
        // A 404 on the icon path of the same host, with the request built with false, must leave
        // the WebView visible after the page finishes. The same 404 on the page's own URL, built
        // with true, hides it.
        client.onReceivedHttpError(web, GameStart.request(page.buildUpon().path("/favicon.ico").build(), false), new WebResourceResponse("image/x-icon", "UTF-8", 404, "Not Found", null, null));
        client.onPageFinished(web, page.toString());
        assertEquals(View.VISIBLE, web.getVisibility());
        // the page's own 404 shows the error view
        client.onReceivedHttpError(web, GameStart.request(page, true), new WebResourceResponse("text/html", "UTF-8", 404, "Not Found", null, null));
        assertEquals(View.GONE, web.getVisibility());
    }

    @Test
    public void dataMessageInTheBackgroundPostsTheNotification() {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(game.getPackageName(), Process.myPid(), null);
        // The app's process is reported as cached, which puts the app in the background for the
        // push service.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(game.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(process));
        Map<String, String> data = new HashMap<>();
        data.put("loc-key", "global_lib_delete_device_hint");
        data.put("loc-args", "[\"Pixel 8\"]");
        // A message that holds only data: a localisation key and its arguments as a JSON array,
        // with no notification part.
        Robolectric.setupService(FMPushService.class).onMessageReceived(new RemoteMessage(data, null));
        List<Notification> posted = shadowOf(game.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, posted.size());
        // The argument fills the localised string, so the device's name begins the posted text.
        assertEquals("Pixel 8 was removed.", posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
