/*
 * Two string helpers: obtainHost pulls the host out of a URL, and obtainDomain2 reduces a host to
 * its last two labels.
 */
package com.mivaro.mobile.ebuy.snsdk.util;

import android.net.Uri;
import android.text.TextUtils;

/**
 * URL工具
 */
public class SuningUrlUtil {

    /**
     * URL中的主机名，取不到时返回null
     */
    public static String obtainHost(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // Surrounding spaces are trimmed before parsing; getHost can still return null for a URL
        // without a host part.
        return Uri.parse(url.trim()).getHost();
    }

    /**
     * 主机名对应的Cookie域：取最后两段并以"."开头，如 "www.a.com" -> ".a.com"；
     * IP地址和只有一段的主机名原样返回，空值返回""
     */
    public static String obtainDomain2(String host) {
        if (TextUtils.isEmpty(host)) {
            return "";
        }
        // Hosts made only of digits and dots, and any host with a colon, such as an IPv6 literal,
        // are returned unchanged.
        if (host.matches("[0-9.]+") || host.indexOf(':') >= 0) {
            return host;
        }
        String[] parts = host.split("\\.");
        if (parts.length < 2) {
            return host;
        }
        return "." + parts[parts.length - 2] + "." + parts[parts.length - 1];
    }
}
