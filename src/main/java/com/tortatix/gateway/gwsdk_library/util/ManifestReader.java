/*
 * Static helpers in two groups. The meta-data reads go through metaData, which loads the app's
 * meta-data bundle and checks that the key is present first. The resource lookups pass a name to
 * ResourceUtil2.
 */
package com.tortatix.gateway.gwsdk_library.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tortatix.pwrdsdk_base.resource.ResourceUtil2;

/**
 * Reads the app's manifest meta-data and looks resources up by name.
 */
public class ManifestReader {

    /**
     * Throws when the manifest has no such entry.
     */
    private static Bundle metaData(Context context, String name) throws PackageManager.NameNotFoundException {
        // GET_META_DATA is required; without it ApplicationInfo.metaData is left null.
        Bundle metaData = context.getPackageManager()
                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        // A missing bundle or key becomes NameNotFoundException, so callers can tell an absent
        // entry from a stored value. Bundle alone would return 0 or null in that case.
        if (metaData == null || !metaData.containsKey(name)) {
            throw new PackageManager.NameNotFoundException("meta-data " + name);
        }
        return metaData;
    }

    public static int getIntValue(Context context, String name) throws PackageManager.NameNotFoundException {
        // If the entry exists but is not an int, Bundle.getInt returns 0 instead of throwing.
        return metaData(context, name).getInt(name);
    }

    public static String getStringValue(Context context, String name) throws PackageManager.NameNotFoundException {
        // Android stores a meta-data value made only of digits as a number, not a String, so
        // getString returns null for it.
        return metaData(context, name).getString(name);
    }

    /**
     * Returns the resolved text, while the helpers below return resource ids.
     */
    public static String getString(Context context, String name) {
        return ResourceUtil2.getString2(context, name);
    }

    public static int getStyleResId(Context context, String name) {
        return ResourceUtil2.getStyle(context, name);
    }

    public static int getLayoutResId(Context context, String name) {
        return ResourceUtil2.getLayout(context, name);
    }

    public static int getIdResId(Context context, String name) {
        return ResourceUtil2.getId(context, name);
    }
}
