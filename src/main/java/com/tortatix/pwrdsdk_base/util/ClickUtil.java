/*
 * Debounces taps through static state shared by all callers. isRepeatClick flags a second tap on
 * the same key within 500 ms. isMultiClick counts taps inside a time window and reports when a
 * target count is reached. Neither method is synchronized.
 */
package com.tortatix.pwrdsdk_base.util;

public class ClickUtil {

    private static long clickWindowStart;
    private static int clickCount;

    private static long lastClickTime;

    private static String lastClickKey;

    public static boolean isRepeatClick(String key) {
        boolean isFast = false;
        long now = System.currentTimeMillis();
        // A null key never counts as a repeat, and neither does the very first click, since
        // lastClickTime starts at 0; the time is updated on every call, so taps kept 400 ms apart
        // keep being flagged.
        if (equalsSafe(lastClickKey, key) && lastClickTime != 0) {
            isFast = now - lastClickTime < 500;
        }

        lastClickTime = now;
        lastClickKey = key;
        return isFast;
    }

    private static boolean equalsSafe(String a, String b) {
        if (a == null || b == null) {
            return false;
        }
        return a.equals(b);
    }

    /**
     * 判断多点点击，length/clickTime
     *
     * @param length    点击次数
     * @param clickTime 统计时长
     * @return 是否通过length/clickTime点击
     */
    public static boolean isMultiClick(int length, long clickTime) {
        boolean isFast = false;
        long now = System.currentTimeMillis();
        //先判断是否超过统计的时间，超过了重新计数
        if (clickWindowStart != 0 && now - clickWindowStart >= clickTime) {
            clickCount = 0;
            clickWindowStart = 0;
        }
        //先记录当前时间
        if (clickWindowStart == 0) {
            clickWindowStart = System.currentTimeMillis();
        }
        //判断是否过了统计时间。 并重置统计数字和开始时间
        if (now - clickWindowStart >= clickTime) {
            clickWindowStart = 0;
            clickCount = 0;
        } else {
            clickCount++;
        }

        Logger.debug("AppRunStateUtil--clickTimes : " + clickCount);

        //触发了时间
        if (clickCount >= length) {
            clickCount = 0;
            isFast = true;
        }

        return isFast;
    }
}
