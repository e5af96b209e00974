/*
 * Builds a Toast without showing it; the caller must call show().
 */
package com.tortatix.pwrdsdk_base.util;

import android.content.Context;
import android.widget.Toast;

public class ToastFactory {

    public static Toast create(Context context, CharSequence message, int duration) {
        return Toast.makeText(context, message, duration);
    }
}
