/*
 * Drives the home tab and the news detail screens under Robolectric. Each test builds a screen and
 * checks what it shows, which screen it starts and which requests HomeTests recorded. The servers
 * start once for the class, and each test runs logged in with AppSession.logOut after it. homeView
 * reaches the home fragment's view inside the main activity, and text reads a TextView by id.
 * Screens are chained the way the app chains them: the next screen is opened with the intent the
 * first one started. Results go back through receiveResult with the same request intent.
 */
package com.mivaro.football.logic.home;

import com.mivaro.football.AppSession;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivaro.football.R;
import com.mivaro.football.logic.home.activity.InfoNormalDetailActivity;
import com.mivaro.football.logic.home.activity.InfoPictDetailActivity;
import com.mivaro.football.logic.home.activity.InfoVideoDetailActivity;
import com.mivaro.football.logic.home.activity.RemarkAllActivity;
import com.mivaro.football.logic.home.fragment.HomeFragment;
import com.mivaro.football.logic.home.fragment.MatchInfoFragment;
import com.mivaro.football.logic.main.MainActivity;
import com.mivaro.football.match.activity.MatchListActivity;
import com.mivaro.mobile.util.MD5Util;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.Passport;
import stubs.home.RemarkServer;

/** The home feed, channel news and the news details with their remarks. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {

    /**
     * Static and class-wide, so HomeTests.servers runs a single time before the first test rather
     * than before each one.
     */
    @BeforeClass
    public static void servers() throws Exception {
        HomeTests.servers();
    }

    /**
     * Runs before each test so every screen opens logged in. Collecting and replying depend on
     * this.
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
     * setup runs create, start and resume and makes the window visible before the activity is
     * returned.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Looks only at the main activity's top-level fragments, not at nested ones. It fails the test
     * at once when no HomeFragment is among them.
     */
    private static View homeView(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no home tab");
    }

    /**
     * A ClassCastException follows if the view is not a TextView, and a NullPointerException if
     * the id is not found on the screen.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The home tab lists the feed; a picture news row opens the picture detail of that news. */
    @Test
    public void homeFeedOpensNews() throws Exception {
        // homeView is called right after setup, so the home fragment is already attached. The row
        // '训练营开放日图集' must open the picture detail with news id n2.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View home = homeView(main);
        HomeTests.until(() -> HomeTests.row(HomeTests.list(home), "训练营开放日图集") != null);
        HomeTests.row(HomeTests.list(home), "训练营开放日图集").performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(InfoPictDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("n2", next.getStringExtra("id"));
    }

    /** A channel of the home header opens its match list, whose news tab lists that channel's news. */
    @Test
    public void channelNewsList() throws Exception {
        // The channel row '中超' appears only once the header has loaded, hence the wait.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View home = homeView(main);
        HomeTests.until(() -> HomeTests.row((ViewGroup) home.findViewById(R.id.channel_view), "中超") != null);
        assertNull(home.findViewById(R.id.channel_view).getAnimation()); // drawing sees no running animation
        // Tapping the first channel starts the match list. The list is opened with that intent so
        // that it gets the channel.
        GridView channels = (GridView) home.findViewById(R.id.match_channel_gridview);
        channels.performItemClick(channels.getChildAt(0), 0, 0);
        MatchListActivity matches = open(MatchListActivity.class, shadowOf(main).getNextStartedActivity());
        View news = null;
        // The loop keeps the last MatchInfoFragment found. Its view is copied into a final local
        // so the lambda can read it.
        for (Fragment f : matches.getSupportFragmentManager().getFragments()) {
            if (f instanceof MatchInfoFragment) {
                news = f.getView();
            }
        }
        final View list = news;
        // '新闻8' being listed while '新闻9' is absent shows that the list holds only that channel's
        // news.
        HomeTests.until(() -> HomeTests.row(HomeTests.list(list), "新闻8") != null);
        assertEquals(null, HomeTests.row(HomeTests.list(list), "新闻9"));
    }

    /** The text news shows its body and first remarks; collect marks it; all remarks page the rest. */
    @Test
    public void textNewsWithRemarksAndCollect() throws Exception {
        // The detail shows only its first remarks: '第7条评论' is among them but '第1条评论' is not.
        final InfoNormalDetailActivity news = open(InfoNormalDetailActivity.class, new Intent().putExtra("id", "n1"));
        HomeTests.until(() -> "中超第12轮前瞻".equals(text(news, R.id.info_title)));
        assertNotNull(HomeTests.rowShown(news, "第7条评论"));
        assertEquals(null, HomeTests.row(HomeTests.list(news.getWindow().getDecorView()), "第1条评论"));
        // The collect request may arrive after the click, so the test waits for one with targetId
        // n1.
        news.findViewById(R.id.collect_layout).performClick();
        HomeTests.until(() -> !HomeTests.requests("/snfs-member/member/collect/save", "targetId", "n1").isEmpty());

        // The remark count area starts the all-remarks screen, which must show the older '第1条评论'
        // as well.
        news.findViewById(R.id.remark_count_layout).performClick();
        Intent all = shadowOf(news).getNextStartedActivity();
        assertEquals(RemarkAllActivity.class.getName(), all.getComponent().getClassName());
        RemarkAllActivity remarks = open(RemarkAllActivity.class, all);
        assertNotNull(HomeTests.rowShown(remarks, "第1条评论"));
        // a reply made there comes back to the news: its count and first remarks take it
        int count = Integer.parseInt(text(news, R.id.remark_count_tv));
        // Tapping a remark row opens an options popup. Its op_reply_rl entry starts a reply to
        // that remark, which sendRemark then fills and sends.
        HomeTests.rowShown(remarks, "第1条评论").performClick();
        HomeTests.until(() -> shadowOf(remarks.getApplication()).getLatestPopupWindow() != null);
        shadowOf(remarks.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.op_reply_rl).performClick();
        HomeTests.sendRemark(remarks, "说得对");
        HomeTests.rowShown(remarks, "说得对");
        // Back sets the result on the remarks screen, but it is not delivered on its own.
        // receiveResult hands the news screen the original request intent, the code and the data.
        remarks.onBackPressed();
        shadowOf(news).receiveResult(all, shadowOf(remarks).getResultCode(), shadowOf(remarks).getResultIntent());
        // The news must raise its count by exactly one over the value read before the reply, and
        // must list the reply among its first remarks.
        assertEquals(String.valueOf(count + 1), text(news, R.id.remark_count_tv));
        assertNotNull(HomeTests.rowShown(news, "说得对"));
        // opened again, the news lists the reply with the time it was made
        InfoNormalDetailActivity again = open(InfoNormalDetailActivity.class, new Intent().putExtra("id", "n1"));
        // The reply's time must begin with today's date in yyyy-MM-dd form. The assertion message
        // is the shown text, so a failure prints what was on screen.
        TextView time = (TextView) HomeTests.rowShown(again, "说得对").findViewById(R.id.user_time);
        assertTrue(time.getText().toString(), time.getText().toString().startsWith(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date())));
    }

    /** The text news' picture window saves the picture tapped, also after another one was viewed. */
    @Test
    public void textNewsPictureWindowSavesTappedPicture() throws Exception {
        // The detail must have loaded before its web view holds the page. The script interface the
        // page uses is then taken from the shadow web view and called directly, as the page script
        // would.
        final InfoNormalDetailActivity news = open(InfoNormalDetailActivity.class, new Intent().putExtra("id", "n1"));
        HomeTests.until(() -> "中超第12轮前瞻".equals(text(news, R.id.info_title)));
        ShadowWebView page = shadowOf((WebView) news.findViewById(R.id.info_content));
        // the page's script hands over its pictures; the reader taps the second, closes it, then taps the first
        InfoNormalDetailActivity.SNJsInterface script = (InfoNormalDetailActivity.SNJsInterface) page.getJavascriptInterface("suning");
        List<String> imgs = new ArrayList<>();
        // Each img src in the loaded HTML is collected in order and reported through readImageUrl,
        // the way the page hands over its pictures.
        for (Matcher m = Pattern.compile("<img src=\"([^\"]+)\"").matcher(page.getLastLoadDataWithBaseURL().data); m.find(); ) {
            imgs.add(m.group(1));
            script.readImageUrl(m.group(1));
        }
        // The window object taken after the second picture is kept. Save is clicked on it after
        // the first picture was opened, so the save must follow the picture tapped last.
        script.openImage(imgs.get(1));
        PopupWindow window = shadowOf(news.getApplication()).getLatestPopupWindow();
        window.dismiss();
        script.openImage(imgs.get(0));
        window.getContentView().findViewById(R.id.save).performClick();
        // The toast must end with the name that MD5Util.getMD5 makes from the first picture's URL
        // plus '.jpg'. String.valueOf turns a missing toast into 'null' instead of throwing.
        HomeTests.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith(MD5Util.getMD5(imgs.get(0)) + ".jpg"));
    }

    /** All remarks of a news with more than a page: the footer appends the older ones below the first 20. */
    @Test
    public void allRemarksPageOn() throws Exception {
        // 25 remarks on n9 are more than a page of 20. The first page of all remarks runs from
        // '楼下第25条' down to '楼下第6条', and '第5条' to '第1条' need the footer.
        for (int i = 1; i <= 25; i++) {
            RemarkServer.add("/snfs-data", "n9", Passport.account(Passport.DEFAULT_USER).custNum, "楼下第" + i + "条", null);
        }
        final InfoNormalDetailActivity news = open(InfoNormalDetailActivity.class, new Intent().putExtra("id", "n9"));
        HomeTests.rowShown(news, "楼下第25条");
        news.findViewById(R.id.remark_count_layout).performClick();
        RemarkAllActivity remarks = open(RemarkAllActivity.class, shadowOf(news).getNextStartedActivity());
        HomeTests.rowShown(remarks, "楼下第6条");
        assertNull(HomeTests.row(HomeTests.list(remarks.getWindow().getDecorView()), "楼下第5条"));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the first page's refresh ends
        // The footer is found as a list row by its text. The clickable view is then looked up
        // again inside it.
        ViewGroup footer = (ViewGroup) HomeTests.row(HomeTests.list(remarks.getWindow().getDecorView()), "点击加载更多");
        HomeTests.row(footer, "点击加载更多").performClick();
        // The oldest remark appears while '楼下第25条' is still listed, so the second page was
        // appended rather than swapped in.
        assertNotNull(HomeTests.rowShown(remarks, "楼下第1条"));
        assertNotNull(HomeTests.row(HomeTests.list(remarks.getWindow().getDecorView()), "楼下第25条"));
    }

    /** The picture news shows "1/n" with the first caption; paging moves both on. */
    @Test
    public void pictureNewsGallery() throws Exception {
        // The caption is filled once loaded. With spaces removed, the position text must start
        // with '1/4'.
        final InfoPictDetailActivity pict = open(InfoPictDetailActivity.class, new Intent().putExtra("id", "n2"));
        HomeTests.until(() -> text(pict, R.id.pict_description).contains("第1张"));
        assertTrue(text(pict, R.id.pos).replace(" ", "").startsWith("1/4"));
        ((ViewPager) pict.findViewById(R.id.pager)).setCurrentItem(2);
        // Moving the pager to index 2 must move the caption on to the third picture.
        HomeTests.until(() -> text(pict, R.id.pict_description).contains("第3张"));
    }

    /** The video news shows its title and related videos; tapping one loads that video. */
    @Test
    public void videoNewsWithRelated() throws Exception {
        // The title shows once loaded. The related list fills later, hence the separate wait for a
        // first child.
        final InfoVideoDetailActivity video = open(InfoVideoDetailActivity.class, new Intent().putExtra("id", "n3"));
        HomeTests.until(() -> "进球集锦".equals(text(video, R.id.info_title)));
        final ViewGroup related = (ViewGroup) video.findViewById(R.id.related_list);
        HomeTests.until(() -> related.getChildCount() > 0);
        // The row and its index are passed to performItemClick as a tap would pass them. The
        // screen then reloads with '新闻8' as its title.
        View row = HomeTests.row(related, "新闻8");
        ((AdapterView<?>) related).performItemClick(row, related.indexOfChild(row), 0);
        HomeTests.until(() -> "新闻8".equals(text(video, R.id.info_title)));
    }
}
