package com.tortatix.activity.security;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.tortatix.activity.ActivityConfig;
import com.tortatix.activity.ActivitySDK;

/**
 * URL and network checks for pages and the requests they make.
 */
public class DomainChecker {

    private DomainChecker() {
    }

    /**
     * The app's pw_act_security_check setting: pages outside the security domains may not call
     * native.
     */
    public static boolean isSecurityCheckEnabled(Context context) {
        // getIdentifier gives 0 when the app defines no such bool, which leaves the check off.
        int id = context.getResources().getIdentifier("pw_act_security_check", "bool", context.getPackageName());
        return id != 0 && context.getResources().getBoolean(id);
    }

    /**
     * True when the URL's host is one of the domains or below one ("a.b.com" is in "b.com"). With
     * no domains given every URL is in.
     */
    public static boolean isInSecurityDomains(String url, String[] domains) {
        if (domains == null || domains.length == 0) {
            return true;
        }
        // A URL with no host, such as a relative one or about: or data:, is never in the domains
        // once any are given.
        String host = url == null ? null : Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        for (String domain : domains) {
            if (TextUtils.isEmpty(domain)) {
                continue;
            }
            // A domain given as a full URL is matched by its host. A plain name is used as it
            // stands.
            String name = domain.contains("://") ? Uri.parse(domain).getHost() : domain;
            // The leading dot keeps "xb.com" out of "b.com" while "a.b.com" is in. The match
            // ignores case.
            if (host.equalsIgnoreCase(name) || host.toLowerCase().endsWith("." + name.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isValidUrl(String url) {
        // Only http: and https: URLs pass.
        return !TextUtils.isEmpty(url) && URLUtil.isNetworkUrl(url);
    }

    /**
     * A valid URL in the security domains of the SDK's config, whose load errors count as the
     * page's.
     */
    public static boolean isTrustedDomain(String url) {
        ActivityConfig config = ActivitySDK.getInstance().getConfig();
        // With no config or no security domains, any http(s) URL passes.
        return isValidUrl(url) && isInSecurityDomains(url, config == null ? null : config.mWebSecurityDomains);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No service or no active network counts as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The raw value of name in the URL's query (percent escapes decoded, '+' kept), or null.
     */
    public static String getUrlParameter(String url, String name) {
        // The first '?' starts the query and a '#' ends it, and pairs split on '&' or a later '?'.
        // For example, "p?a=1&b=x%20y#f" with name "b" gives "x y".
        int query = url == null ? -1 : url.indexOf('?');
        if (query < 0) {
            return null;
        }
        String rest = url.substring(query + 1);
        int hash = rest.indexOf('#');
        for (String pair : (hash < 0 ? rest : rest.substring(0, hash)).split("[&?]")) {
            // The first match wins and the name is case-sensitive. A bare name with no '=' is not
            // found.
            if (pair.startsWith(name + "=")) {
                return Uri.decode(pair.substring(name.length() + 1));
            }
        }
        return null;
    }
}
