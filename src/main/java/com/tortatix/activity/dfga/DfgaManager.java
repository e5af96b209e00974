/*
 * Process-wide analytics front that passes app-info setup and named events to the IDfgaInterface
 * implementation installed through setDelegate, and logs each call it passes on. The report
 * methods build a small map of fields, always add a fixed sdkVersion entry, and hand the map to
 * uploadEvent under an event key ending in ASDK. Until setDelegate has been called the delegate is
 * null, and every call returns without doing anything.
 */
package com.tortatix.activity.dfga;

import android.content.Context;

import com.brimemex.tool.console.log.PLog;

import java.util.HashMap;
import java.util.Set;

public class DfgaManager implements IDfgaInterface {


    private volatile static DfgaManager instance;
    private IDfgaInterface delegate;

    private DfgaManager(){

    }

    /**
     * Double-checked locking: the volatile field ensures another thread sees only a fully
     * constructed instance.
     */
    public static DfgaManager getInstance() {
        if (instance == null) {
            synchronized (DfgaManager.class) {
                if (instance == null) {
                    instance = new DfgaManager();
                }
            }
        }
        return instance;
    }

    /**
     * A null argument installs a NoOpDfga instead of null, so after any setDelegate call events
     * are accepted and discarded rather than skipped by the null checks.
     */
    public void setDelegate(IDfgaInterface delegate) {
        if (delegate == null) {
            this.delegate = new NoOpDfga();
        } else {
            this.delegate = delegate;
        }
    }

    public void reportCustomizeWebUrl(String event){
        HashMap<String, Object> data = new HashMap<>();
        data.put("event", event);
        data.put("sdkVersion", "1.5.1");
        uploadEvent("customizeWebUrlASDK", data);
    }

    public void reportStartOpenWebUrl(String url, String type){
        HashMap<String, Object> data = new HashMap<>();
        data.put("url", url);
        data.put("type", type);
        data.put("sdkVersion", "1.5.1");
        uploadEvent("startOpenWebUrlASDK", data);
    }

    public void reportErrorOpenWebUrl(String url, String type, String error){
        HashMap<String, Object> data = new HashMap<>();
        data.put("url", url);
        data.put("type", type);
        data.put("error", error);
        data.put("sdkVersion", "1.5.1");
        uploadEvent("errorOpenWebUrlASDK", data);
    }

    public void reportFinishOpenWebUrl(String url, String type){
        HashMap<String, Object> data = new HashMap<>();
        data.put("url", url);
        data.put("type", type);
        data.put("sdkVersion", "1.5.1");
        uploadEvent("finishOpenWebUrlASDK", data);
    }

    @Override
    public void initAppInfo(Context context, String taskVersion) {
        if (delegate == null) {
            return;
        }
        delegate.initAppInfo(context, taskVersion);
        PLog.i("dfga taskVersion = " + taskVersion);
    }

    @Override
    public void uploadEvent(String eventKey, HashMap map) {
        if (delegate == null) {
            return;
        }
        // Each key and value is logged only after the delegate has received the map, and the map
        // must be non-null because keySet is called on it.
        delegate.uploadEvent(eventKey, map);
        PLog.d("dfga eventKey = " + eventKey);
        Set<String> keys = map.keySet();
        for (Object key : keys) {
            PLog.v("key = " + key.toString() + ", value = " + map.get(key));
        }
    }
}
