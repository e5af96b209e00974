package com.brimemex.flzj;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import shell.GameStart;
import shell.gamelib.GameManager;
import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start (README, mvn test -Pstart): the stub server, then MainActivity under
 * Robolectric until the game task runs (with -Dengine.update=res|force|media the engine has an
 * update pending: its prompt is printed and accepted, and a new package ends at the installer);
 * the program's log goes to stdout and the screen to
 * target/screen.png. Not part of the test run (the name matches no test pattern).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartGame {

    /**
     * Robolectric runs it as a test, but the class name keeps it out of the normal test run; the
     * start profile runs it.
     */
    @Test
    public void start() throws Exception {
        StubServer server = GameStart.startServer();
        final MainActivity activity = GameStart.launch();
        // an update the engine has pending (-Dengine.update) asks first: its prompt is accepted
        final Intent[] installer = new Intent[1];
        BooleanSupplier loaded = new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                // getNextStartedActivity consumes the intent, so it is kept in installer[0] to
                // print after the wait.
                installer[0] = shadowOf(activity).getNextStartedActivity();
                // Either the game task runs or a new package hands over to the installer; both end
                // the wait.
                return GameManager.onGoing(GameManager.GameStatus.PLAYING) || installer[0] != null;
            }
        };
        // This first wait also stops at a showing prompt, so an update's prompt is accepted before
        // the load wait begins.
        GameStart.runUntil(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
                return GameManager.onGoing(GameManager.GameStatus.PLAYING) || prompt != null && prompt.isShowing();
            }
        }, 60000);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        // Without a pending update no prompt shows; the game is then already playing and the next
        // wait ends at once.
        if (prompt != null && prompt.isShowing()) {
            System.out.println("prompt: " + shadowOf(prompt).getMessage() + " -> " + prompt.getButton(DialogInterface.BUTTON_POSITIVE).getText());
            prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        if (!GameStart.runUntil(loaded, 60000)) {
            throw new AssertionError("the game task did not run within 60 s");
        }
        if (installer[0] != null) {
            System.out.println("installer: " + installer[0]);
        }
        // the loading progress runs to its end
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; NATIVE graphics mode makes draw render
        // real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("stub server records: " + server.records());
        System.out.println("screen: " + png.getAbsolutePath());
    }
}
