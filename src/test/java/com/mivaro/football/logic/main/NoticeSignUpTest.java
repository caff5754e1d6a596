/*
 * Checks two things about a signed-in start of the main screen. A notice sent beforehand sets the
 * NOTICE_MSG_FLAG preference. A GPS fix close to a sign-up task brings up a popup whose sign
 * button records the member on the task and opens SignUpSuccessActivity. The stub servers start
 * once per class, and logOut() clears the static session and detaches old screens after each test.
 * The test drives time itself: it alternates short real sleeps, simulated fixes and main-looper
 * idling until the popup or the started intent shows up.
 */
package com.mivaro.football.logic.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.PopupWindow;

import com.mivaro.football.AppSession;
import com.mivaro.football.App;
import com.mivaro.football.R;
import com.mivaro.football.logic.discovery.activity.SignUpSuccessActivity;

import java.time.Duration;


import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import stubs.AppUpdate;
import stubs.Notices;
import stubs.Passport;
import stubs.SignUps;
import stubs.StubHttp;

@RunWith(RobolectricTestRunner.class)
public class NoticeSignUpTest {

    /**
     * Runs once before any test of the class, so every handler is registered before MainActivity
     * sends its first request.
     */
    @BeforeClass
    public static void servers() throws Exception {
        StubHttp.start();
        Passport.install();
        Notices.install();
        SignUps.install();
        AppUpdate.install();
    }

    /** Later tests start logged out (the session lives in statics). */
    @After
    public void logOut() throws Exception {
        AppSession.logOut();
        AppSession.leaveOldScreens();
    }

    /** A logged-in start flags a new notice, then offers the nearest sign-in task and signs in. */
    @Test
    public void noticeFlagAndNearbySignIn() throws Exception {
        AppSession.logIn();
        Notices.send(Passport.account(Passport.DEFAULT_USER).custNum, "活动开始了", "", "a1");
        // The fix set below differs from this task by 0.0005 degrees in latitude and 0.0005 in
        // longitude, so the device stands next to the task.
        SignUps.Task task = SignUps.addTask("南京主场签到", "奥体中心", 32.0910, 118.8990, 500);

        // the device stands at the stadium
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(32.0905);
        here.setLongitude(118.8985);

        ActivityController<MainActivity> shell = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = shell.get();
        PopupWindow popup = null;
        // Each round is 20 ms of real sleep plus 100 ms of looper time, for at most 150 rounds.
        // The fix is simulated again every round, so a location listener that registers after the
        // first round still gets one. If no popup appears, popup stays null and the click below
        // throws.
        for (int t = 0; t < 150 && popup == null; t++) {
            Thread.sleep(20);
            shadowOf(lm).simulateLocation(here);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        }
        // This is checked only after the popup has appeared, which gives the notice reply time to
        // arrive and set the flag.
        assertTrue(App.getInstance().getPreferencesHelper().getBoolean("NOTICE_MSG_FLAG", false));
        popup.getContentView().findViewById(R.id.sign_btn).performClick();
        Intent next = null;
        // The sign button's reply arrives asynchronously. The loop waits up to 100 rounds of 20 ms
        // sleep plus 50 ms of looper time for main to start its next activity.
        for (int t = 0; t < 100 && next == null; t++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            next = shadowOf(main).getNextStartedActivity();
        }
        assertEquals(SignUpSuccessActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(task.signed.contains(Passport.account(Passport.DEFAULT_USER).custNum));
        shell.destroy(); // leaves the event bus
    }
}
