/*
 * Lists request paths for which ignorCheck reports true.
 */
package com.android.volley.request;

public class UrlFilter {
    public static final String[] URLS;

    static {
        URLS = new String[]{"/snfs-web/club/my/list", "/snfs-web/club/join/list"};
    }

    public UrlFilter() {
        super();
    }

    /**
     * True as soon as url contains any listed path as a substring; a null url throws
     * NullPointerException.
     */
    public static boolean ignorCheck(String url) {
        int length = UrlFilter.URLS.length;
        int i;
        boolean ignor = false;
        for(i = 0; i < length; ++i) {
            ignor = url.contains(UrlFilter.URLS[i]);
            if(ignor) {
                break;
            }
        }

        return ignor;
    }
}
