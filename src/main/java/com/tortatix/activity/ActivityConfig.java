package com.tortatix.activity;

import java.util.HashMap;
import java.util.Map;

/**
 * What the host app gives the web page SDK; made with {@link Builder}.
 */
public class ActivityConfig {
    /** Hosts whose pages may call native; none given means every page may. */
    public String[] mWebSecurityDomains;
    /**
     * ActivityDialog.close calls this after the dialog is dismissed; null means nobody is told.
     */
    public ActivitySDK.OnWebCloseListener mOnWebCloseListener;
    public ActivitySDK.OnJsActionListener mOnJsActionListener;
    /** appId -> secret that signs the page's requests for that appId. */
    public Map<String, String> mSignatureInfo = new HashMap<>();
    /** Headers added to the page's requests. */
    public Map<String, String> mHeaderInfo = new HashMap<>();
    public boolean mDebug;

    public static class Builder {
        /**
         * build returns this same object, so setters called after build still change it; use one
         * Builder per config.
         */
        private final ActivityConfig config = new ActivityConfig();

        public Builder setOnJsActionListener(ActivitySDK.OnJsActionListener listener) {
            config.mOnJsActionListener = listener;
            return this;
        }

        public Builder setOnWebCloseListener(ActivitySDK.OnWebCloseListener listener) {
            config.mOnWebCloseListener = listener;
            return this;
        }

        public Builder addSignInfo(String appId, String secret) {
            // A repeated appId keeps the last secret; addHeadInfo works the same way for header
            // names.
            config.mSignatureInfo.put(appId, secret);
            return this;
        }

        public Builder addHeadInfo(String name, String value) {
            config.mHeaderInfo.put(name, value);
            return this;
        }

        public Builder setWebSecurityDomains(String[] domains) {
            // The array is stored as given, not copied.
            config.mWebSecurityDomains = domains;
            return this;
        }

        public Builder setDebug(boolean debug) {
            config.mDebug = debug;
            return this;
        }

        public ActivityConfig build() {
            return config;
        }
    }
}
