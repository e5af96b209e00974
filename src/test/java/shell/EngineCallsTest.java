/*
 * Drives the started game through C2Java as the engine would and checks two sides: the records the
 * stub server keeps of what the SDK sent, and the engine calls logged under the tag Engine, which
 * engine() filters by prefix. setUp brings the shared server up and the game to its playing state
 * before each test. guestLogin walks the login screens with Robolectric and parses the first
 * account call; the pay, logout and role tests call it first, while the tracking, text input and
 * screenshot tests need no login. Server-side effects come from other threads, so checks wait
 * through await, which runs the main looper until a condition holds or ten seconds pass.
 */
package shell;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.brimemex.flzj.MainActivity;
import com.brimemex.flzj.R;
import com.google.gson.JsonObject;
import com.tortatix.gateway.gwsdk_library.pay.GooglePurchaseActivity;
import com.tortatix.pwrdsdk_base.resource.ResourceUtil2;
import com.tortatix.pwrdsdk_lib.PwrdSDKUIPlatform;
import com.tortatix.pwrdsdk_lib.ui.ActivityLogin;
import com.tortatix.pwrdsdk_lib.ui.ActivityTransparent;
import com.tortatix.pwrdsdk_lib.ui.FragmentLegalTerms;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import shell.gamelib.GameContext;
import shell.jni.C2Java;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static shell.GameStart.await;

