/*
 * Keeps one cookie jar for the whole process, so every OkHttp client given getCookieJar() shares
 * the same cookies. The jar is created once, on the first call to getInstance() or getCookieJar(),
 * over a PersistentCookieStore built with the application context.
 */
package com.android.volley.cookie;

import com.android.volley.activity.DefaultApplication;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * The process-wide cookie jar every OkHttp client of the app shares. Its cookies are kept across
 * restarts in the application's preferences.
 */
public class CookieJarManager {
    private static CookieJarManager sInstance;
    private static CookieJarImpl sCookieJar;

    private CookieJarManager() {
        // If the application context is still null here, PersistentCookieStore gets no preferences
        // and keeps its cookies in memory only.
        sCookieJar = new CookieJarImpl(new PersistentCookieStore(DefaultApplication.getAppContext()));
    }

    public static synchronized CookieJarManager getInstance() {
        if (sInstance == null) {
            sInstance = new CookieJarManager();
        }
        return sInstance;
    }

    public static CookieJarImpl getCookieJar() {
        // Forces the singleton to exist first, because only the constructor assigns sCookieJar.
        getInstance();
        return sCookieJar;
    }

    public void clearCookieStore() {
        // Wipes the cookies held in memory and, when there is a preferences file, the stored ones
        // as well.
        sCookieJar.getCookieStore().removeAllCookie();
    }

    /**
     * An OkHttp cookie jar over a CustomCookieStore.
     */
    public static class CookieJarImpl implements CookieJar {
        private final CustomCookieStore mCookieStore;

        public CookieJarImpl(CustomCookieStore cookieStore) {
            this.mCookieStore = cookieStore;
        }

        @Override
        public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
            mCookieStore.saveCookies(url, cookies);
        }

        @Override
        public List<Cookie> loadForRequest(HttpUrl url) {
            return mCookieStore.loadCookies(url);
        }

        public CustomCookieStore getCookieStore() {
            return mCookieStore;
        }
    }
}
