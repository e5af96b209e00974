package com.tortatix.pwrdsdk_lib.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Brings the domains a game sets into the form the SDK joins paths to: "scheme://host[:port]",
 * https when no scheme is given, without a trailing slash; an empty domain gives "".
 */
public class DomainUtils {

    public static String formatGameDomain(String domain) {
        if (TextUtils.isEmpty(domain) || TextUtils.isEmpty(domain.trim())) {
            return "";
        }
        String formatted = domain.trim();
        if (!formatted.contains("://")) {
            formatted = "https://" + formatted;
        }
        while (formatted.endsWith("/")) {
            formatted = formatted.substring(0, formatted.length() - 1);
        }
        return formatted;
    }

    /**
     * Each domain formatted; empty ones are left out.
     */
    public static List<String> formatAssistDomains(List<String> domains) {
        List<String> formatted = new ArrayList<>();
        if (domains == null) {
            return formatted;
        }
        for (String domain : domains) {
            String one = formatGameDomain(domain);
            if (!one.isEmpty()) {
                formatted.add(one);
            }
        }
        return formatted;
    }
}
