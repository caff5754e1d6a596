/*
 * Covers the app's start path. The welcome screen forwards either to the guide or to main, and the
 * guide's last page opens main. The main shell shows its tabs, exits on a double Back and opens
 * login on a logged-out event. Leaving the main screen sends page-view statistics. Only StubHttp
 * is started for the class. Before each test the static session is logged out and screens left by
 * earlier tests leave the event bus. splash() is the shared first step: it builds WelcomeActivity,
 * idles the main looper until that screen has started something, and returns the intent.
 */
package com.mivaro.football.logic.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.mivaro.football.AppSession;
import com.mivaro.football.App;
import com.mivaro.football.R;
import com.mivaro.football.common.Common;
import com.mivaro.football.logic.mine.activity.LoginActivity;
import com.android.volley.activity.DefaultApplication;
import com.android.volley.activity.PassportUnLoginEvent;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubs.StubHttp;
import stubs.stats.SaCollector;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void servers() throws Exception {
        StubHttp.start();
    }

    /** The app starts logged out; screens earlier tests left open leave the event bus. */
    @Before
    public void logOut() throws Exception {
        AppSession.logOut();
        AppSession.leaveOldScreens();
    }

    /**
     * Idles at most 50 × 100 ms = 5 s of looper time and stops as soon as an intent is queued.
     * Peeking leaves the intent in place, so getNextStartedActivity can still return it after the
     * finishing check.
     */
    private static Intent splash() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        for (int t = 0; t < 50 && shadowOf(welcome).peekNextStartedActivity() == null; t++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // The welcome screen must finish itself when it forwards, so Back from the next screen
        // does not return to it.
        assertTrue(welcome.isFinishing());
        return shadowOf(welcome).getNextStartedActivity();
    }

    /** The first start shows the guide; its last page opens main and later starts skip the guide. */
    @Test
    public void firstStartGoesThroughTheGuideOnce() {
        Intent next = splash();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_viewpager);
        assertEquals(4, pager.getAdapter().getCount());
        // This jumps to the last of the 4 pages (index 3) without animation. The idle then lets
        // the pager lay that page out before its button is looked up.
        pager.setCurrentItem(3, false);
        shadowOf(Looper.getMainLooper()).idle();
        View button = null;
        // Pages next to the current one are children of the pager too, so the button is chosen by
        // visibility. The loop keeps the last child whose guide button is visible.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View b = pager.getChildAt(i).findViewById(R.id.guide_list_item_btn);
            if (b.getVisibility() == View.VISIBLE) {
                button = b;
            }
        }
        button.performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        // Passing the guide writes IS_FIRST_LOGIN as false. Reading it with default true means the
        // assertion fails if the key was never written.
        assertFalse(App.getInstance().getPreferencesHelper().getBoolean("IS_FIRST_LOGIN", true));

        // A second splash in the same test goes straight to main, which shows that the stored flag
        // skips the guide.
        assertEquals(MainActivity.class.getName(), splash().getComponent().getClassName());
    }

    /** Five tabs; Back twice exits; a logged-out event opens login. */
    @Test
    public void mainShellTabsBackAndLoggedOut() {
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = first.get();
        shadowOf(Looper.getMainLooper()).idle();
        java.util.List<String> tabs = new java.util.ArrayList<>();
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            tabs.add(f.getClass().getSimpleName());
        }
        // containsAll accepts extra fragments besides the five tabs. The list is given as the
        // message so a failure shows what was found.
        assertTrue(tabs.toString(), tabs.containsAll(java.util.Arrays.asList("HomeFragment", "BiggieHomeFragment",
                "CircleHomeFragment", "DiscoveryFragment", "MineFragment")));

        // The first Back only shows the press-again toast and keeps the screen. The second Back,
        // given right after, finishes it.
        main.onBackPressedSupport();
        assertFalse(main.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("再按一次退出"));
        main.onBackPressedSupport();
        assertTrue(main.isFinishing());
        first.destroy();

        ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity again = second.get();
        Common.LAST_AUTH_TIME = 0; // no logged-out redirect in the last 5 s
        // The event is posted on the app-wide bus. The idle lets the second main screen handle it
        // on the main looper before its started intent is read.
        DefaultApplication.postEvent(new PassportUnLoginEvent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        second.destroy();
    }

    /** Leaving the main screen gives a page view for the activity and one for each of its tab fragments. */
    @Test
    public void mainScreenVisitGivesAPageViewPerActivityAndFragment() throws Exception {
        // Events already in the collector are counted into before, so only those after that index
        // are scanned. This keeps sign-ins and earlier tests out of the result.
        SaCollector.install();
        int before = SaCollector.events().size();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Pausing ends the visit, and the page events of the activity and its fragments are sent
        // then.
        main.pause();
        Set<String> expected = new HashSet<>(Arrays.asList(MainActivity.class.getName()));
        for (android.support.v4.app.Fragment f : main.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof com.mivaro.football.base.BaseFragment) {
                expected.add(f.getClass().getName());
            }
        }
        // The expected count is 6: MainActivity plus five BaseFragment tabs. If a tab is not a
        // BaseFragment, the test fails here before it waits.
        assertEquals(6, expected.size());
        Set<String> pages = new HashSet<>();
        // The events reach the collector asynchronously, so it polls for up to 200 × 50 ms = 10 s
        // of real time. Each round rescans everything from before, and pages is a set, so repeated
        // events count once.
        for (int t = 0; t < 200 && !pages.containsAll(expected); t++) {
            Thread.sleep(50);
            List<JsonObject> events = SaCollector.events();
            for (JsonObject event : events.subList(before, events.size())) {
                if ("page".equals(event.get("type").getAsString())) {
                    pages.add(event.get("page").getAsString());
                }
            }
        }
        assertTrue(pages.toString(), pages.containsAll(expected));
        main.destroy();
    }
}
