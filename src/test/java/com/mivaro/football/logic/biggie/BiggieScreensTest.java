/*
 * Runs the big-shot tab and the screens it leads to (big-shot list, personal page, post detail,
 * publishing, live hall, live room and replay) against the stub servers. Each test first creates
 * accounts, posts, lives or remarks on BiggieServer, RemarkServer, SnLive or VideoCloud, then
 * starts a screen through MineScreens.start. It waits on await() until a row, toast or server
 * record appears. row() lays out a RecyclerView and finds a row by the text of one of its views,
 * and fragment() and list() locate the lists inside activities and fragments. @Before and @After
 * take each test through MineScreens' process setup and teardown.
 */
package com.mivaro.football.logic.biggie;

import static com.mivaro.football.logic.mine.MineScreens.await;
import static com.mivaro.football.logic.mine.MineScreens.next;
import static com.mivaro.football.logic.mine.MineScreens.popup;
import static com.mivaro.football.logic.mine.MineScreens.signIn;
import static com.mivaro.football.logic.mine.MineScreens.start;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.football.R;
import com.mivaro.football.logic.biggie.activity.BiggieActivity;
import com.mivaro.football.logic.biggie.activity.BiggieHomePageActivity;
import com.mivaro.football.logic.biggie.activity.LiveBroadCastActivity;
import com.mivaro.football.logic.biggie.activity.PlayBackActivity;
import com.mivaro.football.logic.biggie.activity.SportsLiveActivity;
import com.mivaro.football.logic.biggie.activity.TrendDetailActivity;
import com.mivaro.football.logic.biggie.activity.TrendPubActivity;
import com.mivaro.football.logic.biggie.fragment.BiggieHomeFragment;
import com.mivaro.football.logic.biggie.fragment.BiggieMediaFragment;
import com.mivaro.football.logic.biggie.fragment.BiggieTrendFragment;
import com.mivaro.football.logic.home.HomeTests;
import com.mivaro.football.logic.main.MainActivity;
import com.mivaro.football.logic.mine.MineScreens;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubs.Follows;
import stubs.Passport;
import stubs.home.HomeServer;
import stubs.home.RemarkServer;
import stubs.live.SnLive;
import stubs.mine.BiggieServer;
import stubs.player.Mp4;
import stubs.player.VideoCloud;

