/*
 * Holds cookies in a list in memory and mirrors each change into a private preferences file, which
 * the constructor reads back. A cookie's identity is its name, domain and path, so saving a cookie
 * first drops any cookie with the same identity. An expired cookie is never added, so saving one
 * simply deletes its match. Every public method is synchronized on the store, and they all use the
 * same list.
 */
package com.android.volley.cookie;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Keeps OkHttp cookies in memory and, when given a context, in preferences too, so a signed-in
 * user (cookies TGC and custno) stays signed in across restarts. A cookie replaces the one with
 * the same name, domain and path; an expired one removes it.
 */
public class PersistentCookieStore implements CustomCookieStore {
    private static final String PREFS = "volley_cookies";

    private final List<Cookie> mCookies = new ArrayList<>();
    private final SharedPreferences mPrefs;

    public PersistentCookieStore(Context context) {
        // A null context leaves mPrefs null, and every later write then skips persistence.
        mPrefs = context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (mPrefs != null) {
            for (Map.Entry<String, ?> e : mPrefs.getAll().entrySet()) {
                // Each stored value has the form "url|cookie", as written in saveCookies. bar > 0
                // requires a non-empty URL before the bar. An entry that fails to parse is
                // skipped.
                String saved = String.valueOf(e.getValue());
                int bar = saved.indexOf('|');
                HttpUrl url = bar > 0 ? HttpUrl.parse(saved.substring(0, bar)) : null;
                Cookie cookie = url == null ? null : Cookie.parse(url, saved.substring(bar + 1));
                if (cookie != null && !isExpired(cookie)) {
                    mCookies.add(cookie);
                }
            }
        }
    }

    @Override
    public synchronized void saveCookies(HttpUrl url, List<Cookie> cookies) {
        // All changes for this batch go into one editor, so a single apply() writes them together.
        SharedPreferences.Editor editor = mPrefs == null ? null : mPrefs.edit();
        for (Cookie cookie : cookies) {
            // Removing first makes a cookie replace its older copy; for an expired cookie the
            // removal is the whole effect.
            remove(cookie, editor);
            if (!isExpired(cookie)) {
                mCookies.add(cookie);
                if (editor != null) {
                    editor.putString(key(cookie), "http://" + cookie.domain() + cookie.path() + "|" + cookie);
                }
            }
        }
        if (editor != null) {
            editor.apply();
        }
    }

    @Override
    public synchronized List<Cookie> loadCookies(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        for (Cookie cookie : mCookies) {
            // matches() tests the cookie's domain, path and secure flag against the request URL.
            if (!isExpired(cookie) && cookie.matches(url)) {
                result.add(cookie);
            }
        }
        return result;
    }

    @Override
    public synchronized boolean removeCookie(HttpUrl url, Cookie cookie) {
        SharedPreferences.Editor editor = mPrefs == null ? null : mPrefs.edit();
        // The url argument is not used; the cookie is matched only by its name, domain and path.
        boolean removed = remove(cookie, editor);
        if (editor != null) {
            editor.apply();
        }
        return removed;
    }

    @Override
    public synchronized boolean removeCookies(HttpUrl url) {
        boolean removed = false;
        // loadCookies returns a new list, so removeCookie can change mCookies while this loop
        // runs.
        for (Cookie cookie : loadCookies(url)) {
            removed |= removeCookie(url, cookie);
        }
        return removed;
    }

    @Override
    public synchronized boolean removeAllCookie() {
        boolean removed = !mCookies.isEmpty();
        mCookies.clear();
        if (mPrefs != null) {
            mPrefs.edit().clear().apply();
        }
        return removed;
    }

    @Override
    public synchronized List<Cookie> getAllCookie() {
        List<Cookie> result = new ArrayList<>();
        for (Cookie cookie : mCookies) {
            if (!isExpired(cookie)) {
                result.add(cookie);
            }
        }
        return result;
    }

    private boolean remove(Cookie cookie, SharedPreferences.Editor editor) {
        boolean removed = false;
        for (Iterator<Cookie> it = mCookies.iterator(); it.hasNext(); ) {
            Cookie old = it.next();
            // This compares keys, not Cookie equality, so a cookie with a different value or
            // expiry still counts as the same.
            if (key(old).equals(key(cookie))) {
                it.remove();
                removed = true;
            }
        }
        if (editor != null) {
            editor.remove(key(cookie));
        }
        return removed;
    }

    private static String key(Cookie cookie) {
        return cookie.name() + "@" + cookie.domain() + cookie.path();
    }

    private static boolean isExpired(Cookie cookie) {
        // expiresAt is milliseconds since the epoch, the same unit as currentTimeMillis.
        return cookie.expiresAt() < System.currentTimeMillis();
    }
}
