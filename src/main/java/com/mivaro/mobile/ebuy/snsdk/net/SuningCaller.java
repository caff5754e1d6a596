package com.mivaro.mobile.ebuy.snsdk.net;

import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpCookie;
import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The process-wide cookie store of the snsdk network tasks: every task sends the cookies that
 * match its URL and keeps the ones its reply sets. The app copies its sign-in cookies in here.
 */
public class SuningCaller extends CookieManager {
    private static SuningCaller sInstance;

    private SuningCaller() {
        super(null, CookiePolicy.ACCEPT_ALL);
    }

    public static synchronized SuningCaller getInstance() {
        if (sInstance == null) {
            sInstance = new SuningCaller();
        }
        return sInstance;
    }

    /**
     * Adds a cookie valid on every path of the given domain.
     */
    public void addPublicCookie(String name, String value, String domain) {
        HttpCookie cookie = new HttpCookie(name, value);
        cookie.setVersion(0);
        cookie.setDomain(domain);
        cookie.setPath("/");
        getCookieStore().add(null, cookie);
    }

    public void addCookie(URI uri, HttpCookie cookie) {
        getCookieStore().add(uri, cookie);
    }

    /**
     * The first cookie of that name, or null.
     */
    public HttpCookie getCookie(String name) {
        for (HttpCookie cookie : getCookieStore().getCookies()) {
            if (cookie.getName().equals(name)) {
                return cookie;
            }
        }
        return null;
    }

    /**
     * The value of the first cookie of that name, or null.
     */
    public String getCookieValue(String name) {
        HttpCookie cookie = getCookie(name);
        return cookie == null ? null : cookie.getValue();
    }

    public List<HttpCookie> getCookies() {
        return getCookieStore().getCookies();
    }

    /**
     * The cookies of that name, each with the URI it was stored under.
     */
    public Map<URI, HttpCookie> getUriCookie(String name) {
        Map<URI, HttpCookie> result = new HashMap<>();
        for (URI uri : getCookieStore().getURIs()) {
            for (HttpCookie cookie : getCookieStore().get(uri)) {
                if (cookie.getName().equals(name)) {
                    result.put(uri, cookie);
                }
            }
        }
        return result;
    }

    public void removeAllCookies() {
        getCookieStore().removeAll();
    }
}