/** The big-shot tab and the screens it opens, on the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BiggieScreensTest {

    /**
     * Adds the home, follow, video-cloud and live handlers on top of the servers that
     * MineScreens.servers() already sets up.
     */
    @BeforeClass
    public static void servers() throws Exception {
        MineScreens.servers();
        HomeServer.install();
        Follows.install();
        VideoCloud.install();
        SnLive.install();
    }

    @Before
    public void newProcess() throws Exception {
        // Called before every test so that each one starts with the push service bound again.
        MineScreens.bindPushService();
    }

    @After
    public void endProcess() {
        MineScreens.endProcess();
    }

    /** Lays the list out and returns the row whose view with that id shows the text, or null. */
    private static View row(RecyclerView rv, int id, String text) {
        // A missing list gives null instead of failing, so await() conditions keep retrying until
        // the fragment has a view.
        if (rv == null) {
            return null;
        }
        // Exact sizes of 1080 × 20000 force a layout tall enough that most rows become children,
        // because only laid-out children are searched. The match uses contains, so an empty text
        // matches any TextView row.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View v = rv.getChildAt(i).findViewById(id);
            if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
                return rv.getChildAt(i);
            }
        }
        return null;
    }

    private static RecyclerView list(Activity a) {
        return (RecyclerView) a.findViewById(R.id.general_rv);
    }

    /**
     * Searches only the activity's own support fragment manager and returns the first fragment of
     * that type, or null.
     */
    private static <F extends Fragment> F fragment(FragmentActivity a, Class<F> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    private static RecyclerView list(Fragment f) {
        // Both the fragment and its view may still be null while a screen is loading, and either
        // case gives null.
        return f == null || f.getView() == null ? null : (RecyclerView) f.getView().findViewById(R.id.general_rv);
    }

    /**
     * Builds one media item in the shape that BiggieServer.post takes: a map with only a "url".
     */
    private static Map<String, Object> picture(String url) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("url", url);
        return m;
    }

    @Test
    public void bigShotTabShowsTheFeedAndPraiseCountsOnce() throws Exception {
        // The star's post carries one picture, and the fan who signs in afterwards is the one who
        // praises.
        Passport.Account star = BiggieServer.makeBigShot("13900000213", "大咖十三", "前国脚", true);
        BiggieServer.post(star.custNum, "今天训练很充实", Collections.singletonList(picture("http://x/p.png")));
        Passport.Account fan = signIn("13900000214", "球迷十四");
        final MainActivity main = start(MainActivity.class, null);
        ((ViewGroup) main.findViewById(R.id.bottom_bar)).getChildAt(MainActivity.SECOND).performClick();
        // The tab is found after the bottom-bar click, the bar's child at MainActivity.SECOND, has
        // switched to it.
        final BiggieHomeFragment tab = fragment(main, BiggieHomeFragment.class);
        await(() -> row(list(tab), R.id.trend_content_tv, "今天训练很充实") != null);
        // The live section must show up with the title BiggieServer serves.
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.biggie_live_rl).getVisibility());
        assertEquals(BiggieServer.liveTitle, ((TextView) tab.getView().findViewById(R.id.live_title_tv)).getText().toString());

        row(list(tab), R.id.trend_content_tv, "今天训练很充实").findViewById(R.id.trend_praise_vi).performClick();
        // Takes the last entry of POSTS as the post created above, since it is the newest.
        final BiggieServer.Post post = BiggieServer.POSTS.get(BiggieServer.POSTS.size() - 1);
        // Waits until the server has recorded the fan's praise.
        await(() -> post.praisedBy.contains(fan.custNum));

        // The live section starts the live hall, and getNextStartedActivity returns its intent.
        tab.getView().findViewById(R.id.biggie_live_rl).performClick();
        assertEquals(LiveBroadCastActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** Praising two posts in quick succession counts each reply on its own post. */
    @Test
    public void twoPraisesInFlightEachMarkTheirPost() throws Exception {
        Passport.Account star = BiggieServer.makeBigShot("13900000225", "大咖二五", "中场", false);
        final BiggieServer.Post early = BiggieServer.post(star.custNum, "晨练打卡", Collections.singletonList(picture("http://x/c.png")));
        final BiggieServer.Post late = BiggieServer.post(star.custNum, "夜跑打卡", Collections.singletonList(picture("http://x/d.png")));
        Passport.Account fan = signIn("13900000226", "球迷二六");
        final MainActivity main = start(MainActivity.class, null);
        ((ViewGroup) main.findViewById(R.id.bottom_bar)).getChildAt(MainActivity.SECOND).performClick();
        final BiggieHomeFragment tab = fragment(main, BiggieHomeFragment.class);
        // Both rows must be laid out before either tap, so the two requests really overlap.
        await(() -> row(list(tab), R.id.trend_content_tv, "晨练打卡") != null
                && row(list(tab), R.id.trend_content_tv, "夜跑打卡") != null);

        // the second tap comes before the first reply is handled
        row(list(tab), R.id.trend_content_tv, "晨练打卡").findViewById(R.id.trend_praise_vi).performClick();
        row(list(tab), R.id.trend_content_tv, "夜跑打卡").findViewById(R.id.trend_praise_vi).performClick();
        // Waits until the server has recorded both praises before the UI is checked.
        await(() -> early.praisedBy.contains(fan.custNum) && late.praisedBy.contains(fan.custNum));
        // Extra looper time so both replies reach their rows before the counts are read.
        MineScreens.settle(1500);
        for (String text : new String[]{"晨练打卡", "夜跑打卡"}) {
            // The row's text is the assertion message, which names the post whose count is wrong.
            assertEquals(text, "1", ((TextView) row(list(tab), R.id.trend_content_tv, text)
                    .findViewById(R.id.remark_praise_total_tv)).getText().toString());
        }
    }

    @Test
    public void bigShotListOpensTheBigShotsPage() throws Exception {
        Passport.Account star = BiggieServer.makeBigShot("13900000215", "大咖十五", "解说员", false);
        final BiggieActivity biggies = start(BiggieActivity.class, null);
        await(() -> row(list(biggies), R.id.biggie_name_tv, "大咖十五") != null);
        // The verify view shows the title passed to makeBigShot as its third argument.
        assertEquals("解说员", ((TextView) row(list(biggies), R.id.biggie_name_tv, "大咖十五")
                .findViewById(R.id.biggie_verify_tv)).getText().toString());
        row(list(biggies), R.id.biggie_name_tv, "大咖十五").performClick();
        Intent page = shadowOf(biggies).getNextStartedActivity();
        // The next page gets the star's customer number in the "number" extra.
        assertEquals(star.custNum, page.getStringExtra("number"));
    }

    @Test
    public void bigShotPageShowsHisPostsAndMediaByMonth() throws Exception {
        Passport.Account star = BiggieServer.makeBigShot("13900000216", "大咖十六", "教练", false);
        BiggieServer.post(star.custNum, "赛前发布会", Collections.singletonList(picture("http://x/a.png")));
        final BiggieHomePageActivity page = start(BiggieHomePageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BiggieHomePageActivity.class).putExtra("number", star.custNum));
        await(() -> "大咖十六".equals(((TextView) page.findViewById(R.id.biggie_name_tv)).getText().toString()));
        await(() -> row(list(fragment(page, BiggieTrendFragment.class)), R.id.trend_content_tv, "赛前发布会") != null);
        ((android.support.v4.view.ViewPager) page.findViewById(R.id.pager)).setCurrentItem(1);
        // The "M" pattern gives the month without a leading zero; in March, for example, month is
        // "3月", and row() matches it by contains.
        String month = new java.text.SimpleDateFormat("M").format(new java.util.Date()) + "月";
        await(() -> row(list(fragment(page, BiggieMediaFragment.class)), R.id.biggie_media_month_tv, month) != null);
    }

    @Test
    public void theAuthorTopsAndDeletesHisPost() throws Exception {
        Passport.Account star = BiggieServer.makeBigShot("13900000217", "大咖十七", "队长", false);
        final BiggieServer.Post post = BiggieServer.post(star.custNum, "感谢球迷支持", Collections.singletonList(picture("http://x/b.png")));
        // Adds one remark on the post under "/snfs-club", with a null last argument, so the detail
        // screen has something to count.
        RemarkServer.add("/snfs-club", post.id, star.custNum, "一起加油", null);
        // Signing in with the star's own number makes the viewer the post's author, which is what
        // the top and delete actions need.
        signIn("13900000217", "大咖十七");
        final TrendDetailActivity detail = start(TrendDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TrendDetailActivity.class).putExtra("id", post.id));
        await(() -> row(list(detail), R.id.trend_content_tv, "感谢球迷支持") != null);
        await(() -> row(list(detail), R.id.remark_content, "一起加油") != null);
        assertEquals("1", ((TextView) detail.findViewById(R.id.remark_count_tv)).getText().toString());
        // One picture in the post must give exactly one child in the media strip.
        LinearLayout media = (LinearLayout) row(list(detail), R.id.trend_content_tv, "感谢球迷支持").findViewById(R.id.trend_media_ll);
        assertEquals(1, media.getChildCount());

        detail.findViewById(R.id.right_layout).performClick();
        popup().findViewById(R.id.op_top_rl).performClick();
        // The top action must set the post's state to "1" on the server.
        await(() -> "1".equals(post.state));

        detail.findViewById(R.id.right_layout).performClick();
        popup().findViewById(R.id.op_delete_rl).performClick();
        // The confirm button comes from the photoPicker library's resources, not from the app's R.
        popup().findViewById(com.melbelix.photoPicker.R.id.dialog_ok_btn).performClick();
        await(detail::isFinishing);
        // Deleting sets the state to "2" and finishes the detail with RESULT_OK for its caller.
        assertEquals("2", post.state);
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
    }

    @Test
    public void publishAPostWithAPicture() throws Exception {
        Passport.Account star = BiggieServer.makeBigShot("13900000218", "大咖十八", "门将", false);
        signIn("13900000218", "大咖十八");
        final TrendPubActivity pub = start(TrendPubActivity.class, null);
        ((EditText) pub.findViewById(R.id.pub_dynamic_edit)).setText("扑出点球");
        pub.findViewById(R.id.pub_dynamic_take_photo_btn).performClick();
        // The camera button starts a picker, and receiveResult answers it as the picker would,
        // with a list of paths under "SELECTED_PHOTOS".
        Intent picker = shadowOf(pub).getNextStartedActivity();
        ArrayList<String> picked = new ArrayList<>();
        picked.add(MineScreens.picture("save.png"));
        shadowOf(pub).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", picked));
        ((View) pub.findViewById(R.id.right_btn)).performClick();
        await(pub::isFinishing);
        assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
        BiggieServer.Post p = BiggieServer.POSTS.get(BiggieServer.POSTS.size() - 1);
        // The newest post must belong to the star and hold the typed text and a single item.
        assertEquals(star.custNum, p.custNo);
        assertEquals("扑出点球", p.content);
        assertEquals(1, p.items.size());
        // the detail shows the uploaded picture (40 x 30, one green), not one the stand-in draws
        final TrendDetailActivity detail = start(TrendDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TrendDetailActivity.class).putExtra("id", p.id));
        await(() -> row(list(detail), R.id.trend_content_tv, "扑出点球") != null);
        final ImageView shown = (ImageView) row(list(detail), R.id.trend_content_tv, "扑出点球").findViewById(R.id.add_iv);
        // Glide loads the image asynchronously, so this waits until the view holds a
        // BitmapDrawable.
        await(() -> shown.getDrawable() instanceof BitmapDrawable);
        Bitmap b = ((BitmapDrawable) shown.getDrawable()).getBitmap();
        assertEquals(40, b.getWidth());
        // The mask drops the alpha byte and the low bits that RGB 565 cannot keep: 0x2e7d32 &
        // 0xf8fcf8 = 0x287c30, read at the picture's centre (20, 15).
        assertEquals(0x2e7d32 & 0xf8fcf8, b.getPixel(20, 15) & 0xf8fcf8); // Glide decodes to RGB 565
    }

    /** A post with a video: the clip goes to the video cloud first, then the post names it. */
    @Test
    public void publishAPostWithAVideo() throws Exception {
        BiggieServer.makeBigShot("13900000224", "大咖二四", "前锋", false);
        signIn("13900000224", "大咖二四");
        final TrendPubActivity pub = start(TrendPubActivity.class, null);
        ((EditText) pub.findViewById(R.id.pub_dynamic_edit)).setText("训练花絮");
        pub.findViewById(R.id.pub_dynamic_take_video_btn).performClick();
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "drill.mp4");
        byte[] video = Mp4.movie(5000, 320, 240, 200 * 1024);
        Files.write(clip.toPath(), video);
        shadowOf(pub).receiveResult(shadowOf(pub).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("SELECTED_PHOTOS", new ArrayList<>(Collections.singletonList(clip.getPath()))));
        // Publishing waits for the "添加成功" toast, which marks the clip as accepted.
        await(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
        pub.findViewById(R.id.right_btn).performClick();
        await(pub::isFinishing);
        BiggieServer.Post p = BiggieServer.POSTS.get(BiggieServer.POSTS.size() - 1);
        assertEquals("训练花絮", p.content);
        // The post's first item names the clip by "videoId", and VideoCloud must hold exactly the
        // bytes written.
        assertArrayEquals(video, VideoCloud.get((String) p.items.get(0).get("videoId")));
    }

    /** A clip deleted before publishing is not posted: only the clip picked after it goes up, in one post. */
    @Test
    public void aVideoDeletedBeforePublishingIsNotPosted() throws Exception {
        Passport.Account star = BiggieServer.makeBigShot("13900000227", "大咖二七", "后卫", false);
        signIn("13900000227", "大咖二七");
        final TrendPubActivity pub = start(TrendPubActivity.class, null);
        ((EditText) pub.findViewById(R.id.pub_dynamic_edit)).setText("换了一段");
        pickVideo(pub, "dropped.mp4", Mp4.movie(4000, 320, 240, 150 * 1024));
        // Deletes the first clip before the second one is picked.
        pub.findViewById(R.id.video_delete_btn).performClick();
        byte[] kept = Mp4.movie(3000, 320, 240, 100 * 1024);
        pickVideo(pub, "kept.mp4", kept);
        pub.findViewById(R.id.right_btn).performClick();
        await(pub::isFinishing);
        // Extra time after finishing, so a late upload or a second post would have arrived before
        // the count.
        MineScreens.settle(3000);
        List<BiggieServer.Post> posted = new ArrayList<>();
        for (BiggieServer.Post p : BiggieServer.POSTS) {
            if (p.custNo.equals(star.custNum)) {
                posted.add(p);
            }
        }
        // Among the author's own posts there must be exactly one, and it names the kept clip.
        assertEquals(1, posted.size());
        assertArrayEquals(kept, VideoCloud.get((String) posted.get(0).items.get(0).get("videoId")));
    }

    /** Picks the clip as the video picker returns it, once the upload record is stored. */
    private static void pickVideo(TrendPubActivity pub, String name, byte[] video) throws Exception {
        pub.findViewById(R.id.pub_dynamic_take_video_btn).performClick();
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(clip.toPath(), video);
        // Clearing the toasts first makes the await below see this pick's toast rather than one
        // from an earlier pick.
        ShadowToast.reset();
        shadowOf(pub).receiveResult(shadowOf(pub).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("SELECTED_PHOTOS", new ArrayList<>(Collections.singletonList(clip.getPath()))));
        await(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void liveListSetsAReminderForAnAnnouncement() throws Exception {
        Passport.Account host = BiggieServer.makeBigShot("13900000219", "主播十九", "", false);
        BiggieServer.announce(host.custNum, "周末德比预告", "2026-12-20 19:30:00");
        BiggieServer.addLive(host.custNum, "德比热身直播", true);
        final LiveBroadCastActivity hall = start(LiveBroadCastActivity.class, null);
        // Waits for the live row and for at least one reminder-status request, so the buttons
        // reflect the server's status.
        await(() -> row(list(hall), R.id.anchor_title, "德比热身直播") != null
                && MineScreens.requests("/snfs-club/live/followRemind/statusList") > 0);
        // A short settle so the status reply is applied to the buttons before they are read.
        MineScreens.settle(300);
        TextView button = appointButton(list(hall), "周末德比预告");
        assertEquals("提醒我", button.getText().toString());
        button.performClick();
        await(() -> "设置直播提醒成功".equals(ShadowToast.getTextOfLatestToast()));
        // After the reminder is set, the same button changes to "取消提醒".
        await(() -> "取消提醒".equals(appointButton(list(hall), "周末德比预告").getText().toString()));
        // BiggieServer.REMINDERS must now hold an entry whose value is 1.
        assertTrue(BiggieServer.REMINDERS.toString().contains("=1"));
    }

    private static TextView appointButton(RecyclerView rv, String title) {
        // Called with an empty text only for its layout side effect, since its result is not used.
        row(rv, R.id.anchor_title, "");
        // The announcements are read from the first child of the list, inside its appoint_layout.
        LinearLayout appoints = (LinearLayout) rv.getChildAt(0).findViewById(R.id.appoint_layout);
        for (int i = 0; i < appoints.getChildCount(); i++) {
            View a = appoints.getChildAt(i);
            if (title.equals(((TextView) a.findViewById(R.id.appoint_title)).getText().toString())) {
                return (TextView) a.findViewById(R.id.appoint_btn);
            }
        }
        // Fails the test when no announcement row has that title.
        throw new AssertionError("no announcement " + title);
    }

    @Test
    public void liveRowOpensTheRoomWithItsShare() throws Exception {
        Passport.Account host = BiggieServer.makeBigShot("13900000220", "主播二十", "", false);
        Map<String, Object> live = BiggieServer.addLive(host.custNum, "训练营直播", true);
        // SnLive's room is keyed by the live's recordId as a string, which ties it to the live
        // row.
        SnLive.Room room = SnLive.addRoom(String.valueOf(live.get("recordId")), host.custNum, "主播二十", "训练营直播");
        // The room streams a movie stored on VideoCloud at that video's URL.
        room.streamUrl = VideoCloud.url(VideoCloud.put(Mp4.movie(60000, 640, 360, 2048)));
        signIn("13900000221", "观众二一");
        final LiveBroadCastActivity hall = start(LiveBroadCastActivity.class, null);
        await(() -> row(list(hall), R.id.anchor_title, "训练营直播") != null);
        row(list(hall), R.id.anchor_title, "训练营直播").findViewById(R.id.live_layout).performClick();
        // The player stub is installed after the tap and before the live room is fetched with
        // next().
        stubs.live.LivePlayer.install();
        final SportsLiveActivity sports = next(hall, SportsLiveActivity.class);
        // the video surface comes up, as the window system would make it
        final View video = sports.findViewById(com.mivaro.mobile.snlive.R.id.videoView);
        final ViewGroup surfaces = (ViewGroup) video.findViewById(com.mivaro.mobile.snlive.R.id.GLViewContainer);
        await(() -> surfaces.getChildCount() > 0);
        org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder holder =
                ((org.robolectric.shadows.ShadowSurfaceView) shadowOf((android.view.SurfaceView) surfaces.getChildAt(0))).getFakeSurfaceHolder();
        // toArray copies the callbacks first, so a callback that changes the holder's list while
        // being called does not disturb the loop.
        for (android.view.SurfaceHolder.Callback callback : holder.getCallbacks().toArray(new android.view.SurfaceHolder.Callback[0])) {
            callback.surfaceCreated(holder);
        }
        // The nickname view may not exist yet, so it is checked for null before its text.
        await(() -> sports.findViewById(com.mivaro.mobile.snlive.R.id.snlive_nickname_view) != null
                && "主播二十".equals(((TextView) sports.findViewById(com.mivaro.mobile.snlive.R.id.snlive_nickname_view)).getText().toString()));
        sports.findViewById(com.mivaro.mobile.snlive.R.id.snlive_share_btn).performClick();
        assertNotNull(popup());
        // Opening the share popup dims the room's window to an alpha of 0.5.
        assertEquals(0.5f, sports.getWindow().getAttributes().alpha, 0.01f);
    }

    @Test
    public void replayShowsItsRemarksAndTakesANewOne() throws Exception {
        Passport.Account host = BiggieServer.makeBigShot("13900000222", "主播二二", "", false);
        Map<String, Object> replay = BiggieServer.addLive(host.custNum, "昨晚比赛回放", false);
        String targetId = String.valueOf(replay.get("recordId"));
        Passport.Account fan = signIn("13900000223", "观众二三");
        // The host's remark is stored under "/snfs-data" with the replay's recordId, which the
        // replay screen shows.
        RemarkServer.add("/snfs-data", targetId, host.custNum, "欢迎观看回放", null);
        final LiveBroadCastActivity hall = start(LiveBroadCastActivity.class, null);
        await(() -> row(list(hall), R.id.anchor_title, "昨晚比赛回放") != null);
        row(list(hall), R.id.anchor_title, "昨晚比赛回放").findViewById(R.id.live_layout).performClick();
        // next() fetches the replay screen that the tap started from the hall.
        final PlayBackActivity play = next(hall, PlayBackActivity.class);
        assertEquals("昨晚比赛回放", ((TextView) play.findViewById(R.id.video_title)).getText().toString());
        await(() -> row(list(play), R.id.remark_content, "欢迎观看回放") != null);

        play.findViewById(R.id.remark_edt).performClick();
        HomeTests.sendRemark(play, "精彩");
        await(() -> row(list(play), R.id.remark_content, "精彩") != null);
        // The first entry for the replay must be the fan's new remark.
        RemarkServer.Remark last = RemarkServer.of("/snfs-data", targetId).get(0);
        assertEquals(fan.custNum, last.custNum);
    }
}
