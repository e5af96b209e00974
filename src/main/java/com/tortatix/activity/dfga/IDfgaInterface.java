package com.tortatix.activity.dfga;

import android.content.Context;

import java.util.HashMap;

/**
 * The analytics that the web page events go to (see {@link DfgaManager#setDelegate}).
 */
public interface IDfgaInterface {
    void initAppInfo(Context context, String taskVersion);

    /**
     * The map is a raw HashMap, so its keys and values are not typed.
     */
    void uploadEvent(String eventKey, HashMap map);
}
