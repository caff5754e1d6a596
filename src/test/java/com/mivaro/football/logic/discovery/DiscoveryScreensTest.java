/*
 * Drives the discovery tab and the screens its modules open under Robolectric. Each test builds a
 * screen through open, acts on its views, and checks the next started intent, the shown rows,
 * toasts and the requests recorded through HomeTests. The servers start once for the class, and
 * each test logs in first and logs out after. Where the next screen matters, it is opened with the
 * very intent the previous screen started, so its extras are exactly what the app passed. Location
 * screens are fed a fix through HomeTests.gpsAt after the relevant screen is open or the relevant
 * button is tapped.
 */
package com.mivaro.football.logic.discovery;

import java.util.concurrent.TimeUnit;
import org.robolectric.shadows.ShadowLooper;
import com.mivaro.football.AppSession;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.mivaro.football.R;
import com.mivaro.football.base.UnifyWebViewActivity;
import com.mivaro.football.logic.discovery.activity.ActionApplyActivity;
import com.mivaro.football.logic.discovery.activity.ActionDetailActivity;
import com.mivaro.football.logic.discovery.activity.ActionListActivity;
import com.mivaro.football.logic.discovery.activity.ActionLocationMapActivity;
import com.mivaro.football.logic.discovery.activity.FunnyGuessActivity;
import com.mivaro.football.logic.discovery.activity.MemberPublicActivity;
import com.mivaro.football.logic.discovery.activity.MyFunnyGuessActivity;
import com.mivaro.football.logic.discovery.activity.MySignUpListActivity;
import com.mivaro.football.logic.discovery.activity.PeopleNearbyActivity;
import com.mivaro.football.logic.discovery.activity.SignUpListActivity;
import com.mivaro.football.logic.discovery.activity.SignUpSuccessActivity;
import com.mivaro.football.logic.home.HomeTests;
import com.mivaro.football.logic.main.MainActivity;
import com.mivaro.football.logic.mine.MineScreens;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;

import stubs.StubHttp;

