/*
 * Splits and rebuilds ids of the form user@domain/resource using plain string searches. The three
 * extractors return null or empty input unchanged.
 */
package com.mivaro.mobile.im.control;

import android.text.TextUtils;

public class SourceResolve {

    /**
     * 获取用户id（eg:abc@snfs/0）
     *
     * @return abc
     */
    public static String getUserId(String from) {
        if (!TextUtils.isEmpty(from)) {
            int AtPos = from.indexOf("@");
            if (-1 != AtPos) {
                from = from.substring(0, AtPos);
            }
        }

        return from;
    }

    /**
     * Cuts at the first '/', so abc@snfs/0 becomes abc@snfs; input without '/' is returned
     * unchanged.
     */
    public static String removeResource(String from) {
        if (!TextUtils.isEmpty(from)) {
            int BarPos = from.indexOf("/");
            if (-1 != BarPos) {
                from = from.substring(0, BarPos);
            }
        }
        return from;
    }

    /**
     * 获取用户域名（eg:abc@snfs/0）
     *
     * @return snfs
     */
    public static String getUserDomain(String from) {
        if (!TextUtils.isEmpty(from)) {
            // 获取用户名
            int AtPos = from.indexOf("@");
            // Without an '@' the whole input is returned, not an empty domain.
            if (-1 != AtPos) {
                from = from.substring(AtPos + 1);

                // 获取域名
                int BarPos = from.indexOf("/");
                if (-1 != BarPos) {
                    from = from.substring(0, BarPos);
                }
            }
        }

        return from;
    }

    /**
     * 设置userid的域名
     */
    public static String addDomain(String from) {
        from = getUserId(from);

        // The domain is appended only when "snfs" appears nowhere in the bare id, e.g. abc@x/1
        // becomes abc and then abc@snfs.
        if (-1 == from.indexOf("snfs")) {
            from += "@snfs";
        }
        return from;
    }

    /**
     * 设置userid的域名，并设置0资源
     */
    public static String addDomainAndResource(String from) {
        from = getUserId(from);

        // Works like addDomain but also appends resource 0, so abc becomes abc@snfs/0.
        if (-1 == from.indexOf("snfs")) {
            from += "@snfs/0";
        }
        return from;
    }
}
