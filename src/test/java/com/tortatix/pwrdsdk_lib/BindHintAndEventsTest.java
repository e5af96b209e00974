/*
 * Drives the started game through two flows against the stub server. In the first, a guest's
 * server-side age is pushed past the hint threshold and the guest logs in again to meet the bind
 * hint. In the second, the engine asks for the events page of a submitted role. Each test starts a
 * fresh stub server and game in setUp. Accounts that reach the game are counted through the
 * engine's log of setAccountString calls, so every count assertion compares against a count taken
 * before the test acted.
 */
package com.tortatix.pwrdsdk_lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static shell.GameStart.account;
import static shell.GameStart.await;
import static shell.GameStart.engine;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brimemex.flzj.MainActivity;
import com.brimemex.flzj.R;
import com.tortatix.activity.dialog.ActivityDialog;
import com.tortatix.activity.widget.Brower;
import com.tortatix.pwrdsdk_base.resource.ResourceUtil2;
import com.tortatix.pwrdsdk_lib.bean.ActivityBean;
import com.tortatix.pwrdsdk_lib.bean.RoleInfo;
import com.tortatix.pwrdsdk_lib.ui.ActivityLogin;
import com.tortatix.pwrdsdk_lib.ui.FragmentAccountBind;
import com.tortatix.pwrdsdk_lib.ui.FragmentBindHint;
import com.tortatix.pwrdsdk_lib.ui.FragmentLegalTerms;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import shell.GameStart;
import shell.jni.C2Java;
import stubserver.StubServer;

