/*
 * Converts the current time to whole epoch seconds, truncated by integer division, and formats
 * seconds or milliseconds with a SimpleDateFormat pattern using the default locale and time zone.
 */
package com.tortatix.pwrdsdk_lib.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    public static long currentTimeSeconds() {
        return System.currentTimeMillis() / 1000;
    }

    public static String formatSeconds(long seconds, String template) {
        return formatMillis(seconds * 1000, template);
    }

    public static String formatMillis(long millis, String template) {
        return new SimpleDateFormat(template, Locale.getDefault()).format(new Date(millis));
    }
}
