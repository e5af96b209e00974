/*
 * Formats dates as yyyy-MM-dd in the default locale and time zone, building a new SimpleDateFormat
 * per call because that class is not thread-safe.
 */
package com.tortatix.pwrdsdk_base.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /**
     * 获取今天日期，格式为yyyy-MM-dd
     *
     * @return 今天日期
     */
    public static String getToday() {
        return formatDate(new Date());
    }

    public static String formatDate(Date time) {
        //日期格式化
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        return sdf.format(time);
    }
}
