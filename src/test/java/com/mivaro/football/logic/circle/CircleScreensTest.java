/*
 * Drives the circle screens of the app under Robolectric. Each test builds a screen, acts on its
 * views, and then checks three things: the rows it shows, the intent it starts next, and the
 * requests that HomeTests recorded. The servers start once for the class. Each test logs in before
 * it runs and AppSession.logOut runs after it, so no session carries from one test to the next.
 * find walks nested fragment managers to reach the circle tab. root gives a screen's whole view
 * tree. firstEdit digs the text field out of the publishing form's composite content view.
 */
package com.mivaro.football.logic.circle;

import com.mivaro.football.AppSession;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mivaro.football.R;
import com.mivaro.football.logic.circle.activity.CircleDetailActivity;
import com.mivaro.football.logic.circle.activity.CircleMyActivity;
import com.mivaro.football.logic.circle.activity.CirclePersonalActivity;
import com.mivaro.football.logic.circle.activity.PostsDetailActivity;
import com.mivaro.football.logic.circle.activity.PostsPersonalActivity;
import com.mivaro.football.logic.circle.activity.PostsPublishActivity;
import com.mivaro.football.logic.circle.adapter.PostsAdapter;
import com.mivaro.football.logic.circle.entity.PostsEntity;
import com.mivaro.football.logic.circle.fragment.CircleFragment;
import com.mivaro.football.logic.home.HomeTests;
import com.mivaro.football.logic.main.MainActivity;
import com.mivaro.football.logic.mine.MineScreens;
import com.mivaro.football.logic.mine.entity.UserBaseInfo;
import com.mivaro.football.view.UserPhotoView;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubs.Passport;
import stubs.StubHttp;
import stubs.home.RemarkServer;

