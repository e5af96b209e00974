/*
 * Checks the game's start from launch to the playing state and what follows it, each test with the
 * server up first. count tallies log messages equal to a text under a tag, so tests can tell how
 * many times the SDK's init, the game task or the engine's version check happened. One test
 * follows the first start's copy of resources to the sd card, one quits through the engine's back
 * key and launches again in the same process, and one opens the login screens.
 */
package shell;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.brimemex.flzj.MainActivity;
import com.tortatix.pwrdsdk_base.resource.ResourceUtil2;
import com.tortatix.pwrdsdk_lib.ui.ActivityLogin;
import com.tortatix.pwrdsdk_lib.ui.FragmentLegalTerms;
import com.tortatix.pwrdsdk_lib.ui.FragmentLogin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import shell.gamelib.GameContext;
import shell.jni.C2Java;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    /**
     * The server from GameStart; these tests only need it running.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = GameStart.startServer();
    }

    /**
     * Exact match, not prefix: a message logged twice counts as 2, which the relaunch test relies
     * on.
     */
    private static int count(String tag, String msg) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            n += msg.equals(item.msg) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void startRunsSdkInitCopyAndUpdateCheckToTheGame() {
        // start fails the test itself if the game does not reach its playing state within 60 s.
        MainActivity activity = GameStart.start();

        assertTrue("game task ran", GameContext.GAME_STATUS == shell.gamelib.GameManager.GameStatus.PLAYING);
        assertTrue(GameContext.SDK_INIT_SUCCESS);
        // Exactly once: a second init callback on one launch would show as 2.
        assertEquals("init finish reaches PwrdSDK once", 1, count("ContentValues", "onInitSucceed"));
        // The channel key for analytics is the app's pf string.
        assertEquals(activity.getString(com.brimemex.flzj.R.string.pf), GameContext.CHANNEL_BI_KEY);
        // the first copy put the assets' copy_res on the sd card and stored the version
        for (String name : new String[]{"resVersion.xml", "codeVersion.xml", "MediaWeek.pak"}) {
            // Each of these files from the assets' copy_res must exist under the sd card path
            // after the first copy.
            assertTrue(name, new File(GameContext.PATH_SDCARD_RES, name).exists());
        }
        // The default 0 means never copied; 1 is the version stored after the first copy.
        assertEquals(1, GameContext.SHELL_SP.getInt("versionNum", 0));
        // the update check asked the engine, which had none pending
        assertEquals(1, count("Engine", "UpdateResJava2C.checkVersion[" + GameContext.PATH_SDCARD_RES + ", com.brimemex.flzj]"));
    }

    @Test
    public void aLaunchAfterQuitLoadsToTheGameAgain() {
        MainActivity first = GameStart.start();
        // The engine's back key opens a dialog; its neutral button quits the activity.
        C2Java.systemKeycodeBace();
        ShadowLooper.idleMainLooper();
        // Idled first so the dialog exists; getLatestAlertDialog gives the one just shown.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(first.isFinishing());

        // the process lives on: the next launch loads again through the SDK's init to the game task
        GameStart.start();
        // The log holds both launches, so each counted step ran once per launch, giving 2.
        assertEquals(2, count("ContentValues", "onInitSucceed"));
        assertEquals(2, count("GameManager", "game task: the engine takes over"));
    }

    @Test
    public void popupLoginOpensTheSdkLoginScreen() {
        final MainActivity activity = GameStart.start();

        // Idling with a time advances the main looper's clock and runs what falls due, so the
        // started screen can be read.
        C2Java.popupLogin(0);
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        // the server's config asks for the legal terms first
        Intent terms = shadowOf(activity).getNextStartedActivity();
        assertEquals(FragmentLegalTerms.class, terms.getSerializableExtra("fragmentClazz"));
        // Started screens are only recorded, so the activity is built from the intent.
        ActivityLogin termsScreen = Robolectric.buildActivity(ActivityLogin.class, terms).setup().get();
        termsScreen.findViewById(ResourceUtil2.getId(termsScreen, "global_agree_all_terms")).performClick();
        // A one-slot array, because the anonymous supplier can only capture effectively final
        // locals.
        final Intent[] login = new Intent[1];
        assertTrue("login screen started", GameStart.runUntil(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return (login[0] = shadowOf(activity).getNextStartedActivity()) != null;
            }
        }, 10000));
        assertEquals(FragmentLogin.class, login[0].getSerializableExtra("fragmentClazz"));

        ActivityLogin loginScreen = Robolectric.buildActivity(ActivityLogin.class, login[0]).setup().get();
        // The text both login buttons must start with, read from the SDK's resources by name.
        String prefix = ResourceUtil2.getString2(loginScreen, "global_lib_view_login_prefix");
        Button above = loginScreen.findViewById(ResourceUtil2.getId(loginScreen, "global_btn_login_above"));
        Button bottom = loginScreen.findViewById(ResourceUtil2.getId(loginScreen, "global_btn_login_bottom"));
        assertEquals(View.VISIBLE, above.getVisibility());
        assertTrue(above.getText().toString(), above.getText().toString().startsWith(prefix));
        assertTrue(bottom.getText().toString(), bottom.getText().toString().startsWith(prefix));
        // The link to the other login ways must exist; guestLogin in EngineCallsTest clicks it.
        assertNotNull(loginScreen.findViewById(ResourceUtil2.getId(loginScreen, "global_tv_login_other")));
    }
}