/**
 * The stub server's bind hint switch and its events, on the started game: an old guest's quick
 * logins with the hint, and the engine's events page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BindHintAndEventsTest {
    /**
     * Started again for each test; its url() is the base for the direct form posts and for the
     * expected page addresses.
     */
    private StubServer server;
    private MainActivity game;

    @Before
    public void setUp() throws Exception {
        server = GameStart.startServer();
        game = GameStart.start();
    }

    @After
    public void tearDown() {
        // Cleared after every test, although only one test sets it, because a system property
        // lives for the whole JVM and would turn the hint on for whatever test runs next.
        System.clearProperty("stub.openBindLogic");
    }

    /**
     * The number of setAccountString calls the engine has logged, that is, the accounts handed to
     * the game so far.
     */
    private static int accounts() {
        return engine("Java2C.setAccountString").size();
    }

    /**
     * Posts the pairs as a form to the stub server and returns the body text. keyValues must hold
     * key, value, key, value in order: an odd count makes keyValues[i + 1] throw
     * ArrayIndexOutOfBoundsException. For example, ("uid", u, "days", "4") posts uid=u&days=4, and
     * any status but 200 fails the test.
     */
    private String post(String path, String... keyValues) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < keyValues.length; i += 2) {
            form.add(keyValues[i], keyValues[i + 1]);
        }
        // try-with-resources closes the response, so the body has to be read inside the block.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(server.url() + path).post(form.build()).build()).execute()) {
            assertEquals(200, response.code());
            return response.body().string();
        }
    }

    /** The login screen the activity starts next, with its fragment; the player agrees to the terms when asked first. */
    private ActivityLogin loginScreen(final Activity from, Class<?> fragment) {
        final Intent[] next = {null};
        // The intent is kept in a one-element array because the polled lambda can only capture
        // effectively final locals.
        await("login screen started", () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        // A legal terms screen ahead of the wanted one is accepted, and the method recurses to
        // wait for the next started screen, so each terms screen in the chain is passed in turn.
        if (FragmentLegalTerms.class.equals(next[0].getSerializableExtra("fragmentClazz"))) {
            ActivityLogin terms = Robolectric.buildActivity(ActivityLogin.class, next[0]).setup().get();
            terms.findViewById(ResourceUtil2.getId(terms, "global_agree_all_terms")).performClick();
            return loginScreen(from, fragment);
        }
        // A wrong fragment fails here rather than later on a missing view id.
        assertEquals(fragment, next[0].getSerializableExtra("fragmentClazz"));
        return Robolectric.buildActivity(ActivityLogin.class, next[0]).setup().get();
    }

    @Test
    public void oldGuestsQuickLoginShowsTheBindHint() throws Exception {
        System.setProperty("stub.openBindLogic", "true");
        int before = accounts();
        // The guest login adds one engine entry, so its account is the one at before + 1.
        PwrdSDKGamePlatform.getInstance().guestLoginByGame(game);
        String uid = account(before + 1).getString("userId");
        // the hint is for guests of more than three days
        post("/stub/account/age", "uid", uid, "days", "4");

        // the game starts again: the stored guest logs in by its token, and the hint asks to bind
        C2Java.popupLogin(0);
        // Runs the main looper's delayed work up to 1100 ms ahead, so that work posted by the
        // token login can start the next screen.
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        ActivityLogin hint = loginScreen(game, FragmentBindHint.class);
        // Still before + 1: while the hint is up, the token login has not reached the game.
        assertEquals(before + 1, accounts());
        // "not now": the login goes on to the game
        hint.findViewById(ResourceUtil2.getId(hint, "global_bind_hint_not")).performClick();
        // The login handed on after "not now" is a second engine entry with the same uid.
        assertEquals(uid, account(before + 2).getString("userId"));
        assertTrue(hint.isFinishing());

        // the next start (later than the SDK's 500 ms repeat-click guard) asks again; "bind": the bind
        // screen opens from the login, and the game has no account yet
        Thread.sleep(600);
        C2Java.popupLogin(0);
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        hint = loginScreen(game, FragmentBindHint.class);
        hint.findViewById(ResourceUtil2.getId(hint, "global_bind_hint_go")).performClick();
        ShadowLooper.idleMainLooper();
        // After the looper drains, the bind fragment is expected at index 0 of the hint activity's
        // fragments.
        FragmentAccountBind bind = (FragmentAccountBind) hint.getSupportFragmentManager().getFragments().get(0);
        assertTrue(bind.getArguments().getBoolean(FragmentAccountBind.FROM_OPEN_LOGIN));
        // Still before + 2: choosing bind hands no account to the game.
        assertEquals(before + 2, accounts());
    }

    @Test
    public void engineOpensTheFirstEventOfTheRolesServer() throws Exception {
        int before = accounts();
        PwrdSDKGamePlatform.getInstance().guestLoginByGame(game);
        String uid = account(before + 1).getString("userId");
        // Of the three events, two belong to s9 and one to s8. The role below is on s9, so the s8
        // event has to be left out, and the two s9 events keep this order.
        post("/stub/activity/add", "name", "Spring Gifts", "gameServerId", "s9");
        post("/stub/activity/add", "name", "Other Server", "gameServerId", "s8");
        post("/stub/activity/add", "name", "Summer Race", "gameServerId", "s9");

        // Submits the role on server s9, so the events asked for next are that server's.
        C2Java.submitUserInfo(1, "role-9", "Bo", "s9", "S9", 12, 3, "union", "0", "127.0.0.1", "8000");
        // The engine's request is answered asynchronously, so the dialog is polled for by its tag.
        C2Java.getGlobalActivityList("60");
        final ActivityDialog[] dialog = {null};
        await("events page opened", () -> (dialog[0] = (ActivityDialog) game.getFragmentManager().findFragmentByTag(ActivityDialog.TAG)) != null);
        WebView page = ((Brower) dialog[0].getView()).getWebView();
        // The first s9 event's page, with its title form-encoded (a space becomes +) and the app
        // id taken from the game's resources.
        String url = server.url() + "/web/page?title=Spring+Gifts&appId=" + game.getString(R.string.appId);
        assertEquals(url, shadowOf(page).getLastLoadedUrl());

        // the list the role gets: the events of its server, in order
        final List<List<ActivityBean>> got = new ArrayList<>();
        RoleInfo role = new RoleInfo.Builder().setRoleId("role-9").setServerId("s9").setLevel("12").setVip("3").setOfflineTime("60").build();
        PwrdSDKGamePlatform.getInstance().getActivityList(game, role, new IPwrdSdkAPICallback.IPwrdGetActivityListCallback() {
            public void onSuccess(List<ActivityBean> activities) {
                got.add(activities);
            }

            public void onFail(int errCode, String errMsg) {
            }
        });
        await("activity list", () -> !got.isEmpty());
        assertEquals(2, got.get(0).size());
        // The template URLs come back URL-encoded, so the expected address is encoded the same way
        // before the comparison.
        assertEquals(URLEncoder.encode(url, "UTF-8"), got.get(0).get(0).getTemplateUrl());
        assertTrue(URLDecoder.decode(got.get(0).get(1).getTemplateUrl(), "UTF-8").contains("title=Summer+Race"));

        // the page asks for the user over its bridge (the page's side, as its script would)
        WebViewClient client = shadowOf(page).getWebViewClient();
        // Runs the page start and finish callbacks by hand before any bridge message, as a real
        // load would.
        client.onPageStarted(page, url, null);
        client.onPageFinished(page, url);
        // The queue signal URL must be taken by the client (true) rather than loaded by the
        // WebView.
        assertTrue(client.shouldOverrideUrlLoading(page, "yy://__QUEUE_MESSAGE__/"));
        String queue = "[{\"handlerName\":\"callWmNative\",\"data\":\"{\\\"funcname\\\":\\\"getUserMes\\\"}\",\"callbackId\":\"JS_CB_1\"}]";
        // The queue itself arrives URL-encoded as a JSON array holding one callWmNative call to
        // getUserMes under callback id JS_CB_1.
        assertTrue(client.shouldOverrideUrlLoading(page, "yy://return/_fetchQueue/" + URLEncoder.encode(queue, "UTF-8")));
        ShadowLooper.idleMainLooper();
        // The reply's JSON sits as an escaped string inside the evaluated script, so backslashes
        // are stripped before the substrings are searched.
        String reply = shadowOf(page).getLastEvaluatedJavascript().replace("\\", "");
        assertTrue(reply, reply.contains("\"responseId\":\"JS_CB_1\""));
        // The reply must carry the role id, server, uid and offline time that were submitted and
        // logged in above.
        for (String value : new String[]{"\"roleId\":\"role-9\"", "\"serverId\":\"s9\"", "\"uid\":\"" + uid + "\"", "\"offlineTime\":\"60\""}) {
            assertTrue(reply, reply.contains(value));
        }
    }
}
