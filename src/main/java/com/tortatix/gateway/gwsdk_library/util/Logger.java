/*
 * Logs to logcat and, when file logging is allowed, buffers formatted lines and appends them to a
 * text file in the app's external cache directory. init must run first to set the tag, decide file
 * logging and name the file, and setEnabled(true) is needed before debug or error do anything.
 * Lines collect in logQueue under lock until 20 are pending, then go out as one batch; flushLogs
 * writes whatever is left. Writes run on a single-thread executor, each opening the file in append
 * mode.
 */
package com.tortatix.gateway.gwsdk_library.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class Logger {
    private static String tag;
    private static boolean fileLogEnabled;
    /**
     * Off by default, so all logging is silent until setEnabled(true).
     */
    private static boolean enabled = false;

    /**
     * Guards queue draining in enqueue and flushLogs and the file append in writeToFile, so
     * batches are not interleaved.
     */
    static final Object lock = new Object();

    /**
     * Writes run one at a time on this pool, in the order they were handed to it; its queue has no
     * bound, so a burst of pending tasks waits there instead of being rejected by execute.
     */
    private static ThreadPoolExecutor executor =
            new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>());

    /**
     * Count of pending lines at which enqueue drains the queue into a single write.
     */
    private static final int MAX_CACHE_SIZE = 20;
    static LinkedBlockingQueue<String> logQueue = new LinkedBlockingQueue<>();

    static File logFile;

    private static String formatLog(String level, String tag, String log) {
        // Builds "<timestamp> -- <level> -- <tag> -- <message>", with the timestamp from
        // timestamp().
        return timestamp() + " -- " + level + " -- " + tag + " -- " + log;
    }

    public static void flushLogs() {
        // Does nothing when no lines are pending or file logging is off.
        if (logQueue.isEmpty() || !fileLogEnabled) {
            return;
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {

                synchronized (lock) {
                    // 逐条写出队列中剩余的日志
                    while (!logQueue.isEmpty()) {
                        // Each remaining line goes to writeToFile, which queues its own append
                        // task on the same single-thread executor, so those appends run after this
                        // task ends.
                        writeToFile(logQueue.poll() + "\r\n");
                    }
                }
            }
        });
    }


    public static void init(Context context, String tag) {
        Logger.tag = tag;

        // Decided once here; debug and error check this flag on every call.
        Logger.fileLogEnabled = hasStoragePermission(context);
        // The name is <tag>_<yyyyMMdd_HHmmss>_log.txt, so an init in a different second starts a
        // new file.
        Logger.logFile = new File(context.getExternalCacheDir(),
                tag + "_" + timestamp() + "_" + "log" + ".txt");
    }

    public static void debug(String log) {
        if (enabled) {
            Log.d(tag, log);
            if (Logger.fileLogEnabled) {
                enqueue(formatLog("D", tag, log));
            }
        }
    }

    public static void setEnabled(boolean en) {
        Logger.enabled = en;
    }

    private static boolean hasStoragePermission(Context context) {
        // Above API 18 the check returns true without reading the manifest; at 18 and below it
        // requires WRITE_EXTERNAL_STORAGE among the requested permissions.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return true;
        }

        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            String[] permissions = packageInfo.requestedPermissions;
            if (permissions == null || permissions.length == 0) {
                return false;
            }

            boolean hasWriteStoragePermission = Arrays.asList(permissions)
                    .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (hasWriteStoragePermission) {
                return true;
            }
            return false;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            // Any other exception falls through to the final false.
            e.printStackTrace();
        }

        return false;
    }

    public static void error(String log) {
        if (enabled) {
            Log.e(tag, log);
            if (Logger.fileLogEnabled) {
                enqueue(formatLog("E", tag, log));
            }
        }
    }

    private static void enqueue(String log) {
        synchronized (lock) {
            try {
                logQueue.put(log);
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // For example, with 19 lines pending the 20th put drains all 20 into one
            // CRLF-separated string and one writeToFile call.
            if (logQueue.size() >= MAX_CACHE_SIZE) {
                StringBuffer buffer = new StringBuffer();

                while (!logQueue.isEmpty()) {
                    buffer.append(logQueue.poll() + "\r\n");
                }

                // Only queues the append; enqueue returns before the file is written.
                writeToFile(buffer.toString());
            }
        }
    }


    private static void writeToFile(final String log) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    FileOutputStream writer = null;
                    try {
                        // Opened in append mode for each write so earlier batches stay, and closed
                        // in finally.
                        writer = new FileOutputStream(Logger.logFile, true);

                        // A null or empty string opens the file but writes nothing.
                        if (log != null && !"".equals(log)) {
                            writer.write(log.getBytes(Charset.forName("UTF-8")));
                            writer.flush();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (writer != null) {
                            try {
                                writer.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        });

    }

    private static String timestamp() {
        // Second-resolution stamp used both in log lines and in the file name.
        return new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
    }
}
