package com.tortatix.activity.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.brimemex.tool.console.log.PLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Image files for the picker, camera and upload. Width, height and quality of -1 (or less) are
 * "not given": the size is kept and the JPEG quality is 80. A size given shrinks the image to fit
 * inside it.
 */
public class ImageUtils {
    private static final int DEFAULT_QUALITY = 80;

    private ImageUtils() {
    }

    /**
     * An empty .jpg in the app's cache (external when there is one), or null.
     */
    public static File createImageFile(Context context) {
        // The external cache is used when mounted, else the internal cache.
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        try {
            // createTempFile adds a random part after the prefix, so names made in the same
            // millisecond don't clash.
            return File.createTempFile("IMG_" + System.currentTimeMillis() + "_", ".jpg", dir);
        } catch (IOException e) {
            PLog.e(e.toString());
            return null;
        }
    }

    /**
     * The image at path, compressed into a new file, or null when it can't be read or written.
     */
    public static File compressImage(Activity activity, String path, int width, int height, int quality) {
        try {
            // Only IOException is caught: an unreadable image or no temp file gives null.
            return write(activity, decode(path), width, height, quality);
        } catch (IOException e) {
            PLog.e(e.toString());
            return null;
        }
    }

    /**
     * data is the image in Base64, alone or as a data: URL.
     */
    public static File createImageFromData(Activity activity, String data, int width, int height, int quality) throws IOException {
        // Everything up to the first comma is dropped. With no comma indexOf gives -1, so the
        // whole string is decoded. Bad Base64 throws IllegalArgumentException.
        byte[] bytes = Base64.decode(data.substring(data.indexOf(',') + 1), Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (bitmap == null) {
            throw new IOException("image data can't be decoded");
        }
        return write(activity, bitmap, width, height, quality);
    }

    /**
     * The image at path, compressed, as Base64 JPEG without line breaks.
     */
    public static String compressImageToString(String path, int width, int height, int quality) throws IOException {
        return Base64.encodeToString(toJpeg(decode(path), width, height, quality), Base64.NO_WRAP);
    }

    private static Bitmap decode(String path) throws IOException {
        Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            throw new IOException("image can't be read: " + path);
        }
        return bitmap;
    }

    private static File write(Context context, Bitmap bitmap, int width, int height, int quality) throws IOException {
        // Every call writes a new cache file, and nothing here deletes it.
        File file = createImageFile(context);
        if (file == null) {
            throw new IOException("no temp file");
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(toJpeg(bitmap, width, height, quality));
        }
        return file;
    }

    private static byte[] toJpeg(Bitmap bitmap, int width, int height, int quality) {
        float scale = 1f;
        // Scale only ever goes down. 4000x3000 with width 1000 and height 1000 gives min(0.25,
        // 0.33) = 0.25, so 1000x750. A smaller image is never enlarged.
        if (width > 0) {
            scale = Math.min(scale, (float) width / bitmap.getWidth());
        }
        if (height > 0) {
            scale = Math.min(scale, (float) height / bitmap.getHeight());
        }
        if (scale < 1f) {
            // Math.max(1, ...) keeps a tiny scale from giving a zero size, which
            // createScaledBitmap refuses.
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality outside 1..100, including 0 and -1, falls back to 80. The output is always JPEG.
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality > 0 && quality <= 100 ? quality : DEFAULT_QUALITY, out);
        return out.toByteArray();
    }
}
