package com.tortatix.activity.util;

import android.app.Activity;
import android.net.Uri;

import com.brimemex.tool.console.log.PLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class UriUtils {

    private UriUtils() {
    }

    /**
     * A file path for a picked image: a file: URI's own path, or else a copy of the content in the
     * app's cache. Null when it can't be read.
     */
    public static String getPath(Activity activity, Uri uri) {
        // A file: URI's path is returned without checking that it exists.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Content URIs have no readable path, so a copy is made. Each call leaves a new file in
        // the cache.
        File file = ImageUtils.createImageFile(activity);
        if (file == null) {
            return null;
        }
        // A null stream from openInputStream ends in the catch and gives null.
        try (InputStream in = activity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            PLog.e(e.toString());
            return null;
        }
    }
}
