package com.tortatix.gateway.gwsdk_library.util;

import android.text.TextUtils;

public class DomainConverter {
    public static String toHttpsUrl(String domain) {
        Logger.debug("--ConvertDomainUtil--域名转换前：" + domain);
        String httpsDomain = "";
        if (!TextUtils.isEmpty(domain)) {
            httpsDomain =
                    !domain.startsWith("https://") && !domain.startsWith("http://")
                            ? "https://" + domain
                            : domain;
        }
        Logger.debug("--ConvertDomainUtil--域名转换后：" + httpsDomain);
        return httpsDomain;
    }
}
