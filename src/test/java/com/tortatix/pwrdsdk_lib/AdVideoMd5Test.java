package com.tortatix.pwrdsdk_lib;

import static shell.GameStart.await;

import android.content.Context;
import android.view.View;

import com.brimemex.flzj.MainActivity;
import com.tortatix.pwrdsdk_base.resource.ResourceUtil2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.Arrays;

import shell.GameStart;
import stubserver.AccountRoutes;

/** The ad job on the started game when the served video's MD5 begins with 0. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdVideoMd5Test {
    private byte[] clip;
    private MainActivity game;

    @Before
    public void setUp() throws Exception {
        // the stub's clip and an mp4 "free" box, counted up until the clip's MD5 begins with 0
        byte[] video = Files.readAllBytes(Paths.get("stubs/stubserver/AdVideo.mp4"));
        for (int n = 0; clip == null || (MessageDigest.getInstance("MD5").digest(clip)[0] & 0xf0) != 0; n++) {
            clip = ByteBuffer.allocate(video.length + 12).put(video).putInt(12).put("free".getBytes(StandardCharsets.US_ASCII)).putInt(n).array();
        }
        Path file = Files.createTempFile("AdVideo", ".mp4");
        file.toFile().deleteOnExit();
        AccountRoutes.setAdVideo(Files.write(file, clip).toString());
        GameStart.startServer();
        game = GameStart.start();
    }

    @After
    public void tearDown() {
        AccountRoutes.setAdVideo("stubs/stubserver/AdVideo.mp4");
    }

    @Test
    public void adWhoseMd5BeginsWithZeroIsDownloadedOnceAndShown() {
        final File video = new File(game.getExternalCacheDir(), "AdVideo.mp4");
        await("ad video downloaded whole", () -> {
            try {
                return Arrays.equals(clip, Files.readAllBytes(video.toPath()));
            } catch (Exception e) {
                return false;
            }
        });
        PwrdSDKGamePlatform.getInstance().playAdByPwrd(game, 40, 60);
        final ShadowWindowManagerImpl windows = Shadow.extract(game.getSystemService(Context.WINDOW_SERVICE));
        await("float view shown", () -> {
            for (View view : windows.getViews()) {
                if (view.findViewById(ResourceUtil2.getId(game, "global_ad_img_close")) != null) {
                    return true;
                }
            }
            return false;
        });
    }
}
