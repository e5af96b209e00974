/*
 * Checks that Logger writes a file ending in "_log.txt" in the external cache directory only when
 * a file named "filelog" is there at init time. A first init with no marker gets 25 debug lines
 * and must create no file. After the marker is created, a second init with tag "on" gets 20 error
 * lines and must produce exactly one file. Writes are expected off the calling thread, so the test
 * sleeps before checking for absence and polls before checking for presence.
 */
package com.tortatix.pwrdsdk_base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.tortatix.pwrdsdk_base.util.Logger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {

    private File[] logFiles(File dir) {
        // Matches only log files by suffix, so the "filelog" marker itself is never counted.
        return dir.listFiles((d, name) -> name.endsWith("_log.txt"));
    }

    @Test
    public void writesItsFileOnlyWhenEnabled() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File dir = context.getExternalCacheDir();

        Logger.init(context, "off");
        Logger.setDebugEnabled(true);
        for (int i = 0; i < 25; i++) {
            Logger.debug("line " + i);
        }
        // A fixed 300 ms gives any background write time to land before asserting that none
        // happened.
        Thread.sleep(300);
        assertEquals(0, logFiles(dir).length);

        // createNewFile returns true only if "filelog" did not exist yet, so the first half really
        // ran without the marker.
        assertTrue(new File(dir, "filelog").createNewFile());
        Logger.init(context, "on");
        for (int i = 0; i < 20; i++) {
            Logger.error("line " + i);
        }
        File[] files = logFiles(dir);
        // Polls up to 50 times at 50 ms, about 2.5 seconds, for the file to appear.
        for (int i = 0; i < 50 && files.length == 0; i++) {
            Thread.sleep(50);
            files = logFiles(dir);
        }
        assertEquals(1, files.length);
        String text = new String(Files.readAllBytes(files[0].toPath()), "UTF-8");
        assertTrue(text.contains(" -- E -- on -- line 19"));
    }
}
