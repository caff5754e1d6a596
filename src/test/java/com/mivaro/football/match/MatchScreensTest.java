/*
 * Robolectric tests that drive the match screens against the StubHttp server, which has Passport,
 * MineServer and MatchServer routes installed. Each test builds a MatchListActivity with league()
 * and pumps the main looper through waitFor until network-driven views fill in. It then checks
 * view texts and row counts, counts matching requests in the StubHttp log, and builds the next
 * activity from the intent a click records. The server is started once for the class, so its
 * request log and routes are shared by every test. tapAsRefreshFails overrides a route for one
 * call and always reinstalls the MatchServer routes afterwards.
 */
package com.mivaro.football.match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.cookie.CookieJarManager;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.mivaro.football.R;
import com.mivaro.football.cache.SharedPreferencesManager;
import com.mivaro.football.logic.home.entity.Channel;
import com.mivaro.football.match.activity.MatchDetailActivity;
import com.mivaro.football.match.activity.MatchListActivity;
import com.mivaro.football.match.activity.TeamInfoActivity;
import com.mivaro.football.match.activity.TeamPlayerActivity;
import com.mivaro.football.match.fragment.AFCListFragment;
import com.mivaro.football.match.fragment.ClubInfoFragment;
import com.mivaro.football.match.fragment.MatchAnalyzeFragment;
import com.mivaro.football.match.fragment.MatchArrayFragment;
import com.mivaro.football.match.fragment.MatchDataFragment;
import com.mivaro.football.match.fragment.MatchListFragment;
import com.mivaro.football.match.fragment.MatchResultFragment;
import com.mivaro.football.match.fragment.PlayerDataFragment;
import com.mivaro.football.match.fragment.PlayerInfoFragment;
import com.mivaro.football.match.fragment.ShooterFragment;
import com.mivaro.football.match.fragment.SuperListFragment;
import com.mivaro.football.match.fragment.TeamInfoFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import stubs.Passport;
import stubs.StubHttp;
import stubs.match.MatchServer;
import stubs.mine.MineServer;

/**
 * The league screen as the home page's channel row opens it, its match list, the
 * match detail a row opens, the data tab, and the team and player pages the tables open, all on
 * the stand-in match backend.
 */
@RunWith(RobolectricTestRunner.class)
public class MatchScreensTest {

    @BeforeClass
    public static void server() throws Exception {
        // Runs once for the whole class, so every test shares one server, one set of routes and
        // one request log.
        StubHttp.start();
        Passport.install();
        MineServer.install();
        MatchServer.install();
    }

    /** Signs the member in on the passport stand-in through the app's cookie jar, as the login screen ends. */
    private static Passport.Account signIn(String username) throws Exception {
        // The display name takes the username from index 9: "13900000022" gives "22".
        Passport.Account me = Passport.addAccount(username, "球迷" + username.substring(9));
        // The login goes through a client built on the app's own cookie jar, so any session cookie
        // it receives is seen by the app's later requests; the body is closed only to release the
        // call.
        new OkHttpClient.Builder().cookieJar(CookieJarManager.getCookieJar()).build()
                .newCall(new Request.Builder().url(StubHttp.base() + "/ids/login")
                        .post(new FormBody.Builder().add("username", username).add("password2", "x").build()).build())
                .execute().body().close();
        // The preference flag is set here by hand; the HTTP login above does not write it.
        SharedPreferencesManager.putBoolean(SharedPreferencesManager.FileType.COMMON, "is_login", true);
        return me;
    }

