package shell;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.function.BooleanSupplier;

import shell.gamelib.GameContext;
import shell.gamelib.GameManager;
import shell.gamelib.GameUIHandler;
import shell.gamelib.GameWelcomeView;
import shell.support.DialogTipsManager;
import shell.support.UpdateRelatedEnum;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The update dialog's way into the update and back to the game, and when resources are copied again. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UpdateAndCopyTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = GameStart.startServer();
        GameStart.start();
    }

    @Test
    public void updateDialogAppliesTheUpdateThenGoesToTheGame() {
        GameContext.NEED_SHOW_ANNOUNCEMENT = false;
        GameContext.GAME_STATUS = GameManager.GameStatus.UPDATE;
        GameContext.UPDATE_TYPE = UpdateRelatedEnum.UPDATE_RESOURCE;
        GameContext.HANDLER.sendMsg(GameUIHandler.MSG_KEY_DAILOG, "dailogType", DialogTipsManager.DialogEnum.UPDATE, "updateSize", "2MB");
        ShadowLooper.idleMainLooper();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("An update of 2MB is ready.", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(GameStart.runUntil(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return GameManager.onGoing(GameManager.GameStatus.PLAYING);
            }
        }, 10000));
        assertTrue(GameContext.NEED_SHOW_ANNOUNCEMENT);
    }

    @Test
    public void resourcesAreCopiedAgainForANewVersionOrAMissingFile() {
        GameWelcomeView view = GameContext.WELCOM_AND_LOADING_VIEW;
        view.checkCopyRes();
        assertFalse(GameWelcomeView.NEED_COPY_RES);

        GameContext.SHELL_SP.edit().putInt("versionNum", 0).commit();
        view.checkCopyRes();
        assertTrue(GameWelcomeView.NEED_COPY_RES);

        GameContext.SHELL_SP.edit().putInt("versionNum", 1).commit();
        new File(GameContext.PATH_SDCARD_RES, "MediaWeek.pak").delete();
        view.checkCopyRes();
        assertTrue(GameWelcomeView.NEED_COPY_RES);
    }
}
