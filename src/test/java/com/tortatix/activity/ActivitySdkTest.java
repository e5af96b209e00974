/*
 * Robolectric tests that drive the web activity SDK against a local stub server and play the
 * page's half of the JavaScript bridge by hand. setUp starts the server on a free port and
 * registers the signing key. Each test calls open to init the SDK and show the dialog, pageLoaded
 * to fire the page-load callbacks, pageCalls to inject a message, and replyTo to read back, as
 * JSON, the script that native ran. Host actions and web closes are recorded in fields for the
 * asserts, and tearDown disposes the analytics and stops the server.
 */
package com.tortatix.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brimemex.tool.console.ConsoleManager;
import com.tortatix.activity.callback.ResultCallBack;
import com.tortatix.activity.dialog.ActivityDialog;
import com.tortatix.activity.jsbridge.WebViewBridgeManager;
import com.tortatix.activity.widget.Brower;
import com.tortatix.dfga.sdk.DfgaConfig;
import com.tortatix.dfga.sdk.DfgaPlatform;

import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import shell.GameStart;
import stubserver.AccountRoutes;
import stubserver.StubServer;

/**
 * The web page SDK as the host starts it: init, then showWMWebViewWithUrl. Robolectric's WebView
 * runs no script, so the tests make the page's side of the bridge: the yy:// URLs it navigates to
 * and its message queue.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivitySdkTest {
    /**
     * This is the prefix of the script native runs to deliver a message to the page; sentToPage
     * strips it, along with the closing quote and parenthesis, to get the JSON back.
     */
    private static final String TO_PAGE = "javascript:WebViewJavascriptBridge._handleMessageFromNative('";

    private StubServer server;
    private Activity activity;
    private String pageUrl;
    /**
     * Every JSON string the SDK passes to the host listener, in call order.
     */
    private final List<String> hostActions = new ArrayList<>();
    private int webCloses;
    private ActivityDialog dialog;
    private WebView webView;
    private WebViewClient client;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server take any free port, so server.url() is read only after start.
        server = new StubServer(0).start();
        // This is the same key that addSignInfo gives to app1 in open; the ajax and upload tests
        // assert that the server reports signOk for it.
        AccountRoutes.setApp("web-game-key", "", "");
        pageUrl = server.url() + "/web/page?appId=app1";
        // A plain Activity is enough, because the SDK adds its own dialog fragment to it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // The analytics platform is a singleton, so it is disposed after each test to keep one
        // test's setup out of the next.
        DfgaPlatform.getInstance().dispose(activity);
        server.stop();
    }

    /** What the host's ActivitySdkManager does, with a listener that answers every action. */
    private void open(String[] securityDomains) {
        // A second open in the same test calls init again with a new configuration. The listener
        // answers every action with the same fixed JSON, so replies can be compared exactly.
        ActivitySDK.getInstance().init(new ActivityConfig.Builder()
                .setOnJsActionListener(new ActivitySDK.OnJsActionListener() {
                    @Override
                    public void onJsAction(String json, ResultCallBack callback) {
                        hostActions.add(json);
                        callback.onResult("{\"code\":0,\"from\":\"host\"}");
                    }
                })
                .addSignInfo("app1", "web-game-key")
                .addHeadInfo("X-Client-Data", "client-header")
                .setOnWebCloseListener(new ActivitySDK.OnWebCloseListener() {
                    @Override
                    public void onWebClose() {
                        webCloses++;
                    }
                })
                .setWebSecurityDomains(securityDomains)
                .setDebug(false)
                .build());
        ActivitySDK.getInstance().showWMWebViewWithUrl(activity, pageUrl);
        // Idling the main looper lets the dialog fragment commit, so it can be found by its tag on
        // the next line.
        shadowOf(getMainLooper()).idle();
        dialog = (ActivityDialog) activity.getFragmentManager().findFragmentByTag(ActivityDialog.TAG);
        webView = ((Brower) dialog.getView()).getWebView();
        // This is the WebViewClient the SDK installed; the tests call its callbacks directly in
        // place of real page loads.
        client = shadowOf(webView).getWebViewClient();
    }

    private void pageLoaded() {
        // Start then finish is the order a real load reports; the first test shows the bridge
        // script being injected once the page has finished.
        client.onPageStarted(webView, pageUrl, null);
        client.onPageFinished(webView, pageUrl);
    }

    /** The page signals, native asks for its queue, the page hands it over as yy://return/_fetchQueue/. */
    private void pageSends(JSONObject message) throws Exception {
        // The page's signal URL must be swallowed, shown by true, and native must answer it by
        // loading the fetch-queue script.
        assertTrue(client.shouldOverrideUrlLoading(webView, "yy://__QUEUE_MESSAGE__/1"));
        assertEquals("javascript:WebViewJavascriptBridge._fetchQueue();", shadowOf(webView).getLastLoadedUrl());
        // The queue is a JSON array of messages, URL-encoded the way the page puts it into the
        // return URL.
        String queue = URLEncoder.encode(new JSONArray().put(message).toString(), "UTF-8");
        assertTrue(client.shouldOverrideUrlLoading(webView, "yy://return/_fetchQueue/" + queue));
        shadowOf(getMainLooper()).idle();
    }

    /** callHandler('callWmNative', json, callback) with the callback registered as callbackId. */
    private void pageCalls(String json, String callbackId) throws Exception {
        pageSends(new JSONObject().put("handlerName", "callWmNative").put("data", json).put("callbackId", callbackId));
    }

    /** The last message native sent to the page, read back from the script it ran; null if none. */
    private JSONObject sentToPage() throws Exception {
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        // The result is null when nothing was evaluated, or when the last script was not a message
        // to the page, such as the bridge setup script.
        if (js == null || !js.startsWith(TO_PAGE)) {
            return null;
        }
        // Cutting off the prefix and the trailing quote, parenthesis and semicolon leaves the body
        // of the escaped string literal.
        String literal = js.substring(TO_PAGE.length(), js.length() - "');".length());
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < literal.length(); i++) {
            char c = literal.charAt(i);
            // This undoes the literal's escapes: a backslash with u and four hex digits becomes
            // that character, backslash n becomes a newline, and any other escaped character, such
            // as a quote or a backslash, stands as itself.
            if (c == '\\') {
                c = literal.charAt(++i);
                if (c == 'u') {
                    // The four hex digits come after the u: 0026 gives an ampersand, and i then
                    // skips past them.
                    c = (char) Integer.parseInt(literal.substring(i + 1, i + 5), 16);
                    i += 4;
                } else if (c == 'n') {
                    c = '\n';
                }
            }
            text.append(c);
        }
        return new JSONObject(text.toString());
    }

    /** The reply to the page's call with callbackId, waiting for replies that come back from a server. */
    private String replyTo(String callbackId) throws Exception {
        // Up to 250 rounds of idling plus a 20 ms sleep, about 5 s in all, because ajax and upload
        // replies come from server threads before they are posted to the main thread.
        for (int i = 0; i < 250; i++) {
            shadowOf(getMainLooper()).idle();
            JSONObject message = sentToPage();
            // Only a message whose responseId matches counts; other scripts sent to the page are
            // passed over.
            if (message != null && callbackId.equals(message.optString("responseId"))) {
                return message.getString("responseData");
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no reply to " + callbackId);
    }

    @Test
    public void showOpensTheDialogWhoseBrowerLoadsTheUrl() {
        open(null);
        assertTrue(dialog.isShowing());
        assertEquals(pageUrl, shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());

        pageLoaded();
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("window.WebViewJavascriptBridge = {"));
        assertEquals(0, webCloses);
    }

    @Test
    public void barStyleInTheUrlShowsTheNavigationBar() {
        open(null);
        // Id 10000 is the bar container in the dialog's view; with no barStyle in the URL it stays
        // hidden.
        assertEquals(View.GONE, dialog.getView().findViewById(10000).getVisibility());

        // as the host appends it: Base64.DEFAULT, line break included
        pageUrl += "&barStyle=" + android.util.Base64.encodeToString("{\"barState\":\"1\"}".getBytes(), android.util.Base64.DEFAULT);
        // open is called again in the same test; the new dialog must read the bar state from the
        // new URL.
        open(null);
        assertEquals(View.VISIBLE, dialog.getView().findViewById(10000).getVisibility());
    }

    private ProgressBar openWithBarStyle(String style) {
        String base = pageUrl;
        pageUrl += "&barStyle=" + Base64.encodeToString(style.getBytes(), Base64.NO_WRAP);
        open(null);
        // The URL is put back, so a later open in the same test starts without this barStyle.
        pageUrl = base;
        return (ProgressBar) ((ViewGroup) dialog.getView().findViewById(10000)).getChildAt(0);
    }

    @Test
    public void progressColorStylesTheLoadingLine() {
        // a colour the bar cannot read keeps the horizontal line it is made with
        assertTrue(openWithBarStyle("{\"barState\":\"1\",\"progressColor\":\"#5a9\"}").getProgressDrawable() != null);

        // "#0" hides the line, and it stays hidden while the page loads
        ProgressBar bar = openWithBarStyle("{\"barState\":\"1\",\"progressColor\":\"#0\"}");
        // A progress report of 50 must not bring the hidden line back.
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 50);
        assertEquals(View.INVISIBLE, bar.getVisibility());
    }

    @Test
    public void hostActionsGoToTheListenerAndItsAnswerGoesBack() throws Exception {
        open(null);
        pageLoaded();

        String getUserMes = "{\"funcname\":\"getUserMes\"}";
        pageCalls(getUserMes, "JS_CB_1");
        assertEquals("{\"code\":0,\"from\":\"host\"}", replyTo("JS_CB_1"));

        String pay = "{\"funcname\":\"custom\",\"type\":\"gameAddCash\",\"data\":{\"productId\":\"p1\"}}";
        pageCalls(pay, "JS_CB_2");
        assertEquals("{\"code\":0,\"from\":\"host\"}", replyTo("JS_CB_2"));
        assertEquals(2, hostActions.size());
        assertEquals(getUserMes, hostActions.get(0));
        assertEquals(pay, hostActions.get(1));

        // custom needs a type
        pageCalls("{\"funcname\":\"custom\"}", "JS_CB_3");
        // The SDK answers -2 itself: the listener is not called, so the count stays at 2.
        assertEquals("{\"code\":-2,\"message\":\"Invalid parameters\"}", replyTo("JS_CB_3"));
        assertEquals(2, hostActions.size());
    }

    @Test
    public void webEventsReachTheAnalytics() throws Exception {
        // Task id 4 with the stub server as log domain lets each event record be checked for its
        // task.
        DfgaPlatform.getInstance().initAppInfo(activity, new DfgaConfig.Builder()
                .setTaskId(4).setLogDomain(server.url()).build());
        open(null);
        pageLoaded();
        pageCalls("{\"funcname\":\"custom\",\"type\":\"report\",\"event\":\"giftOpened\"}", "JS_CB_1");
        assertEquals("{\"code\":0,\"from\":\"host\"}", replyTo("JS_CB_1"));

        List<String> events = new ArrayList<>();
        // Events are sent in the background, so the records are polled every 25 ms, up to 200
        // times or about 5 s, until three have arrived; the list is rebuilt each round.
        for (int i = 0; i < 200 && events.size() < 3; i++) {
            Thread.sleep(25);
            events.clear();
            for (Object record : server.records("dfga.event")) {
                JsonObject report = (JsonObject) record;
                assertEquals(4, report.get("taskId").getAsInt());
                events.add(report.get("event").getAsString() + " " + report.getAsJsonObject("data").get("sdkVersion").getAsString());
            }
        }
        // The list is sorted because the three events can arrive in any order; each one carries
        // the SDK version in its data.
        java.util.Collections.sort(events);
        assertEquals("[customizeWebUrlASDK 1.5.1, finishOpenWebUrlASDK 1.5.1, startOpenWebUrlASDK 1.5.1]", events.toString());
    }

    @Test
    public void unknownFuncnameIsNotSupported() throws Exception {
        open(null);
        pageLoaded();
        pageCalls("{\"funcname\":\"teleport\"}", "JS_CB_1");
        // A name the SDK does not know gets -1, and nothing reaches the host.
        assertEquals("{\"code\":-1,\"message\":\"Function not supported\"}", replyTo("JS_CB_1"));
        assertTrue(hostActions.isEmpty());
    }

    @Test
    public void ajaxReachesTheServerSignedWithTheHostHeaders() throws Exception {
        open(null);
        pageLoaded();
        // %s is filled with post or get; signatureKey app1 picks the key set by addSignInfo.
        String ajax = "{\"funcname\":\"ajax\",\"url\":\"" + server.url() + "/web/ajax\",\"method\":\"%s\","
                + "\"params\":{\"a\":\"1\"},\"signatureKey\":\"app1\"}";

        pageCalls(String.format(ajax, "post"), "JS_CB_1");
        JSONObject answer = new JSONObject(replyTo("JS_CB_1"));
        assertEquals(0, answer.getInt("code"));
        // The stub server echoes what it received, so result shows the method, the params with the
        // added ostype, and the host header.
        JSONObject received = answer.getJSONObject("result");
        assertEquals("POST", received.getString("method"));
        assertEquals("1", received.getJSONObject("params").getString("a"));
        assertEquals("android", received.getJSONObject("params").getString("ostype"));
        assertEquals("client-header", received.getString("clientData"));

        pageCalls(String.format(ajax, "get"), "JS_CB_2");
        answer = new JSONObject(replyTo("JS_CB_2"));
        assertEquals(0, answer.getInt("code"));
        assertEquals("GET", answer.getJSONObject("result").getString("method"));
        assertEquals(2, server.records("web.ajax").size());
        // The second record is the GET; the server marks whether its signature matched.
        assertEquals(true, ((Map<?, ?>) server.records("web.ajax").get(1)).get("signOk"));

        // values with characters that a query gives a meaning to reach the server as they are
        pageCalls("{\"funcname\":\"ajax\",\"url\":\"" + server.url() + "/web/ajax\",\"method\":\"get\","
                + "\"params\":{\"team\":\"R&D\",\"mail\":\"tom+1@mail.example\"},\"signatureKey\":\"app1\"}", "JS_CB_3");
        answer = new JSONObject(replyTo("JS_CB_3"));
        assertEquals(0, answer.getInt("code"));
        assertEquals("R&D", answer.getJSONObject("result").getJSONObject("params").getString("team"));
        assertEquals("tom+1@mail.example", answer.getJSONObject("result").getJSONObject("params").getString("mail"));

        // a URL that is not http(s)
        pageCalls("{\"funcname\":\"ajax\",\"url\":\"file:///etc/hosts\",\"method\":\"get\"}", "JS_CB_4");
        // A URL that is not http(s) is refused with -2.
        assertEquals("{\"code\":-2,\"message\":\"Invalid parameters\"}", replyTo("JS_CB_4"));
    }

    @Test
    public void logGoesToTheConsoleThatShowConsoleOpens() throws Exception {
        open(null);
        pageLoaded();
        pageCalls("{\"funcname\":\"showConsole\"}", "JS_CB_1");
        // showConsole opens the console panel, and the log call then writes to it.
        assertTrue(ConsoleManager.getInstance().isShowing());

        pageCalls("{\"funcname\":\"log\",\"level\":\"e\",\"message\":\"score 10\"}", "JS_CB_2");
        ViewGroup layout = (ViewGroup) webView.getParent();
        // The console panel is the last child added to the web view's parent layout, and its first
        // child holds the text.
        ViewGroup panel = (ViewGroup) layout.getChildAt(layout.getChildCount() - 1);
        assertEquals("[e] log: score 10\n", ((TextView) panel.getChildAt(0)).getText().toString());
        // No reply reaches the page after the log call.
        assertNull(sentToPage());
    }

    @Test
    public void closeDismissesTheDialogAndTellsTheHost() throws Exception {
        open(null);
        pageLoaded();
        pageCalls("{\"funcname\":\"close\"}", "JS_CB_1");
        // The looper is idled so that any posted dismissal runs before the asserts.
        shadowOf(getMainLooper()).idle();

        assertFalse(dialog.isShowing());
        assertEquals(1, webCloses);
        assertEquals("", shadowOf(webView).getLastLoadDataWithBaseURL().data);
    }

    /** A host whose pw_act_security_check setting is off. */
    public static class CheckOffActivity extends Activity {
        private Resources resources;

        @Override
        public Resources getResources() {
            if (resources == null) {
                Resources base = super.getResources();
                // getIdentifier returns 0 when no such bool exists; then no real id matches it and
                // nothing is overridden.
                final int check = base.getIdentifier("pw_act_security_check", "bool", getPackageName());
                resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
                    @Override
                    public boolean getBoolean(int id) {
                        return id != check && super.getBoolean(id);
                    }
                };
            }
            return resources;
        }
    }

    @Test
    public void pageLoadsWithTheSecurityCheckOffLeaveTheWebOpen() {
        // The plain activity from setUp is replaced by one whose check is off.
        activity = Robolectric.buildActivity(CheckOffActivity.class).setup().get();
        open(null);
        pageLoaded();
        assertEquals(0, webCloses);
    }

    @Test
    public void pageOutsideTheSecurityDomainsIsWarnedAndIgnored() throws Exception {
        // Only events.example is trusted, and the page is on the stub server's host, so it falls
        // outside.
        open(new String[]{"events.example"});
        pageLoaded();
        assertEquals("This page is not in the trusted domains", ShadowToast.getTextOfLatestToast());

        pageCalls("{\"funcname\":\"getUserMes\"}", "JS_CB_1");
        pageCalls("{\"funcname\":\"teleport\"}", "JS_CB_2");
        // Calls from an untrusted page reach neither the host nor the page; not even the
        // not-supported answer is sent.
        assertTrue(hostActions.isEmpty());
        assertNull(sentToPage());
    }

    @Test
    public void nativeToJsReachesThePageOnlyOnceItHasLoaded() throws Exception {
        open(null);
        // Before the page has loaded, no script is evaluated for it.
        WebViewBridgeManager.getInstance().nativeToJs("{\"gift\":1}");
        assertNull(shadowOf(webView).getLastEvaluatedJavascript());

        pageLoaded();
        WebViewBridgeManager.getInstance().nativeToJs("{\"gift\":2}");
        JSONObject message = sentToPage();
        assertEquals("nativeToJs", message.getString("handlerName"));
        assertEquals("{\"gift\":2}", message.getString("data"));

        // the page's handler replies; the reply goes to the host
        pageSends(new JSONObject().put("responseId", message.getString("callbackId")).put("responseData", "thanks"));
        assertEquals("[thanks]", hostActions.toString());
    }

    /** An 80x60 PNG, as a page or the picker hands it in. */
    private static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A blank 80x60 bitmap saved at quality 100. Its 4:3 shape lets the tests check scaling:
        // width 40 gives height 30.
        Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    @Test
    public void uploadImgAsksForStorageThenPostsTheImageSigned() throws Exception {
        open(null);
        pageLoaded();
        // The call sets width 40 and passes the PNG as a Base64 data URL; the upload needs the
        // storage permission first.
        pageCalls("{\"funcname\":\"uploadImg\",\"url\":\"" + server.url() + "/web/upload\",\"fileKey\":\"photo\","
                + "\"signKey\":\"app1\",\"appId\":\"app1\",\"width\":\"40\",\"imageData\":\"data:image/png;base64,"
                + Base64.encodeToString(png(), Base64.NO_WRAP) + "\"}", "JS_CB_1");

        // PermissionDialog explains, the player agrees, then the system asks and grants
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        // Agreeing in the explanation dialog leads to the system permission request, which is
        // caught as an activity started for a result.
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        ShadowActivity.IntentForResult ask = shadowOf(activity).getNextStartedActivityForResult();
        String[] asked = ask.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        // Two permissions are asked for; a result of 0 for each is PERMISSION_GRANTED.
        assertEquals(2, asked.length);
        shadowOf(activity).receiveResult(ask.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{0, 0}));

        JSONObject received = new JSONObject(replyTo("JS_CB_1"));
        assertTrue(received.getBoolean("signOk"));
        assertEquals("app1", received.getJSONObject("params").getString("appId"));
        assertEquals("client-header", received.getString("clientData"));
        // The stub records the field name and the file name; the file is named IMG_ and sent as
        // jpg, whatever the input format.
        assertTrue(received.getString("file"), received.getString("file").matches("photo IMG_.*\\.jpg"));
        assertEquals(1, server.records("web.upload").size());
    }

    @Test
    public void imgPickerAnswersWithThePickedImageCompressed() throws Exception {
        // The permissions are granted up front so the picker opens with no permission dialog.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        open(null);
        pageLoaded();
        pageCalls("{\"funcname\":\"imgPicker\",\"width\":\"40\"}", "JS_CB_1");

        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        // The picked file is written only after the chooser is up, then returned as a file URI.
        File picked = new File(activity.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            out.write(png());
        }
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        JSONObject answer = new JSONObject(replyTo("JS_CB_1"));
        assertEquals(0, answer.getInt("code"));
        // The reply carries the image as Base64 JPEG; 80x60 scaled to width 40 keeps the 4:3
        // shape, which gives 40x30.
        byte[] jpeg = Base64.decode(answer.getJSONObject("result").getString("img"), Base64.DEFAULT);
        Bitmap image = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(40, image.getWidth());
        assertEquals(30, image.getHeight());
    }

    @Test
    public void safariOpenOuterStartsTheBrowser() throws Exception {
        open(null);
        pageLoaded();
        pageCalls("{\"funcname\":\"safariOpen\",\"url\":\"https://events.example/news\",\"action\":\"openOuter\"}", "JS_CB_1");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://events.example/news", view.getDataString());

        // A mailto URL is refused with -2 and starts nothing.
        pageCalls("{\"funcname\":\"safariOpen\",\"url\":\"mailto:a@b.example\",\"action\":\"openOuter\"}", "JS_CB_2");
        assertEquals("{\"code\":-2,\"message\":\"Invalid parameters\"}", replyTo("JS_CB_2"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void failedMainFrameLoadShowsTheErrorView() {
        open(null);
        client.onPageStarted(webView, pageUrl, null);
        // An ERROR_CONNECT failure for the page's own URL, reported between start and finish.
        client.onReceivedError(webView, GameStart.request(Uri.parse(pageUrl), true), new WebResourceError() {
            @Override
            public int getErrorCode() {
                return WebViewClient.ERROR_CONNECT;
            }

            @Override
            public CharSequence getDescription() {
                return "refused";
            }
        });
        client.onPageFinished(webView, pageUrl);
        // 300 ms of main-looper time is idled, so view changes delayed after the error have run.
        shadowOf(getMainLooper()).idleFor(java.time.Duration.ofMillis(300));

        // Id 10200 is a view inside the error view, so its parent is the view to check.
        View errorView = (View) dialog.getView().findViewById(10200).getParent();
        assertEquals(View.VISIBLE, errorView.getVisibility());
        assertEquals(View.INVISIBLE, webView.getVisibility());
    }
}
