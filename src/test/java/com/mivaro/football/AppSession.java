package com.mivaro.football;

import android.app.Activity;

import com.android.volley.activity.DefaultApplication;
import com.android.volley.cookie.CookieJarManager;
import com.google.gson.Gson;
import com.mivaro.football.cache.CacheData;
import com.mivaro.football.cache.SharedPreferencesManager;
import com.mivaro.football.logic.mine.entity.request.LoginResult;
import com.mivaro.football.task.AsyncDataLoader;
import com.mivaro.football.utils.JSONUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.robolectric.RuntimeEnvironment;

import stubs.Passport;
import stubs.Phone;
import stubs.StubHttp;
import stubs.im.ImServer;

/**
 * Test helper: the member's session as the app keeps it (passport cookies, account_info,
 * is_login), and the event bus freed of screens that earlier tests left open (the bus and the
 * session live in statics that outlast a test). Both prepare the phone as the start does
 * ({@link Phone}) and serve IM ({@link ImServer}), so a signed-in start connects as on a phone.
 */
public final class AppSession {

    private AppSession() {
    }

    /** Signs the default member in at the passport stand-in and keeps the account as processLogin does (IM left out). */
    public static Passport.Account logIn() throws Exception {
        phone();
        String body = new OkHttpClient.Builder().cookieJar(CookieJarManager.getCookieJar()).build().newCall(new Request.Builder()
                .url(StubHttp.base() + "/ids/login").post(new FormBody.Builder()
                        .add("username", Passport.DEFAULT_USER).add("password2", "x").build()).build()).execute().body().string();
        LoginResult result = new Gson().fromJson(body, LoginResult.class);
        SharedPreferencesManager.putString(16, "account_info", JSONUtils.toJson(result.data.get(0)));
        CacheData.setAccountInfo(result.data.get(0));
        SharedPreferencesManager.putBoolean(16, "is_login", true);
        return Passport.account(Passport.DEFAULT_USER);
    }

    public static void logOut() {
        CookieJarManager.getInstance().clearCookieStore();
        SharedPreferencesManager.putBoolean(16, "is_login", false);
        SharedPreferencesManager.putString(16, "account_info", "");
        CacheData.setAccountInfo(null);
    }

    /**
     * Unregisters from the event bus the activities of earlier tests' applications and drops the
     * replies still on their way to their screens.
     */
    @SuppressWarnings("unchecked")
    public static void leaveOldScreens() throws Exception {
        phone();
        if (AsyncDataLoader.mRequestQueue != null) {
            AsyncDataLoader.mRequestQueue.cancelAll(request -> true);
        }
        Field byType = DefaultApplication.getBus().getClass().getDeclaredField("handlersByType");
        byType.setAccessible(true);
        List<Object> stale = new ArrayList<>();
        for (Set<?> handlers : ((Map<Class<?>, Set<?>>) byType.get(DefaultApplication.getBus())).values()) {
            for (Object handler : handlers) {
                Field target = handler.getClass().getDeclaredField("target");
                target.setAccessible(true);
                Object t = target.get(handler);
                if (t instanceof Activity && ((Activity) t).getApplication() != RuntimeEnvironment.getApplication()) {
                    stale.add(t);
                }
            }
        }
        for (Object t : stale) {
            try {
                DefaultApplication.getBus().unregister(t);
            } catch (IllegalArgumentException alreadyGone) {
                // registered under several event types: unregistered on the first
            }
        }
    }

    private static void phone() throws Exception {
        Phone.prepare();
        ImServer.install();
    }
}