/** The circle tab, circles, their posts, publishing and someone's circles and posts. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CircleScreensTest {

    /**
     * Static and class-wide, so HomeTests.servers runs a single time before the first test rather
     * than before each one.
     */
    @BeforeClass
    public static void servers() throws Exception {
        HomeTests.servers();
    }

    /**
     * Runs before each test, so every screen opens with a logged-in session.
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
     * setup takes the activity through create, start and resume and makes it visible. Its views
     * and first loads therefore exist when the caller gets it.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Depth-first search for the first fragment of the given type. Each fragment is tested itself
     * before its children, and children are searched only for fragments that are added. Returns
     * null when nothing matches, which the waiting caller treats as not ready yet.
     */
    private static Fragment find(List<Fragment> fragments, Class<?> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f)) {
                return f;
            }
            Fragment inner = f.isAdded() ? find(f.getChildFragmentManager().getFragments(), type) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /**
     * The decor view is the root of the whole window, so a row search from it covers every list on
     * the screen.
     */
    private static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** The circle tab lists circles and the followed ones; following a circle asks the backend. */
    @Test
    public void circleTabFollowsACircle() throws Exception {
        // Child 2 of the bottom bar is taken as the circle tab. The fragment and its lists appear
        // only after the click is handled, hence the wait below.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.bottom_bar)).getChildAt(2).performClick();
        // A one-element array lets the lambda hand the found view back out, since a lambda may
        // only use effectively final locals.
        final View[] tab = new View[1];
        // The fragment is looked up again on every check. The condition holds only once both the
        // circle list and the followed grid show their expected rows.
        HomeTests.until(() -> {
            Fragment f = find(main.getSupportFragmentManager().getFragments(), CircleFragment.class);
            tab[0] = f == null ? null : f.getView();
            return tab[0] != null && HomeTests.row(HomeTests.list(tab[0]), "业余联赛") != null
                    && HomeTests.row((ViewGroup) tab[0].findViewById(R.id.circle_attention_gv), "中超观察") != null;
        });
        // The follow button sits inside the row itself, so it is found from the row rather than
        // from the screen.
        HomeTests.row(HomeTests.list(tab[0]), "业余联赛").findViewById(R.id.circle_attention_btn).performClick();
        // The join request may arrive after the click returns, so the test waits for one with
        // clubId c10, the id the '业余联赛' row is expected to carry.
        HomeTests.until(() -> !HomeTests.requests("/snfs-club/club/join", "clubId", "c10").isEmpty());
        // The first recorded join for c10 must carry opType '1' for this follow.
        assertEquals("1", HomeTests.requests("/snfs-club/club/join", "clubId", "c10").get(0).param("opType"));
    }

    /** My followed circles in a grid. */
    @Test
    public void myCircles() throws Exception {
        // An empty intent is passed: the grid lists the logged-in user's circles, so no id is
        // needed.
        final CircleMyActivity mine = open(CircleMyActivity.class, new Intent());
        HomeTests.until(() -> HomeTests.row((ViewGroup) root(mine), "中超观察") != null);
    }

    /** A circle lists its posts; the publish button opens the form for that circle. */
    @Test
    public void circleDetailListsPostsAndPublishes() throws Exception {
        // The circle id travels in the 'id' extra. The row '帖子3' being shown confirms that c1's
        // posts were loaded.
        CircleDetailActivity circle = open(CircleDetailActivity.class, new Intent().putExtra("id", "c1"));
        assertNotNull(HomeTests.rowShown(circle, "帖子3"));
        // The header's right-hand action starts the publish form. That form must get the same
        // circle id so that the post goes to c1.
        circle.findViewById(R.id.right_layout).performClick();
        Intent publish = shadowOf(circle).getNextStartedActivity();
        assertEquals(PostsPublishActivity.class.getName(), publish.getComponent().getClassName());
        assertEquals("c1", publish.getStringExtra("id"));
    }

    /** A row that showed a big shot's post, reused for a post without an author, keeps none of him. */
    @Test
    public void reusedRowOfAPostWithoutAuthorShowsNoAuthor() throws Exception {
        // The activity serves only as context and parent. The adapter is built by hand with two
        // posts so that one holder can be bound twice.
        CircleDetailActivity circle = open(CircleDetailActivity.class, new Intent().putExtra("id", "c1"));
        PostsEntity signed = new PostsEntity();
        signed.content = "有名帖";
        signed.userInfo = new UserBaseInfo();
        signed.userInfo.nick = "老王";
        signed.userInfo.bigShotType = "1";
        // This post gets no userInfo at all, the case the adapter must handle when binding a post
        // without an author.
        PostsEntity unsigned = new PostsEntity();
        unsigned.content = "无名帖";
        PostsAdapter adapter = new PostsAdapter(circle, R.layout.item_posts, Arrays.asList(signed, unsigned));
        // Binding one holder to position 0 and then to position 1 mimics row reuse. Whatever the
        // first bind set for the signed post must be undone by the second.
        ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(circle), adapter.getItemViewType(0));
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1);
        UserPhotoView author = row.getView(R.id.user_pv);
        // An empty nick, a hidden flag image and no started activity on a click together show that
        // the name, the badge and the profile link were all reset.
        assertEquals("", author.mNickName.getText().toString());
        assertEquals(View.GONE, author.mFlagImg.getVisibility());
        author.performClick();
        assertNull(shadowOf(circle).getNextStartedActivity());
    }

    /** A post with a title, text and a picked picture goes to the circle and the form closes with RESULT_OK. */
    @Test
    public void publishPost() throws Exception {
        // The form is opened for circle c2. Title, content and one picture are filled in before
        // sending.
        PostsPublishActivity form = open(PostsPublishActivity.class, new Intent().putExtra("id", "c2"));
        ((EditText) form.findViewById(R.id.posts_title_et)).setText("周末约球");
        // The content area is a composite view, so firstEdit finds the EditText nested inside it.
        firstEdit(form.findViewById(R.id.posts_content_et)).setText("周六下午五台山见");
        // Tapping the picture area starts a picker. The test answers that started intent with
        // RESULT_OK and a SELECTED_PHOTOS list of one file.
        form.findViewById(R.id.posts_pict_rl).performClick();
        ArrayList<String> picked = new ArrayList<>(Collections.singletonList(MineScreens.picture("post.png")));
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("SELECTED_PHOTOS", picked));
        // Waiting until the form is finishing orders the checks below after the send has gone
        // through.
        form.findViewById(R.id.right_btn).performClick();
        HomeTests.until(form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        // The save request is found by its clubId. HomeTests.pictures counts the pictures it
        // carried, which must be exactly the one that was picked.
        StubHttp.Req save = HomeTests.requests("/snfs-club/club/topic/save", "clubId", "c2").get(0);
        assertEquals("周末约球", save.param("title"));
        assertEquals(1, HomeTests.pictures(save));
    }

    /**
     * Returns the view itself when it is an EditText. Otherwise it returns the first EditText
     * among its descendants in child order, or null when there is none or the view is not a group.
     */
    private static EditText firstEdit(View v) {
        if (v instanceof EditText) {
            return (EditText) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText e = firstEdit(((ViewGroup) v).getChildAt(i));
            if (e != null) {
                return e;
            }
        }
        return null;
    }

    /** A post shows its title and its floored remarks. */
    @Test
    public void postDetailWithRemarks() throws Exception {
        // The title is filled in once the post arrives, so the test waits for '帖子1' before looking
        // for the remark row '沙发'.
        final PostsDetailActivity post = open(PostsDetailActivity.class, new Intent().putExtra("id", "t1"));
        HomeTests.until(() -> "帖子1".equals(((TextView) post.findViewById(R.id.posts_title_tv)).getText().toString()));
        assertNotNull(HomeTests.rowShown(post, "沙发"));
    }

    /** A post's remarks paged to their end; a new remark then shows in the list. */
    @Test
    public void newRemarkShowsAfterTheLastPage() throws Exception {
        // 25 remarks on t2 make more than one page. The first load reaches '第20楼', and '第25楼' is
        // only reached through the footer.
        for (int i = 1; i <= 25; i++) {
            RemarkServer.add("/snfs-club", "t2", Passport.account(Passport.DEFAULT_USER).custNum, "第" + i + "楼", null);
        }
        PostsDetailActivity post = open(PostsDetailActivity.class, new Intent().putExtra("id", "t2"));
        HomeTests.rowShown(post, "第20楼");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the first page's refresh ends
        // The footer is found as a list row by its text. The clickable view is then looked up
        // again inside it.
        ViewGroup footer = (ViewGroup) HomeTests.row(HomeTests.list(post.getWindow().getDecorView()), "点击加载更多");
        HomeTests.row(footer, "点击加载更多").performClick();
        HomeTests.rowShown(post, "第25楼");
        // Tapping the remark field opens the input that sendRemark fills and sends. The new remark
        // must appear after the last paged row.
        post.findViewById(R.id.remark_edt).performClick();
        HomeTests.sendRemark(post, "最后一楼");
        assertNotNull(HomeTests.rowShown(post, "最后一楼"));
    }

    /** Someone's circles and posts, by their member number. */
    @Test
    public void someonesCirclesAndPosts() throws Exception {
        // The other account's member number goes to both screens as 'number'. They must list that
        // member's circles and posts, not those of the logged-in user.
        String fan = Passport.account("13800000011").custNum;
        CirclePersonalActivity circles = open(CirclePersonalActivity.class, new Intent().putExtra("number", fan));
        assertNotNull(HomeTests.rowShown(circles, "门将俱乐部"));
        PostsPersonalActivity posts = open(PostsPersonalActivity.class, new Intent().putExtra("number", fan));
        assertNotNull(HomeTests.rowShown(posts, "帖子22"));
    }
}
