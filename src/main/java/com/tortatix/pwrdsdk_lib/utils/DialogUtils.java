package com.tortatix.pwrdsdk_lib.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.tortatix.pwrdsdk_base.resource.ResourceUtil2;

/**
 * Shows the SDK's alerts.
 */
public class DialogUtils {

    /**
     * Told when the user confirms an alert and when the alert goes away.
     */
    public abstract static class DialogCallback {
        public void onConfirm() {
        }

        public void onDismiss() {
        }
    }

    public static void show(Dialog dialog) {
        dialog.show();
    }

    /**
     * An alert with the message and its code and an OK button.
     */
    public static void showDialog(Context context, int code, String message, final DialogCallback callback) {
        // It can't be cancelled, so back and taps outside don't close it. OK runs onConfirm and
        // then closes the alert, which calls onDismiss.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(message + " (" + code + ")")
                .setCancelable(false)
                .setPositiveButton(ResourceUtil2.getString2(context, "global_lib_alert_ok"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The callback may be null; the alert still shows and closes the same way.
                        if (callback != null) {
                            callback.onConfirm();
                        }
                    }
                })
                .create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (callback != null) {
                    callback.onDismiss();
                }
            }
        });
        show(dialog);
    }

    /**
     * An error alert whose OK button runs the listener (e.g. a retry).
     */
    public static void showErrorDialog(Context context, int code, String message, DialogInterface.OnClickListener listener) {
        // Same layout as showDialog. A null listener means OK only closes the alert.
        show(new AlertDialog.Builder(context)
                .setMessage(message + " (" + code + ")")
                .setCancelable(false)
                .setPositiveButton(ResourceUtil2.getString2(context, "global_lib_alert_ok"), listener)
                .create());
    }
}