    /** The league screen for the channel at index chosen, as MatchChannelView starts it. */
    private static MatchListActivity league(int chosen) {
        // Index 0 chooses the type "0" channel 中超, and index 1 the type "1" channel 亚冠.
        ArrayList<Channel> channels = new ArrayList<>(Arrays.asList(channel("1", "中超", "0"), channel("2", "亚冠", "1")));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MatchListActivity.class);
        // Both extras are keyed by simple class names: the full list under "Channel" and the
        // chosen entry under "MatchListActivity".
        intent.putParcelableArrayListExtra(Channel.class.getSimpleName(), channels);
        intent.putExtra(MatchListActivity.class.getSimpleName(), channels.get(chosen));
        // setup() runs the activity through create, start and resume, so its fragments exist on
        // return; their data arrives later, which is why callers use waitFor.
        return Robolectric.buildActivity(MatchListActivity.class, intent).setup().get();
    }

    private static Channel channel(String id, String name, String type) {
        Channel c = new Channel();
        c.id = id;
        c.name = name;
        c.type = type;
        return c;
    }

    private static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        // Each pass advances the looper clock 50 ms and sleeps 10 ms of real time so HTTP threads
        // can post their results. With at most 400 passes, that is 20 s of looper time and about 4
        // s of real sleep.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        // The condition is checked once more after the loop, so a condition that becomes true on
        // the last pass still succeeds.
        if (!done.getAsBoolean()) {
            fail("timed out waiting for " + what);
        }
    }

    private static <T extends Fragment> T fragment(FragmentActivity a, Class<T> type) {
        // Only fragments held directly by the activity's manager are checked, not child fragments;
        // the first instance of the type wins, and null means it is not attached yet.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    private static <T extends View> T find(View root, Class<T> type) {
        // Depth-first and pre-order, root included: the first matching view in child order is
        // returned, or null if none matches.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts shown under root, joined. */
    private static String texts(View root) {
        StringBuilder sb = new StringBuilder();
        // Only views currently shown count, and buttons count too since they are TextViews. Each
        // text is followed by '|', so labels "A" and "B" give "A|B|".
        if (root instanceof TextView && root.isShown()) {
            sb.append(((TextView) root).getText()).append('|');
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    private static int requests(String path, String param, String value) {
        // Counts requests with that exact path and that parameter value. Nothing here clears the
        // log, so callers either compare with a count taken earlier or test for more than zero.
        int n = 0;
        for (StubHttp.Req r : StubHttp.log()) {
            if (path.equals(r.path) && value.equals(r.param(param))) {
                n++;
            }
        }
        return n;
    }

    private static String listTexts(MatchListActivity a) {
        MatchListFragment list = fragment(a, MatchListFragment.class);
        // Returns "" while the fragment or its view is missing, so a waitFor condition keeps
        // polling instead of throwing.
        return list == null || list.getView() == null ? "" : texts(list.getView());
    }

    /** Three tabs, the match list first; the title's popup switches every tab to the cup. */
    @Test
    public void leagueScreenSwitchesLeague() throws Exception {
        MatchListActivity a = league(0);
        ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        // Item 1 is the page shown first, and it holds the match list.
        assertEquals(1, pager.getCurrentItem());
        TextView title = (TextView) a.findViewById(R.id.title_txt);
        assertEquals("中超", title.getText().toString());
        waitFor("league rows", () -> listTexts(a).contains("中超第"));

        // Taken before the switch so the last assertion proves exactly one new cup list request.
        int cupLists = requests("/snfs-data/match/list", "leagueId", "2");
        title.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        GridView grid = find(popup.getContentView(), GridView.class);
        // Position 1 of the popup grid is the second channel, 亚冠.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertEquals("亚冠", title.getText().toString());
        waitFor("cup rows", () -> listTexts(a).contains("亚冠"));
        assertEquals(cupLists + 1, requests("/snfs-data/match/list", "leagueId", "2"));
    }

    /** The mark collects a match; pulling down adds earlier days, the footer adds later ones. */
    @Test
    public void matchListPagesBothWaysAndCollects() throws Exception {
        // The collect call needs a signed-in member, and me.custNum identifies whose collection to
        // check.
        Passport.Account me = signIn("13900000022");
        MatchListActivity a = league(0);
        waitFor("first page", () -> listTexts(a).contains("中超第"));
        MatchListFragment list = fragment(a, MatchListFragment.class);
        RecyclerView rv = (RecyclerView) list.getView().findViewById(R.id.general_rv);
        // Baseline count, compared after the pull-down adds rows.
        int first = rv.getAdapter().getItemCount();
        assertTrue(requests("/snfs-data/match/list", "pageSize", "20") > 0);

        View mark = null;
        // Takes the first laid-out row whose mark button is shown; rows without one, or with it
        // hidden, are skipped.
        for (int i = 0; i < rv.getChildCount() && mark == null; i++) {
            View b = rv.getChildAt(i).findViewById(R.id.match_mark_btn);
            mark = b != null && b.isShown() ? b : null;
        }
        assertNotNull("a match to come on screen", mark);
        mark.performClick();
        waitFor("the collection", () -> {
            for (StubHttp.Req r : StubHttp.log()) {
                // Done once any save request's targetId is recorded in this member's collection
                // under type "1".
                if ("/snfs-member/member/collect/save".equals(r.path) && MineServer.collectionOf(me.custNum, "1", r.param("targetId")) != null) {
                    return true;
                }
            }
            return false;
        });

        // a pull-down's rows merge only while its refresh shows (500 ms on the looper's clock): idle without time passing
        list.getPullLayout().autoRefresh(true);
        // idle() runs only tasks already due and does not move the clock. waitFor would move it 50
        // ms per pass and close the 500 ms window after ten passes.
        for (int i = 0; i < 400 && rv.getAdapter().getItemCount() == first; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        int afterDown = rv.getAdapter().getItemCount();
        assertTrue("earlier days", afterDown > first);
        // Some request carried timeSort 0, which is the request the pull-down made.
        assertTrue(requests("/snfs-data/match/list", "timeSort", "0") > 0);

        // The last position after the pull-down is the footer. The wait also needs the refresh to
        // have ended, so its click is not taken as part of the refresh.
        rv.scrollToPosition(afterDown - 1);
        waitFor("the load-more footer", () -> !list.getPullLayout().isRefreshing()
                && rv.getLayoutManager().findViewByPosition(afterDown - 1) != null);
        // The footer's first TextView takes the click that loads later days.
        find(rv.getLayoutManager().findViewByPosition(afterDown - 1), TextView.class).performClick();
        waitFor("later days", () -> rv.getAdapter().getItemCount() > afterDown);
    }

    /** A finished match opened from its row shows events, statistics, line-ups and analysis. */
    @Test
    public void matchDetailShowsAllTabs() throws Exception {
        MatchListActivity a = league(0);
        waitFor("rows", () -> listTexts(a).contains("中超第"));
        RecyclerView rv = (RecyclerView) fragment(a, MatchListFragment.class).getView().findViewById(R.id.general_rv);
        // Scrolls back to the top and idles so the earliest rows, where finished matches sit, get
        // laid out.
        rv.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        View finished = null;
        for (int i = 0; i < rv.getChildCount() && finished == null; i++) {
            // A row counts as finished when any shown text contains the __match_end string.
            if (texts(rv.getChildAt(i)).contains(a.getString(R.string.__match_end))) {
                finished = rv.getChildAt(i);
            }
        }
        assertNotNull("a finished match on screen", finished);
        finished.performClick();
        // Robolectric only records the started intent, so the detail activity is built from that
        // intent by hand.
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(MatchDetailActivity.class.getName(), open.getComponent().getClassName());

        MatchDetailActivity d = Robolectric.buildActivity(MatchDetailActivity.class, open).setup().get();
        waitFor("events and statistics", () -> {
            MatchResultFragment f = fragment(d, MatchResultFragment.class);
            // The events and statistics tab is ready when its expandable list reports two groups.
            return f != null && f.getView() != null && groups(f.getView()) == 2;
        });
        ViewPager pager = (ViewPager) d.findViewById(R.id.match_detail_viewpager);
        pager.setCurrentItem(1);
        waitFor("line-ups", () -> {
            MatchArrayFragment f = fragment(d, MatchArrayFragment.class);
            // More than one entry in the line-up list is required, not just a non-null adapter.
            return f != null && f.getView() != null && find(f.getView(), ListView.class).getAdapter() != null
                    && find(f.getView(), ListView.class).getAdapter().getCount() > 1;
        });
        pager.setCurrentItem(2);
        waitFor("analysis", () -> {
            MatchAnalyzeFragment f = fragment(d, MatchAnalyzeFragment.class);
            // The analysis tab is expected to have three groups.
            return f != null && f.getView() != null && groups(f.getView()) == 3;
        });
    }

    private static int groups(View root) {
        ExpandableListView list = find(root, ExpandableListView.class);
        // Returns -1 while the list or its adapter is missing, so a wait for a real count cannot
        // match early.
        return list == null || list.getExpandableListAdapter() == null ? -1 : list.getExpandableListAdapter().getGroupCount();
    }

    /**
     * Counts groups for an expandable list, otherwise data rows of a plain list: an adapter count
     * of 12 with one header and one footer gives 10. Returns -1 for a missing fragment, view or
     * adapter.
     */
    private static int rows(Fragment f) {
        if (f == null || f.getView() == null) {
            return -1;
        }
        ExpandableListView e = find(f.getView(), ExpandableListView.class);
        if (e != null) {
            return e.getExpandableListAdapter() == null ? -1 : e.getExpandableListAdapter().getGroupCount();
        }
        ListView l = find(f.getView(), ListView.class);
        return l == null || l.getAdapter() == null ? -1 : l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
    }

    /** The data tab shows the league table, scorers and assists; a cup shows its rounds. */
    @Test
    public void leagueDataTables() throws Exception {
        MatchListActivity a = league(0);
        ((ViewPager) a.findViewById(R.id.viewpager)).setCurrentItem(2);
        // The league table is ready at exactly ten team rows.
        waitFor("league table", () -> rows(fragment(a, SuperListFragment.class)) == 10);
        MatchDataFragment data = fragment(a, MatchDataFragment.class);
        data.getView().findViewById(R.id.btn_shooter).performClick();
        waitFor("scorers", () -> rows(fragment(a, ShooterFragment.class)) > 0);
        assertTrue(requests("/snfs-data/data/goalsboard", "leagueId", "1") > 0);
        data.getView().findViewById(R.id.btn_assit).performClick();
        // Both conditions are needed: the ShooterFragment may still show scorer rows before the
        // assist request has been made.
        waitFor("assists", () -> requests("/snfs-data/data/assist", "leagueId", "1") > 0
                && rows(fragment(a, ShooterFragment.class)) > 0);

        // A second activity, opened on the cup channel, is checked the same way on its data tab.
        MatchListActivity cup = league(1);
        ((ViewPager) cup.findViewById(R.id.viewpager)).setCurrentItem(2);
        waitFor("cup rounds", () -> rows(fragment(cup, AFCListFragment.class)) == 3);
    }

    /** A table row opens the team: squad by role, its matches and the club's data. */
    @Test
    public void teamPage() throws Exception {
        MatchListActivity a = league(0);
        ((ViewPager) a.findViewById(R.id.viewpager)).setCurrentItem(2);
        waitFor("league table", () -> rows(fragment(a, SuperListFragment.class)) == 10);
        ListView table = find(fragment(a, SuperListFragment.class).getView(), ListView.class);
        // The first data row sits right after any header views. getView builds that row fresh with
        // no recycled view, and the position doubles as its id.
        int row = table.getHeaderViewsCount();
        table.performItemClick(table.getAdapter().getView(row, null, table), row, row);
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(TeamInfoActivity.class.getName(), open.getComponent().getClassName());

        // The team activity is built from the recorded intent; the squad list is ready at five
        // groups.
        TeamInfoActivity t = Robolectric.buildActivity(TeamInfoActivity.class, open).setup().get();
        waitFor("squad", () -> rows(fragment(t, TeamInfoFragment.class)) == 5);
        assertTrue(t.getRemarkTv().getText().toString().startsWith("Team "));
        ViewPager pager = (ViewPager) t.findViewById(R.id.team_info_viewpager);
        pager.setCurrentItem(1);
        waitFor("team matches", () -> {
            MatchListFragment f = fragment(t, MatchListFragment.class);
            // Any shown text containing 第 is taken as the team's match rows having loaded.
            return f != null && f.getView() != null && texts(f.getView()).contains("第");
        });
        pager.setCurrentItem(2);
        waitFor("club data", () -> {
            ClubInfoFragment f = fragment(t, ClubInfoFragment.class);
            // The club page is ready once its texts include the "@club.local" domain.
            return f != null && f.getView() != null && texts(f.getView()).contains("@club.local");
        });
    }

    /** A table row tapped as a pulled refresh fails still opens its team: the table shown stays the last good one. */
    @Test
    public void tableRowTappedAsARefreshFailsOpensItsTeam() throws Exception {
        MatchListActivity a = league(0);
        ((ViewPager) a.findViewById(R.id.viewpager)).setCurrentItem(2);
        waitFor("league table", () -> rows(fragment(a, SuperListFragment.class)) == 10);
        ListView table = find(fragment(a, SuperListFragment.class).getView(), ListView.class);
        // The tap goes to the first data row while the scoreboard refresh fails.
        tapAsRefreshFails(table, "/snfs-data/data/scoreboard/league");
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(TeamInfoActivity.class.getName(), open.getComponent().getClassName());
    }

    /**
     * Taps the list's first row, then pulls a refresh that the backend refuses; the refusal comes
     * before the tap's click, which runs once the pressed state has shown.
     */
    private static void tapAsRefreshFails(ListView list, String path) throws Exception {
        // Every request to this path now gets the failure with code "0500" until the finally block
        // restores the MatchServer routes.
        StubHttp.route(path, req -> StubHttp.fail("0500", "系统繁忙"));
        try {
            View row = list.getChildAt(list.getHeaderViewsCount());
            // The tap lands in the centre of the row, in list coordinates, since the events go to
            // the list.
            int x = row.getLeft() + row.getWidth() / 2;
            int y = row.getTop() + row.getHeight() / 2;
            long now = android.os.SystemClock.uptimeMillis();
            // DOWN and UP carry the same time, so the list sees a short tap and not a long press.
            list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
            // The log size before the refresh lets the loop wait for the refresh's own request.
            int before = StubHttp.log().size();
            ((PtrFrameLayout) list.getParent()).autoRefresh(true);
            // Loops until a new request is logged and the list is no longer visible, using idle()
            // so no delayed work runs early.
            for (int i = 0; i < 400 && (StubHttp.log().size() == before || list.getVisibility() == View.VISIBLE); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            // A failed refresh leaves the list GONE.
            assertEquals(View.GONE, list.getVisibility());
            // Moving the clock 100 ms lets the tap's pending click run now, after the failure has
            // been handled.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        } finally {
            // The routes are reinstalled even when an assertion fails, so later tests get normal
            // responses.
            MatchServer.install();
        }
    }

    /** A scorer row opens the player: his season data, one row per competition, and his profile. */
    @Test
    public void playerPage() throws Exception {
        MatchListActivity a = league(0);
        ((ViewPager) a.findViewById(R.id.viewpager)).setCurrentItem(2);
        waitFor("table", () -> rows(fragment(a, SuperListFragment.class)) == 10);
        fragment(a, MatchDataFragment.class).getView().findViewById(R.id.btn_shooter).performClick();
        waitFor("scorers", () -> rows(fragment(a, ShooterFragment.class)) > 0);
        ListView scorers = find(fragment(a, ShooterFragment.class).getView(), ListView.class);
        // The first scorer row, found past the headers in the same way as the table row in
        // teamPage.
        int row = scorers.getHeaderViewsCount();
        scorers.performItemClick(scorers.getAdapter().getView(row, null, scorers), row, row);
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(TeamPlayerActivity.class.getName(), open.getComponent().getClassName());

        TeamPlayerActivity p = Robolectric.buildActivity(TeamPlayerActivity.class, open).setup().get();
        // The player data list is ready at two groups, one for each competition.
        waitFor("player data", () -> rows(fragment(p, PlayerDataFragment.class)) == 2);
        // league and cup: each competition's header with its one summary row
        assertEquals(4, find(fragment(p, PlayerDataFragment.class).getView(), ExpandableListView.class).getCount());
        TextView detail = (TextView) p.findViewById(R.id.team_player_detail_info);
        // Expects four slash-separated parts: digits then 岁, text then 队, digits then 号, then any
        // text.
        assertTrue(detail.getText().toString().matches("\\d+岁/.+队/\\d+号/.+"));
        ((ViewPager) p.findViewById(R.id.team_player_viewpager)).setCurrentItem(1);
        // The profile tab is on pager page 1 and loads on its own.
        waitFor("profile", () -> rows(fragment(p, PlayerInfoFragment.class)) > 0);
    }

    /** A scorer tapped as a pulled refresh fails still opens that player. */
    @Test
    public void scorerTappedAsARefreshFailsOpensThePlayer() throws Exception {
        MatchListActivity a = league(0);
        ((ViewPager) a.findViewById(R.id.viewpager)).setCurrentItem(2);
        waitFor("table", () -> rows(fragment(a, SuperListFragment.class)) == 10);
        fragment(a, MatchDataFragment.class).getView().findViewById(R.id.btn_shooter).performClick();
        waitFor("scorers", () -> rows(fragment(a, ShooterFragment.class)) > 0);
        // The same failing-refresh tap as for the table, on the scorer list with the goalsboard
        // path.
        tapAsRefreshFails(find(fragment(a, ShooterFragment.class).getView(), ListView.class), "/snfs-data/data/goalsboard");
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(TeamPlayerActivity.class.getName(), open.getComponent().getClassName());
    }
}
