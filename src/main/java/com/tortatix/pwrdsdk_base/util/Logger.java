/*
 * Static logging facade. Every message goes to Crashlytics first. When debug or release logging is
 * on, it also goes to logcat and, if init found the file switch enabled, into an in-memory queue.
 * Queued lines are appended to a per-session file in batches of 20 by short-lived background
 * threads, and flushPending writes whatever remains. init must run first because it sets the tag,
 * the file switch and the target file.
 */
package com.tortatix.pwrdsdk_base.util;

import android.content.Context;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 日志组件
 */
public class Logger {

    /**
     * Either of these two flags enables logcat and file output; Crashlytics receives messages
     * regardless.
     */
    private static boolean debugEnabled = false;
    private static boolean releaseEnabled = false;
    private static boolean fileLogEnabled = false;
    private static String logTag;
    /**
     * Guards queue draining and every file append, so writes from different threads do not
     * interleave within the file.
     */
    private static final Object lock = new Object();
    private static LinkedBlockingQueue<String> pendingLogs = new LinkedBlockingQueue<>();
    private static File logFile;

    public static void init(Context context, String tag) {
        logTag = tag;
        fileLogEnabled = FileLogSwitch.isEnabled(context);
        // The name combines the tag and the time of init, so each init starts a new file in the
        // external cache directory.
        logFile = new File(context.getExternalCacheDir(), tag + "_" + timestamp() + "_log.txt");
    }

    public static void debug(String s) {
        // Crashlytics gets every message, even when local logging is off.
        Crashlytics.log(s);
        if (debugEnabled || releaseEnabled) {
            Log.d(logTag, s);
            if (fileLogEnabled) {
                enqueue(formatEntry("D", logTag, s));
            }
        }
    }

    public static void error(String s) {
        Crashlytics.log(s);
        if (debugEnabled || releaseEnabled) {
            Log.e(logTag, s);
            if (fileLogEnabled) {
                enqueue(formatEntry("E", logTag, s));
            }
        }
    }

    public static void json(String s) {
        s = formatJson(s);
        Crashlytics.log(s);
        if (debugEnabled || releaseEnabled) {
            Log.d(logTag, s);
            if (fileLogEnabled) {
                enqueue(formatEntry("D", logTag, s));
            }
        }
    }

    public static void logForObject(Object object, String message) {
        Logger.debug("--" + object.getClass().getSimpleName() + "-->" + message);
    }

    /**
     * Pretty-prints a JSON object with nulls kept. Input that is not an object, such as an array
     * or plain text, fails and is replaced by a short error marker, while the raw text still goes
     * to logcat.
     */
    private static String formatJson(String s) {
        String formatString = "";
        try {
            JsonParser jp = new JsonParser();
            JsonObject jo = jp.parse(s).getAsJsonObject();
            Gson gson = new GsonBuilder().serializeNulls().setPrettyPrinting().create();
            formatString = gson.toJson(jo);
        } catch (Exception e) {
            formatString = "{json异常:" + e.getMessage() + "}";
            Log.d(logTag, "" + s);
        }
        return formatString;
    }

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static void setReleaseEnabled(boolean enabled) {
        releaseEnabled = enabled;
    }

    public static boolean isLogEnabled() {
        return debugEnabled || releaseEnabled;
    }

    /**
     * Called only when file logging is on; put on this unbounded queue does not block.
     */
    private static void enqueue(String log) {
        synchronized (lock) {
            try {
                pendingLogs.put(log);
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Draining under the same lock keeps one batch from being split. Once 20 entries are
            // queued, all of them are joined with CRLF and handed to a writer thread, so the file
            // can trail the queue by up to 19 lines.
            if (pendingLogs.size() >= 20) {
                StringBuffer sb = new StringBuffer();
                while (!pendingLogs.isEmpty()) {
                    sb.append(pendingLogs.poll() + "\r\n");
                }
                writeToFile(sb.toString());
            }
        }
    }

    /**
     * A new thread per batch keeps disk I/O off the caller's thread; each thread opens logFile in
     * append mode, writes, and closes it.
     */
    private static void writeToFile(final String data) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    FileOutputStream fos = null;
                    try {
                        fos = new FileOutputStream(logFile, true);
                        if (data != null && !"".equals(data)) {
                            fos.write(data.getBytes());
                            fos.flush();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            if (fos != null) {
                                fos.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                }
            }
        }).start();
    }

    /**
     * 将队列中尚未写入的日志冲刷到文件
     */
    public static void flushPending() {
        // Skips work when nothing is queued or when init left file logging disabled.
        if (pendingLogs.isEmpty() || !fileLogEnabled) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    FileOutputStream fos = null;
                    try {
                        fos = new FileOutputStream(logFile, true);
                        // This thread holds the lock, and enqueue needs it too, so the queue
                        // cannot change between isEmpty and take; take therefore never waits here.
                        while (!pendingLogs.isEmpty()) {
                            try {
                                fos.write((pendingLogs.take() + "\r\n").getBytes());
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            if (fos != null) {
                                fos.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                }
            }
        }).start();
    }

    /**
     * Entry layout is timestamp, level, tag and message, separated by " -- ".
     */
    private static String formatEntry(String level, String tag, String message) {
        return timestamp() + " -- " + level + " -- " + tag + " -- " + message;
    }

    /**
     * The same yyyyMMdd_HHmmss pattern serves both entry prefixes and the file name.
     */
    private static String timestamp() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss");
        return formatter.format(new Date());
    }
}
