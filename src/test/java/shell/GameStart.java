package shell;

import android.Manifest;
import android.app.Application;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebResourceRequest;

import com.brimemex.flzj.MainActivity;
import com.brimemex.flzj.R;

import org.robolectric.Robolectric;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import shell.gamelib.GameContext;
import shell.gamelib.GameManager;
import stubserver.AccountRoutes;
import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start under Robolectric, as the host runs it: the stub server on the port of the
 * setting server_url (with the app's config), the storage permission granted, MainActivity
 * created, and the main looper run while the SDK and the shell's threads work.
 * Its tests run with native graphics, as the start command does; that also gives them a class
 * loader of their own, so the static state of a started SDK (DomainUtils's domain list, which
 * keeps the first server it was pointed at) stays away from other tests.
 */
public class GameStart {

    /**
     * This is static, so there is one server per class loader, matching the SDK's domain list.
     */
    private static StubServer sServer;

    /**
     * The stub server, one per class loader and left running: the SDK's domain list (DomainUtils)
     * keeps the first server it was pointed at for the class loader's life.
     */
    public static synchronized StubServer startServer() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        // The app's keys are passed on every call, even when the server is already running.
        AccountRoutes.setApp(app.getString(R.string.game_key), app.getString(R.string.facebook_app_id), app.getString(R.string.af_dev_key));
        if (sServer == null) {
            // The port comes from server_url, so the SDK's requests reach the stub.
            sServer = new StubServer(URI.create(app.getString(R.string.server_url)).getPort()).start();
        }
        return sServer;
    }

    /** Starts MainActivity and runs until the game task has run; fails after 60 s without it. */
    public static MainActivity start() {
        MainActivity activity = launch();
        boolean playing = runUntil(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return GameManager.onGoing(GameManager.GameStatus.PLAYING);
            }
        }, 60000);
        if (!playing) {
            throw new AssertionError("the game task did not run within 60 s");
        }
        return activity;
    }

    /**
     * Grants the storage permission and creates MainActivity, of a build with its media in the APK
     * or, with -Dengine.update=media, one whose media packs come from the CDN.
     */
    public static MainActivity launch() {
        GameContext.MEDIA_TYPE = "media".equals(System.getProperty("engine.update")) ? 3 : 1;
        // The permission is granted before MainActivity is created.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Log.i("Host", "storage permission granted");
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Runs until done; fails with what after 10 s. */
    public static void await(String what, BooleanSupplier done) {
        if (!runUntil(done, 10000)) {
            throw new AssertionError(what);
        }
    }

    /** The arguments of the engine calls so far that start with call. */
    public static List<String> engine(String call) {
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Engine")) {
            if (item.msg.startsWith(call)) {
                // Unlike EngineCallsTest's engine(), this strips the prefix and leaves "[args]".
                // For example, "Java2C.setAccountString[abc]" gives "[abc]".
                calls.add(item.msg.substring(call.length()));
            }
        }
        return calls;
    }

    /** Waits for the n-th account the game hands to the engine (1-based) and returns its JSON. */
    public static JSONObject account(final int n) throws Exception {
        // n counts from 1. The wait ends once at least n accounts have been handed over.
        await("account " + n + " reaches the engine", () -> engine("Java2C.setAccountString").size() >= n);
        String arg = engine("Java2C.setAccountString").get(n - 1);
        // This drops the surrounding "[" and "]", then URL-decodes the JSON.
        return new JSONObject(URLDecoder.decode(arg.substring(1, arg.length() - 1), "UTF-8"));
    }

    /** Runs the main looper (program time) while other threads work (real time) until done or timeout. */
    public static boolean runUntil(BooleanSupplier done, long timeoutMillis) {
        // The timeout is wall-clock time. Each round advances program time by 100 ms but sleeps
        // only 10 ms, so program time runs well ahead of real time.
        long end = System.currentTimeMillis() + timeoutMillis;
        // done is checked before the clock, so a condition that is already met returns true even
        // with a timeout of 0.
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                // The short sleep lets the SDK's and the shell's threads make progress between
                // looper runs.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        return true;
    }

    /** A request of the page at url: the page itself (mainFrame) or one of its resources. */
    public static WebResourceRequest request(final Uri url, final boolean mainFrame) {
        // This is a plain GET: no redirect, no gesture and no headers.
        return new WebResourceRequest() {
            public Uri getUrl() {
                return url;
            }

            public boolean isForMainFrame() {
                return mainFrame;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }
}
