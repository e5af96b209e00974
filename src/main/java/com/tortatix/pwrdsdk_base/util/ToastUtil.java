/*
 * Shows at most one toast at a time from any thread. Each request is posted to the main looper.
 * There the previous toast is cancelled before the new one is built with the app context and
 * shown.
 */
package com.tortatix.pwrdsdk_base.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.tortatix.pwrdsdk_base.AppContextHolder;

/**
 * Toast处理帮助类
 *
 */
public class ToastUtil {
    private static Toast toast;

    /**
     * Bound to the main looper, so toasts are created on the UI thread whichever thread calls
     * show.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void show(@NonNull CharSequence message) {
        showToast(message, Toast.LENGTH_SHORT);

    }

    public static void showLong(@NonNull CharSequence message) {
        showToast(message, Toast.LENGTH_LONG);
    }

    private static void showToast(final CharSequence message, final int duration) {

        handler.post(new Runnable() {
            @Override
            public void run() {
                // Cancelling first keeps rapid messages from queuing up behind each other; each
                // new message replaces the one on screen.
                cancel();

                toast = ToastFactory.create(AppContextHolder.getContext(), message, duration);

                toast.show();
            }
        });
    }

    public static void cancel() {
        Toast toast = ToastUtil.toast;
        if (null != toast) {
            toast.cancel();
            ToastUtil.toast = null;
        }
    }
}
