/*
 * Contract for storing okhttp3 cookies per URL: save, load, remove one, per URL or all, and list
 * every stored cookie.
 */
package com.android.volley.cookie;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public interface CustomCookieStore {
    void saveCookies(HttpUrl url, List<Cookie> cookies);

    List<Cookie> loadCookies(HttpUrl url);

    boolean removeCookie(HttpUrl url, Cookie cookie);

    boolean removeCookies(HttpUrl url);

    boolean removeAllCookie();

    List<Cookie> getAllCookie();
}
