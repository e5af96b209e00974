/*
 * Drives the app under Robolectric, with the engine.update system property choosing which pending
 * update the engine reports, and checks the prompt that follows, what each button does and which
 * files end up on disk. Each test launches or starts the game through GameStart against the
 * StubServer started before it. It waits with GameStart.runUntil or await and reads static state
 * on GameContext, GameManager and GameWelcomeView. The property is cleared after every test so one
 * test's choice of update does not carry into the next. The copy tests instead drive checkCopyRes
 * and the stored versionNum preference directly.
 */
package shell;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.brimemex.flzj.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import shell.gamelib.GameContext;
import shell.gamelib.GameManager;
import shell.gamelib.GameUIHandler;
import shell.gamelib.GameWelcomeView;
import shell.support.AppUtil;
import shell.support.DialogTipsManager;
import shell.support.UpdateRelatedEnum;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The updates the engine has pending (setting engine.update): their prompts, the downloads to the
 * game or the installer, and when resources are copied again.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UpdateAndCopyTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = GameStart.startServer();
    }

    @After
    public void tearDown() {
        System.clearProperty("engine.update");
    }

    /**
     * Waits until the latest alert dialog is showing, within runUntil's 30000 limit, and fails the
     * test if none does; it then returns that dialog.
     */
    private static AlertDialog prompt() {
        assertTrue("a prompt shows", GameStart.runUntil(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                return dialog != null && dialog.isShowing();
            }
        }, 30000));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void aResourceUpdateIsDownloadedThenTheGameGoesOn() {
        System.setProperty("engine.update", "res");
        GameStart.launch();
        AlertDialog dialog = prompt();
        // The 2048-byte download checked below is shown to the user as 2KB.
        assertEquals("An update of 2KB is ready.", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(GameStart.runUntil(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return GameManager.onGoing(GameManager.GameStatus.PLAYING);
            }
        }, 10000));
        // Accepting a resource update leaves the announcement flagged to show.
        assertTrue(GameContext.NEED_SHOW_ANNOUNCEMENT);
        assertEquals(2048, new File(GameContext.PATH_SDCARD_RES, "ResUpdate.pak").length());
    }

    @Test
    public void aNewPackageIsRefusedWithQuitOrDownloadedToTheInstaller() {
        System.setProperty("engine.update", "force");
        MainActivity first = GameStart.launch();
        AlertDialog dialog = prompt();
        assertEquals(DialogTipsManager.DialogEnum.UPDATE_FORCE.getMessage(), shadowOf(dialog).getMessage().toString());
        // The neutral button refuses the forced package and quits the app.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // Runs the work the click posted to the main looper, so the activity has been finished
        // before the check.
        ShadowLooper.idleMainLooper();
        assertTrue(first.isFinishing());

        // A new launch shows the same forced prompt, and accepting it downloads the package.
        final MainActivity second = GameStart.launch();
        prompt().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A one-slot array because the anonymous supplier can't assign a local variable; it keeps
        // the intent that ended the wait.
        final Intent[] installer = new Intent[1];
        assertTrue(GameStart.runUntil(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return (installer[0] = shadowOf(second).getNextStartedActivity()) != null;
            }
        }, 10000));
        // The started activity is the package installer, chosen by the APK MIME type.
        assertEquals("application/vnd.android.package-archive", installer[0].getType());
        assertEquals(2048, new File(GameContext.PATH_SDCARD_RES, "force.apk").length());
    }

    @Test
    public void mediaPacksFromTheCdnAreDownloadedBeforeTheGame() {
        System.setProperty("engine.update", "media");
        GameStart.start();
        // Media packs land in the temp folder and the sound pack in the resource folder, all
        // before start returns.
        assertEquals(2048, new File(GameContext.PATH_SDCARD_RES_TEMP, "Media1.pak").length());
        assertEquals(2048, new File(GameContext.PATH_SDCARD_RES_TEMP, "Media2.pak").length());
        assertEquals(2048, new File(GameContext.PATH_SDCARD_RES, "Sound/Sound.pak").length());
    }

    @Test
    public void resourcesAreCopiedAgainForANewVersionOrAMissingFile() {
        GameStart.start();
        GameWelcomeView view = GameContext.WELCOM_AND_LOADING_VIEW;
        // Right after a normal start the stored version and the files match, so there is nothing
        // to copy.
        view.checkCopyRes();
        assertFalse(GameWelcomeView.NEED_COPY_RES);

        // commit writes synchronously, so the next check already sees the older stored version and
        // asks for a copy.
        GameContext.SHELL_SP.edit().putInt("versionNum", 0).commit();
        view.checkCopyRes();
        assertTrue(GameWelcomeView.NEED_COPY_RES);

        // Setting versionNum back to 1 and deleting one pack tests the missing-file case on its
        // own.
        GameContext.SHELL_SP.edit().putInt("versionNum", 1).commit();
        new File(GameContext.PATH_SDCARD_RES, "MediaWeek.pak").delete();
        view.checkCopyRes();
        assertTrue(GameWelcomeView.NEED_COPY_RES);
    }

    @Test
    public void aCodeUpdateIsFetchedIntoTheAppsOwnFolderAndOneThatCantBeUnpackedPromptsARetry() {
        GameStart.start();
        // the update prompt's button, for a code update (the engine stand-in writes no archive)
        GameContext.UPDATE_TYPE = UpdateRelatedEnum.UPDATE_CODE;
        // Status and type are set before the message is sent, so its handler takes the code-update
        // path.
        GameContext.GAME_STATUS = GameManager.GameStatus.UPDATE_CODE;
        GameContext.HANDLER.sendMsg(GameUIHandler.MSG_KEY_UPDATE);
        AlertDialog dialog = prompt();
        // GameStart.engine gives the recorded calls to that engine method: exactly one, with the
        // target file under the app's data path and the 64-bit flag.
        assertEquals(Arrays.asList("[" + GameContext.PATH_DATA + "/libLordGame.code, " + AppUtil.is64Bit() + "]"),
                GameStart.engine("UpdateCodeJava2C.downLoadCodePak"));
        // With nothing to unpack, the same dialog now shows the update-failed message.
        assertEquals(DialogTipsManager.DialogEnum.UPDATE_FAILD.getMessage(), shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void aCopyThatFailsPartwayIsCopiedAgainAtTheNextStart() {
        GameStart.start();
        // a copy for a new version whose last file can't be written, as on a full disk
        GameContext.SHELL_SP.edit().putInt("versionNum", 0).commit();
        File last = new File(GameContext.PATH_SDCARD_RES, "resVersion.xml");
        last.delete();
        // Turning resVersion.xml into a directory with a child inside keeps the copy from writing
        // that file.
        new File(last, "in the way").mkdirs();
        // The flag is set by hand, as checkCopyRes would set it for the lowered version.
        GameWelcomeView.NEED_COPY_RES = true;
        GameContext.HANDLER.sendMsg(GameUIHandler.MSG_KEY_COPY);
        // The flag going false marks the end of the copy, even one that failed.
        GameStart.await("the copy ends", () -> !GameWelcomeView.NEED_COPY_RES);
        // A fresh check still finds a copy needed, so the next start copies again.
        GameContext.WELCOM_AND_LOADING_VIEW.checkCopyRes();
        assertTrue(GameWelcomeView.NEED_COPY_RES);
    }
}
