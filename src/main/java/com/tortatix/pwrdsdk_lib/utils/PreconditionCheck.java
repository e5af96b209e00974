/*
 * Checks that a share payload has the Java type its share type needs, unless checking has been
 * switched off with setEnabled.
 */
package com.tortatix.pwrdsdk_lib.utils;

import android.net.Uri;

import com.tortatix.pwrdsdk_base.util.Logger;

public class PreconditionCheck {

    private static boolean enabled = true;

    public static void setEnabled(boolean enabled) {
        PreconditionCheck.enabled = enabled;
    }

    /**
     * When disabled, returns true for any input. Otherwise null is false, type 0 needs a String,
     * type 2 needs a Uri, and any other type is false.
     */
    public static boolean isValidParam(int shareType, Object obj) {
        if (!enabled) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        boolean flag = false;
        switch (shareType) {
            case 0:
                flag = obj instanceof String;
                break;
            case 2:
                flag = obj instanceof Uri;
                break;
            default:
                Logger.error("PreconditionChecknot correct shareType");
        }

        Logger.error("PreconditionCheckis params correct : " + flag);
        return flag;
    }
}