/**
 * The engine's account, pay, role, tracking, text input and screenshot calls through C2Java in the
 * started game, with the SDK against the stub server: what reaches the server and what the engine stand-in is told back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EngineCallsTest {
    /**
     * The server GameStart keeps for the class loader; records(name) returns what it stored under
     * a name such as order, push or bucket.
     */
    private StubServer server;
    /**
     * The game's MainActivity, already started to the playing state; nextScreen reads the screens
     * it starts.
     */
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // The server must be up before start, since the SDK's init during start reaches it at the
        // server_url port.
        server = GameStart.startServer();
        activity = GameStart.start();
    }

    /** The engine calls so far that start with call. */
    private static List<String> engine(String call) {
        List<String> calls = new ArrayList<>();
        // Unlike GameStart.engine, this keeps each whole message, so results compare against
        // strings like Java2C.setEditTextString[Knight 7]; an empty prefix matches every engine
        // call.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Engine")) {
            if (item.msg.startsWith(call)) {
                calls.add(item.msg);
            }
        }
        return calls;
    }

    /** The next screen the game's activity starts. */
    private Intent nextScreen() {
        // A one-slot array, because the anonymous supplier can only capture effectively final
        // locals; it carries the intent out of the poll.
        final Intent[] next = new Intent[1];
        await("a screen started", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                // getNextStartedActivity removes the intent it returns, so each call yields the
                // next screen and no screen is seen twice.
                return (next[0] = shadowOf(activity).getNextStartedActivity()) != null;
            }
        });
        return next[0];
    }

    /** The engine's login call; the player agrees to the terms (when asked) and logs in as a guest. */
    private JSONObject guestLogin() throws Exception {
        // Asks for the login as the engine does; idling with a time advances the main looper's
        // clock as well as running due tasks, so work set for that clock can run before the screen
        // is looked for.
        C2Java.popupLogin(0);
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        Intent screen = nextScreen();
        // The terms screen comes first only when the server's config asks for it; agreeing on it
        // starts the login screen, which then replaces screen.
        if (FragmentLegalTerms.class.equals(screen.getSerializableExtra("fragmentClazz"))) {
            ActivityLogin terms = Robolectric.buildActivity(ActivityLogin.class, screen).setup().get();
            terms.findViewById(ResourceUtil2.getId(terms, "global_agree_all_terms")).performClick();
            screen = nextScreen();
        }
        // Started screens are only recorded, never launched, so the activity is built from the
        // intent.
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class, screen).setup().get();
        // Opens the list of other login ways; idling lets the list be filled before it is laid
        // out.
        login.findViewById(ResourceUtil2.getId(login, "global_tv_login_other")).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView ways = login.findViewById(ResourceUtil2.getId(login, "global_recycle_login_type"));
        // A RecyclerView creates no view holders until it is measured and laid out, so without
        // these two calls the holder below would be null.
        ways.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        ways.layout(0, 0, 1080, 1920);
        // the other ways start with the guest
        ways.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The account reaches the engine from another thread after the guest login's requests,
        // hence the wait.
        await("account string handed to the engine", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return !engine("Java2C.setAccountString").isEmpty();
            }
        });
        String call = engine("Java2C.setAccountString").get(0);
        // Strips the prefix and the closing bracket, then URL-decodes the rest into JSON:
        // Java2C.setAccountString[%7B%22os%22%3A2%7D] gives {"os":2}.
        return new JSONObject(URLDecoder.decode(call.substring("Java2C.setAccountString[".length(), call.length() - 1), "UTF-8"));
    }

    @Test
    public void popupLoginHandsTheGuestAccountToTheEngine() throws Exception {
        JSONObject account = guestLogin();

        // The account must match what the SDK itself reports: its uid, its device id under mac,
        // and the game's pf string as both pf and pfSub.
        assertEquals(PwrdSDKUIPlatform.getInstance().getUserInfo(activity).getUid(), account.getString("userId"));
        assertFalse(account.getString("token").isEmpty());
        assertEquals(activity.getString(R.string.pf), account.getString("pf"));
        assertEquals(account.getString("pf"), account.getString("pfSub"));
        assertEquals(2, account.getInt("os"));
        assertEquals(PwrdSDKUIPlatform.getInstance().getDFUniqueIDs(activity).get("ndid"), account.getString("mac"));
        assertEquals(GameContext.CHANNEL_SUB, account.getString("pl"));
        // Both login flags flip on success: logged in, and no popup login wanted; backToLogin
        // flips them back.
        assertTrue(C2Java.IsLoginSuccess());
        assertFalse(C2Java.IsUsePopUpLogin());
    }

    @Test
    public void gamePayCreatesTheOrderThenEndsUnpaidWithNothingToTheEngine() throws Exception {
        // A logged-in uid is needed, since the game order id is built from it.
        String uid = guestLogin().getString("userId");
        // The billing client is given one product, so the purchase screen has details for gem_60.
        BillingClient.setSkuDetails(Collections.singletonList(new SkuDetails("gem_60", "$0.99", 990000, "USD", "60 gems", "A pile of gems")));
        // Counts every engine call so far, so the end compares only the calls the pay caused.
        int before = engine("").size();

        // The server id goes in as the int 7 and reaches the order as the string "7"; the price 99
        // is not checked.
        C2Java.gamePay("gem_60", "60 gems", 99, "role-1", 7);
        Intent purchase = nextScreen();
        // The order is read right after the purchase screen starts, so it must be stored by then.
        Map<?, ?> order = (Map<?, ?>) server.records("order").get(0);
        assertEquals("gem_60", order.get("productId"));
        assertEquals("role-1", order.get("gameRoleId"));
        assertEquals("7", order.get("gameServerId"));
        // The success url is the server's own url followed by /game/pay/callback.
        assertEquals(server.url() + "/game/pay/callback", order.get("gamePaySuccessUrl"));
        // The order id is the uid, a dash and more; the message shows the id when the check fails.
        assertTrue((String) order.get("gameOrderId"), ((String) order.get("gameOrderId")).startsWith(uid + "-"));

        // nobody pays here: the store answers as the player cancelling, and the order is not confirmed
        assertEquals(GooglePurchaseActivity.class.getName(), purchase.getComponent().getClassName());
        // The purchase screen finishes as soon as it is set up, with no purchase made.
        assertTrue(Robolectric.buildActivity(GooglePurchaseActivity.class, purchase).setup().get().isFinishing());
        // A second of looper time lets any confirm step run before the check that none was sent.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(server.records("/c/api/order/confirmV2/").isEmpty());
        // subList(before, size) keeps only the calls after the pay; the single one asks for the
        // callback url with no argument, so no purchase result reached the engine.
        assertEquals(Collections.singletonList("Java2C.getChongCallbackUrl[]"), engine("").subList(before, engine("").size()));
    }

    @Test
    public void backToLoginLogsOutAndTellsTheEngine() throws Exception {
        // The token from login is the one the logout must delete on the server.
        JSONObject account = guestLogin();

        C2Java.backToLogin();
        // The test waits for accountChange on the engine and then reads the delete record, so the
        // delete must be stored by then.
        await("account change told", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return !engine("Java2C.accountChange").isEmpty();
            }
        });
        Map<?, ?> delete = (Map<?, ?>) server.records("/c/api/user/token/delete").get(0);
        // Each record holds the request body under request and the server's answer code, 0 here.
        assertEquals(account.getString("token"), ((Map<?, ?>) delete.get("request")).get("token"));
        assertEquals(0, delete.get("code"));
        assertFalse(C2Java.IsLoginSuccess());
        assertTrue(C2Java.IsUsePopUpLogin());
    }

    /** The analytics events the server holds for role-1, as "event level". */
    private List<String> roleEvents() {
        List<String> events = new ArrayList<>();
        for (Object record : server.records("dfga.event")) {
            JsonObject report = (JsonObject) record;
            JsonObject data = report.getAsJsonObject("data");
            // Keeps only reports whose data names role-1, dropping the SDK's other reports, and
            // writes each as event and level: roleLoginSDK at level 1 becomes "roleLoginSDK 1".
            if (data.has("roleid") && "role-1".equals(data.get("roleid").getAsString())) {
                events.add(report.get("event").getAsString() + " " + data.get("level").getAsString());
            }
        }
        // Sorting removes arrival order, which depends on threads; expected lists must be written
        // in this sorted order.
        Collections.sort(events);
        return events;
    }

    @Test
    public void roleEventsReachTheAnalyticsServer() throws Exception {
        // Role calls are made while logged in.
        guestLogin();

        // Only the first argument and the level differ between the four calls: two at level 1,
        // then two at level 3 after the push agreement.
        C2Java.submitUserInfo(1, "role-1", "Ann", "7", "S7", 1, 0, "union", "0", "127.0.0.1", "8000");
        C2Java.submitUserInfo(2, "role-1", "Ann", "7", "S7", 1, 0, "union", "0", "127.0.0.1", "8000");
        // the role login also registers push, once the player agrees to notifications
        ActivityTransparent terms = Robolectric.buildActivity(ActivityTransparent.class, nextScreen()).setup().get();
        // Agreeing lets the push registration reach the server, checked below through the push
        // record.
        terms.findViewById(ResourceUtil2.getId(terms, "global_push_terms_agree")).performClick();
        C2Java.submitUserInfo(3, "role-1", "Ann", "7", "S7", 3, 0, "union", "0", "127.0.0.1", "8000");
        C2Java.submitUserInfo(4, "role-1", "Ann", "7", "S7", 3, 0, "union", "0", "127.0.0.1", "8000");
        // In String order capitals sort first and E before S, so Create_role leads and
        // roleLoginErrorSDK 3 precedes roleLoginSDK 1; roleLoginSDK 1 appears twice.
        final List<String> expected = Arrays.asList("Create_role 1", "roleLoginErrorSDK 3", "roleLoginSDK 1", "roleLoginSDK 1",
                "roleUpdateSDK 2", "roleUpdateSDK 3");
        await("role events stored", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                // At least, not equal: the exact check below then catches extra events.
                return roleEvents().size() >= expected.size() && !server.records("push").isEmpty();
            }
        });
        assertEquals(expected, roleEvents());
        // The push registration carries the role and the server id, 7 as a string.
        Map<?, ?> push = (Map<?, ?>) server.records("push").get(0);
        assertEquals("role-1", push.get("gameRoleId"));
        assertEquals("7", push.get("gameServerId"));
    }

    @Test
    public void trackingEventsReachTheAnalyticsServerByKey() {
        // No login here: each tracking event goes to analytics under its key, with a JSON string
        // as its data.
        C2Java.AddTrackingEvent("gameResReqError", "{\"url\":\"http://res.example/v1\"}");
        C2Java.AddTrackingEvent("gameEnterScene", "{\"scene\":\"town\"}");
        final List<String> events = new ArrayList<>();
        await("tracking events stored", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                // The list is rebuilt on every poll, since the server's records grow between
                // polls.
                events.clear();
                for (Object record : server.records("dfga.event")) {
                    JsonObject report = (JsonObject) record;
                    String event = report.get("event").getAsString();
                    if (event.equals("gameResReqError") || event.equals("gameEnterScene")) {
                        // The field read depends on the event: scene for gameEnterScene, url for
                        // gameResReqError.
                        events.add(event + " " + report.getAsJsonObject("data").get(event.equals("gameEnterScene") ? "scene" : "url").getAsString());
                    }
                }
                // Exactly two, so a duplicate report would keep the wait going until it fails.
                return events.size() == 2;
            }
        });
        Collections.sort(events);
        assertEquals(Arrays.asList("gameEnterScene town", "gameResReqError http://res.example/v1"), events);
    }

    /** The engine's text input: opened by the engine, the player types text into it. */
    private static EditText editBox(String text) {
        // Static: the dialog is reached through ShadowDialog, not through the activity.
        C2Java.showMyEditTextDialog();
        // Idling runs any main-thread work the call posted before the dialog is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The dialog's content view is the edit box itself, the first child of the
        // android.R.id.content frame.
        EditText input = (EditText) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        // setText only fills the box; nothing reaches the engine until Done or Enter.
        input.setText(text);
        return input;
    }

    @Test
    public void editTextDialogHandsTheTextToTheEngineOnDoneAndNothingOnBack() {
        // Done on the first box hands its text over and closes the dialog.
        editBox("Knight 7").onEditorAction(EditorInfo.IME_ACTION_DONE);
        await("text handed to the engine", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return !engine("Java2C.setEditTextString").isEmpty();
            }
        });
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        editBox("Rogue 2");
        // Taken right after editBox, so this is the second dialog, not the first.
        Dialog second = ShadowDialog.getLatestDialog();
        // Back needs both down and up dispatched; the dialog closes with no call to the engine,
        // which the exact list at the end proves.
        second.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        second.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(second.isShowing());

        // Enter on the third, as a hardware keyboard gives it
        EditText third = editBox("Mage 3");
        third.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        third.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        // More than one call: the first is Knight 7, so a second can come only from the third box
        // or the Back one, and the exact list decides which.
        await("third text handed to the engine", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return engine("Java2C.setEditTextString").size() > 1;
            }
        });
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(Arrays.asList("Java2C.setEditTextString[Knight 7]", "Java2C.setEditTextString[Mage 3]"), engine("Java2C.setEditTextString"));
    }

    /** A screenshot as the engine writes it: a PNG of one colour. */
    private File screenShot() throws Exception {
        // The same cache-dir file each time, so each call overwrites it.
        File file = new File(activity.getCacheDir(), "shot.png");
        // 40 by 30 pixels, all blue; PNG is lossless, so the quality 100 is ignored and the pixels
        // read back unchanged.
        Bitmap shot = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void screenShotShowsWithItsTitleAndCountDownUntilClosed() throws Exception {
        // Shows the file with its title; the countdown text set afterwards lands on the same
        // overlay.
        C2Java.showScreenShotImage(screenShot().getPath(), false, 1, "Shot of the day");
        C2Java.setAutoCloseCountDown("Closes in 5");
        ShadowLooper.idleMainLooper();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The overlay is the last view added to the content frame; its children are the image, the
        // title and the countdown, in that order.
        ViewGroup overlay = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        Bitmap shown = ((BitmapDrawable) ((ImageView) overlay.getChildAt(0)).getDrawable()).getBitmap();
        assertEquals(40, shown.getWidth());
        // The centre pixel (20, 15) of the 40 by 30 shot is blue, so the shown bitmap is the
        // file's decoded image.
        assertEquals(Color.BLUE, shown.getPixel(20, 15));
        assertEquals("Shot of the day", ((TextView) overlay.getChildAt(1)).getText().toString());
        assertEquals("Closes in 5", ((TextView) overlay.getChildAt(2)).getText().toString());

        // Closing detaches the overlay, so its parent becomes null.
        C2Java.closeScreenShotImage();
        ShadowLooper.idleMainLooper();
        assertNull(overlay.getParent());
    }

    @Test
    public void upLoadFilePutsTheShownScreenShotToTheBucket() throws Exception {
        File shot = screenShot();
        // Sets the upload credentials and the bucket shots-1, which becomes the object name's
        // prefix.
        C2Java.setQcloudSercet("id-1", "key-1", "session-1", "shots-1");
        // The shot is shown before the upload, which sends this shown file.
        C2Java.showScreenShotImage(shot.getPath(), true, 0, "Shot");
        // The key role-1/shot.png and a bucket url on this server; the stored name is bucket,
        // slash, key: shots-1/role-1/shot.png.
        C2Java.upLoadFile("role-1/shot.png", server.url() + "/bucket/shots-1");
        await("object stored", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return !server.records("bucket").isEmpty();
            }
        });
        Map<?, ?> object = (Map<?, ?>) server.records("bucket").get(0);
        assertEquals("shots-1/role-1/shot.png", object.get("name"));
        // Size, content type and the Base64 data match the file byte for byte, and the session
        // token travels with the object.
        assertEquals((int) shot.length(), object.get("size"));
        assertEquals("image/png", object.get("contentType"));
        assertEquals("session-1", object.get("securityToken"));
        assertArrayEquals(Files.readAllBytes(shot.toPath()), Base64.getDecoder().decode((String) object.get("data")));
    }
}
