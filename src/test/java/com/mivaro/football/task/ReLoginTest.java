/*
 * Checks that MainActivity, opened with an expired session, tries a remember-me login against the
 * stub passport server and moves to LoginActivity when that fails. The stub HTTP routes are
 * installed once per class. Each test then logs out and leaves old screens, because AppSession
 * keeps its state in statics.
 */
package com.mivaro.football.task;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.android.volley.cookie.CookieJarManager;
import com.mivaro.football.AppSession;
import com.mivaro.football.common.Common;
import com.mivaro.football.logic.main.MainActivity;
import com.mivaro.football.logic.mine.activity.LoginActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.Notices;
import stubs.Passport;
import stubs.StubHttp;

@RunWith(RobolectricTestRunner.class)
public class ReLoginTest {

    @BeforeClass
    public static void servers() throws Exception {
        StubHttp.start();
        Passport.install();
        Notices.install();
    }

    /** Later tests start logged out (the session lives in statics). */
    @After
    public void logOut() throws Exception {
        AppSession.logOut();
        AppSession.leaveOldScreens();
    }

    /** An expired session whose silent re-login fails sends main to the login screen. */
    @Test
    public void failedSilentReLoginOpensLogin() throws Exception {
        AppSession.leaveOldScreens();
        AppSession.logIn();
        CookieJarManager.getInstance().clearCookieStore(); // the session has expired
        // The recorded authentication time is reset together with the cookies, so nothing left
        // over from the login counts as a recent authentication.
        Common.LAST_AUTH_TIME = 0;
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = app.get();
        Intent next = null;
        // Up to 100 rounds: each round sleeps 20 ms of real time for background work, then runs 50
        // ms of main-looper tasks. The loop stops as soon as main starts an activity.
        for (int t = 0; t < 100 && next == null; t++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            next = shadowOf(main).getNextStartedActivity();
        }
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        boolean tried = false;
        // The request log must hold a call to /ids/login with rememberMe=true. That proves the
        // silent re-login was attempted before main gave up and opened the login screen.
        for (StubHttp.Req r : StubHttp.log()) {
            tried |= r.path.equals("/ids/login") && "true".equals(r.params().get("rememberMe"));
        }
        assertEquals(true, tried);
        app.destroy(); // leaves the event bus
    }
}