/** The discovery tab and the screens its modules open, on the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DiscoveryScreensTest {

    /**
     * Static and class-wide, so the servers are set up one time before the first test rather than
     * before each one.
     */
    @BeforeClass
    public static void servers() throws Exception {
        HomeTests.servers();
    }

    /**
     * Runs before each test so every screen opens with a logged-in session.
     */
    @Before
    public void app() throws Exception {
        HomeTests.login();
    }

    /**
     * Ends the session after each test so that a login cannot carry over into the next test.
     */
    @After
    public void logOut() {
        AppSession.logOut();
    }

    /**
     * setup runs create, start and resume and makes the window visible, so views and first loads
     * exist when the caller gets the activity.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The discovery tab lists the module groups with a red point each until a module is opened. */
    @Test
    public void modulesShowWithRedPointsAndOpenTheirScreens() throws Exception {
        // Child 3 of the bottom bar is taken as the discovery tab. Its module groups are added to
        // discovery_layout later, hence the wait for a first child.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.bottom_bar)).getChildAt(3).performClick();
        final ViewGroup list = (ViewGroup) main.findViewById(R.id.discovery_layout);
        HomeTests.until(() -> list.getChildCount() > 0);
        // The first group must be '活动' and must start with its red point visible. After the click,
        // the point on that same view must be gone, so the click itself clears it.
        View first = list.getChildAt(0);
        assertEquals("活动", ((TextView) first.findViewById(R.id.dis_name)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.red_point).getVisibility());
        first.performClick();
        assertEquals(ActionListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.GONE, first.findViewById(R.id.red_point).getVisibility());
    }

    /** The activities list pages in the activities; a tap opens the detail of that activity. */
    @Test
    public void activitiesListOpensTheTappedActivity() throws Exception {
        // The tapped row's id must reach the detail through the 'activityId' extra; '球迷节5' is
        // expected to carry a5.
        ActionListActivity list = open(ActionListActivity.class, new Intent());
        HomeTests.rowShown(list, "球迷节5").performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(ActionDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("a5", next.getStringExtra("activityId"));
    }

    /** The detail shows the activity, its place on the map screen, its members and the apply form. */
    @Test
    public void activityDetailOpensMapMembersAndApplyForm() throws Exception {
        // The detail fills its title once loaded, so the later clicks wait for '球迷节1'.
        final ActionDetailActivity detail = open(ActionDetailActivity.class,
                new Intent().putExtra("activityId", "a1"));
        HomeTests.until(() -> "球迷节1".equals(((TextView) detail.findViewById(R.id.action_title)).getText().toString()));
        // The map intent is both checked and used to open the map screen. That screen must show
        // the latitude the intent carried inside its location_tv text.
        detail.findViewById(R.id.check_map_layout).performClick();
        Intent map = shadowOf(detail).getNextStartedActivity();
        assertEquals(ActionLocationMapActivity.class.getName(), map.getComponent().getClassName());
        ActionLocationMapActivity place = open(ActionLocationMapActivity.class, map);
        assertTrue(((TextView) place.findViewById(R.id.location_tv)).getText().toString()
                .contains(map.getStringExtra("latitude")));

        // The members screen is opened straight from the intent the detail started. The row '球迷2'
        // shows that the members were loaded for a1.
        detail.findViewById(R.id.pass_member_layout).performClick();
        MemberPublicActivity members = open(MemberPublicActivity.class, shadowOf(detail).getNextStartedActivity());
        assertNotNull(HomeTests.rowShown(members, "球迷2"));

        // The apply intent must hand the form both the activity's signupCondition '12345' and its
        // id.
        detail.findViewById(R.id.apply_btn).performClick();
        Intent apply = shadowOf(detail).getNextStartedActivity();
        assertEquals(ActionApplyActivity.class.getName(), apply.getComponent().getClassName());
        assertEquals("12345", apply.getStringExtra("signupCondition"));
        assertEquals("a1", apply.getStringExtra("activityId"));
    }

    /** A wrong phone number stops the form; a right one applies with its picture and hands back isAdd. */
    @Test
    public void applyFormChecksThePhoneThenApplies() throws Exception {
        // The form is opened with an empty signupCondition. A name, a phone number and one picture
        // are then filled in.
        ActionApplyActivity form = open(ActionApplyActivity.class, new Intent()
                .putExtra("signupCondition", "").putExtra("activityId", "a6"));
        ((EditText) form.findViewById(R.id.name_et)).setText("张小三");
        ((GridView) form.findViewById(R.id.pub_danamic_rv)).performItemClick(null, 0, 0);
        // Item 0 of the picture grid starts the picker. Its result is answered with one picked
        // file under SELECTED_PHOTOS.
        ArrayList<String> picked = new ArrayList<>(Collections.singletonList(MineScreens.picture("apply.png")));
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("SELECTED_PHOTOS", picked));
        ((EditText) form.findViewById(R.id.phone_et)).setText("2391234567");
        // '2391234567' has ten digits and does not start with 1. The form must stop with the phone
        // toast and send no signup request.
        form.findViewById(R.id.confirm_btn).performClick();
        assertEquals("请填写以1位开头的11位手机号", ShadowToast.getTextOfLatestToast());
        assertTrue(HomeTests.requests("/snfs-club/activity/signup/save", "activityId", "a6").isEmpty());

        ((EditText) form.findViewById(R.id.phone_et)).setText("13912345678");
        // '13912345678' has eleven digits and starts with 1. The form then sends and finishes with
        // RESULT_OK and isAdd set to true.
        form.findViewById(R.id.confirm_btn).performClick();
        HomeTests.until(form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        assertTrue(shadowOf(form).getResultIntent().getBooleanExtra("isAdd", false));
        // The request is matched by activityId a6 and must carry the typed name and exactly one
        // picture.
        StubHttp.Req save = HomeTests.requests("/snfs-club/activity/signup/save", "activityId", "a6").get(0);
        assertEquals("张小三", save.param("name"));
        assertEquals(1, HomeTests.pictures(save));
    }

    /** A guess opens its H5 page with its title; "my guesses" lists those taken part in. */
    @Test
    public void guessOpensItsPage() throws Exception {
        // The web screen learns from the extras both its header title and the page to load. The
        // address is checked only by its ending.
        FunnyGuessActivity guesses = open(FunnyGuessActivity.class, new Intent());
        HomeTests.rowShown(guesses, "竞猜3").performClick();
        Intent page = shadowOf(guesses).getNextStartedActivity();
        assertEquals(UnifyWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("竞猜3", page.getStringExtra("funnyTitle"));
        assertTrue(page.getStringExtra("loadUrl").endsWith("guess-g3"));

        // My guesses lists only those taken part in: '竞猜2' must be shown and '竞猜3' absent.
        MyFunnyGuessActivity mine = open(MyFunnyGuessActivity.class, new Intent());
        assertNotNull(HomeTests.rowShown(mine, "竞猜2"));
        assertNull(HomeTests.row(HomeTests.list(mine.getWindow().getDecorView()), "竞猜3"));
    }

    /** Signing a task takes a location fix, signs in and opens the success page; my sign-ins list it. */
    @Test
    public void signInAtTheTaskPlace() throws Exception {
        // The task row has its own sign button. The location fix is supplied only after that
        // button is clicked.
        SignUpListActivity tasks = open(SignUpListActivity.class, new Intent());
        View row = HomeTests.rowShown(tasks, "主场签到4");
        row.findViewById(R.id.sign_up_btn).performClick();
        HomeTests.gpsAt(32.1309, 118.8988);
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity just below
        // still returns it.
        HomeTests.until(() -> shadowOf(tasks).peekNextStartedActivity() != null);
        Intent success = shadowOf(tasks).getNextStartedActivity();
        assertEquals(SignUpSuccessActivity.class.getName(), success.getComponent().getClassName());
        // Opening the success page with its own intent checks that it can be built from what the
        // list passed.
        open(SignUpSuccessActivity.class, success);

        // The task that was just signed must now appear in my sign-ins.
        MySignUpListActivity mine = open(MySignUpListActivity.class, new Intent());
        assertNotNull(HomeTests.rowShown(mine, "主场签到4"));
    }

    /** People nearby, nearest first after a location fix; the gender filter asks again. */
    @Test
    public void peopleNearbyByGender() throws Exception {
        // The fix is supplied once the screen is open, and '小芳' must then be listed.
        PeopleNearbyActivity nearby = open(PeopleNearbyActivity.class, new Intent());
        HomeTests.gpsAt(32.0909, 118.8988);
        HomeTests.rowShown(nearby, "小芳");
        // the refresh header shows at least 500 ms; a filter chosen while it shows starts no new refresh
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        // right_layout opens the gender filter as a popup. Its btn_2 is expected to ask for gender
        // 0, as the nearSearch request checked at the end shows.
        nearby.findViewById(R.id.right_layout).performClick();
        shadowOf(nearby.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_2).performClick();
        // '小芳' leaving the list shows that the filtered reload replaced the earlier rows. '大壮'
        // must be in the new list, and exactly one nearSearch request must have carried gender 0.
        HomeTests.until(() -> HomeTests.row(HomeTests.list(nearby.getWindow().getDecorView()), "小芳") == null);
        assertNotNull(HomeTests.rowShown(nearby, "大壮"));
        assertEquals(1, HomeTests.requests("/snfs-member/member/baseinfo/nearSearch", "gender", "0").size());
    }
}
