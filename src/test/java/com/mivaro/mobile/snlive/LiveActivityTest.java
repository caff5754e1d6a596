/*
 * Exercises the live room end to end: each test seeds a room, opens it with the extras of the live
 * list and waits until the stream plays and the viewer has joined the chat. Some tests then act on
 * the room's views and check what a second viewer, speaking the chat protocol over a socket,
 * hears. Others push messages from that socket and check the views. The room's request callbacks
 * are wrapped before setup, so a test can wait for a given request to be answered. Every wait goes
 * through LiveRooms.await, which idles the main looper until a condition holds. The last test
 * opens a room that does not exist yet, then seeds it and retries.
 */
package com.mivaro.mobile.snlive;

import static com.mivaro.mobile.snlive.LiveRooms.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.imlib.model.SNMessageContent;
import com.mivaro.mobile.snlive.activity.LiveActivity;
import com.mivaro.mobile.snlive.helper.HttpHelper;
import com.mivaro.mobile.snlive.widget.videoview.VideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.Passport;
import stubs.StubHttp;
import stubs.live.LivePlayer;
import stubs.live.SnLive;

/**
 * The live room as the app's live list opens it, with the stand-in servers: it loads
 * its detail and plays the stream, chats both ways, counts praise and audience, lists and opens
 * products, flips follow, sends a report and announces a share.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveActivityTest {
    /**
     * Set by open or by the error test and read by tearDown; it stays null when no room was
     * opened.
     */
    private ActivityController<LiveActivity> mController;
    private Passport.Account mViewer;
    /**
     * Task ids of the room's requests whose onFinished has run. They are written from the wrapped
     * callback and read by await; a copy-on-write list lets reads go on while ids are added from
     * another thread.
     */
    private final List<Integer> mAnswered = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void servers() throws Exception {
        LiveRooms.servers();
    }

    @Before
    public void setUp() throws Exception {
        LivePlayer.install();
        mViewer = LiveRooms.signIn();
    }

    @After
    public void tearDown() {
        if (mController != null) {
            mController.get().finish();
            mController.pause().stop().destroy();
        }
    }

    /** Opens the room and waits until its stream plays and the viewer is in its chat. */
    private LiveActivity open(String recordId) throws Exception {
        // The activity is built but not yet set up, so its lifecycle callbacks can be wrapped
        // before onCreate sends the first requests.
        mController = Robolectric.buildActivity(LiveActivity.class,
                LiveRooms.liveIntent(LiveActivity.class, recordId, mViewer));
        final LiveActivity room = mController.get();
        // the room's answered requests, by task id (a reply to the room reaches it just after)
        final SuningNetTask.LifecycleCallbacks own = room.mTaskLifecycleCallbacks;
        // Every call is passed on to the room's own callbacks, so the room behaves as before; only
        // onFinished also records the task id, before it delegates.
        room.mTaskLifecycleCallbacks = new SuningNetTask.LifecycleCallbacks() {
            public <T> void onStart(SuningNetTask<T> task) {
                own.onStart(task);
            }

            public <T> void onCanceled(SuningNetTask<T> task) {
                own.onCanceled(task);
            }

            public <T> void onFinished(SuningNetTask<T> task) {
                mAnswered.add(task.getId());
                own.onFinished(task);
            }
        };
        // setup drives the activity through create, start and resume, which starts the room's
        // requests.
        mController.setup();
        final VideoView video = room.findViewById(R.id.videoView);
        // The render view is added to GLViewContainer later, and surfaceCreated below needs it as
        // child 0.
        await(() -> ((ViewGroup) video.findViewById(R.id.GLViewContainer)).getChildCount() > 0);
        // Robolectric creates no surface by itself, so the callbacks are fired by hand; without
        // this the player would not start.
        LiveRooms.surfaceCreated(video);
        // A position of zero or more marks the stream as playing, and the visible pager marks the
        // detail as loaded.
        await(() -> video.getCurrentPosition() >= 0 && room.findViewById(R.id.snlive_viewpager).getVisibility() == View.VISIBLE);
        // Tests that bring in a second viewer rely on the room already being a member of its chat.
        await(() -> SnLive.chat().members(recordId).contains(mViewer.custNum));
        return room;
    }

    /**
     * Scans every row of the chat list; each row is an SNMessageContent, and it matches only when
     * its data equals the text exactly.
     */
    private static boolean chatShows(LiveActivity room, String text) {
        ListView list = room.findViewById(R.id.snlive_msg_stub);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text.equals(((SNMessageContent) list.getAdapter().getItem(i)).getData())) {
                return true;
            }
        }
        return false;
    }

    private static String text(LiveActivity room, int id) {
        return ((TextView) room.findViewById(id)).getText().toString();
    }

    @Test
    public void roomLoadsItsDetailAndPlaysTheStream() throws Exception {
        LiveRooms.liveRoom("9101");
        LiveActivity room = open("9101");

        VideoView video = room.findViewById(R.id.videoView);
        // 60000 ms is the length of the movie that LiveRooms.liveRoom put behind the stream URL.
        assertEquals(60000, video.getTotalDuration());
        // The nickname and the location come from the room's detail, as liveRoom seeded them.
        assertEquals("球场老王", text(room, R.id.snlive_nickname_view));
        assertEquals("南京", text(room, R.id.snlive_loc_view));
        assertEquals(View.VISIBLE, room.findViewById(R.id.snlive_chat_bottom_bar).getVisibility());
    }

    @Test
    public void chatPraiseAndAudienceGoBothWays() throws Exception {
        LiveRooms.liveRoom("9102");
        final LiveActivity room = open("9102");
        // A second viewer with its own customer number joins, so the audience count should read 2
        // or more.
        try (LiveRooms.Viewer other = new LiveRooms.Viewer("7999000001", "9102")) {
            await(() -> text(room, R.id.snlive_person_current_count).startsWith("2"));

            // A message from the other viewer must show in the room's chat list.
            other.say("9102", "小李", "CommonText", "好球");
            await(() -> chatShows(room, "好球"));

            ((TextView) room.findViewById(R.id.snlive_msg_editor)).setText("加油");
            room.findViewById(R.id.snlive_msg_action_btn).performClick();
            // Frames are skipped until a chat push whose content holds the sent text, since other
            // pushes of that type may come first; its sender must be this viewer.
            JSONObject heard = other.next("Push2ChatRoom");
            while (!heard.getString("content").contains("加油")) {
                heard = other.next("Push2ChatRoom");
            }
            assertEquals(mViewer.custNum, heard.getString("fromCustNum"));
            // The viewer's own message also shows in its own chat list.
            await(() -> chatShows(room, "加油"));

            // One tap sends one praise, so the other viewer hears count 1 and the room's counter
            // reads 1.
            room.findViewById(R.id.snlive_favour_switch_btn).performClick();
            assertEquals(1, other.next("PushPraise").getIntValue("count"));
            await(() -> "1".equals(text(room, R.id.snlive_favor_count)));
        }
    }

    @Test
    public void productsListAndOpenTheirDetailAndPushedOnesShowInTheShowcase() throws Exception {
        LiveRooms.liveRoom("9103").product("101", "p1", "球衣", "199").product("102", "p1", "球鞋", "399")
                .product("103", "p2", "足球", "99").product("104", "p2", "护腿板", "59");
        final LiveActivity room = open("9103");

        room.findViewById(R.id.snlive_product_switch_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        final ListView list = dialog.findViewById(R.id.snlive_product_list);
        // A count of 1 + 4 + 1 means a hot row, the four seeded products and a footer.
        await(() -> list.getAdapter().getCount() == 1 + 4 + 1); // hot row, products, footer
        // Position 2 is the second product after the hot row, code 102 of shop p1.
        list.performItemClick(null, 2, 2);
        Intent detail = shadowOf(room).getNextStartedActivity();
        // The detail screen is named as a string; Robolectric records the intent whether or not
        // that class could start.
        assertEquals("com.mivaro.mobile.ebuy.commodity.newgoodsdetail.NewGoodsDetailActivity",
                detail.getComponent().getClassName());
        assertEquals("102", detail.getStringExtra("productCode"));
        assertEquals("p1", detail.getStringExtra("shopCode"));

        try (LiveRooms.Viewer anchor = new LiveRooms.Viewer(LiveRooms.ANCHOR, "9103")) {
            // An AddProduct message with one product puts one view in the showcase container and
            // shows the point marker.
            anchor.say("9103", "球场老王", "AddProduct",
                    "[{\"productCode\":\"105\",\"providerCode\":\"p3\",\"salePrice\":\"29\",\"picUrl\":\"\"}]");
            await(() -> ((ViewGroup) room.findViewById(R.id.layout_container)).getChildCount() == 1);
            assertEquals(View.VISIBLE, room.findViewById(R.id.snlive_auction_point).getVisibility());
        }
    }

    @Test
    public void followFlipsAndAReportIsSent() throws Exception {
        LiveRooms.liveRoom("9104");
        final LiveActivity room = open("9104");
        // the follow state is asked once the anchor is known
        await(() -> mAnswered.contains(HttpHelper.TASK_ID_CHECK_FOLLOW));
        assertEquals("+关注", text(room, R.id.snlive_follow_status));

        // Each click changes the state on the server, and the label changes only after the reply,
        // hence a wait after each click.
        room.findViewById(R.id.snlive_follow_status).performClick();
        await(() -> "已关注".equals(text(room, R.id.snlive_follow_status)));
        room.findViewById(R.id.snlive_follow_status).performClick();
        await(() -> "+关注".equals(text(room, R.id.snlive_follow_status)));

        // A tap on the avatar opens a dialog with a report entry; the entry opens a confirm
        // dialog, and its right button sends the report.
        room.findViewById(R.id.snlive_avatar_view).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.live_report) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.live_report).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.snlive_dialog_right).performClick();
        // Passes once the server holds a report for this room that names the anchor and has this
        // viewer as reporter.
        await(() -> {
            for (SnLive.Report report : SnLive.reports()) {
                if ("9104".equals(report.recordId) && LiveRooms.ANCHOR.equals(report.anchor)
                        && mViewer.custNum.equals(report.reporter)) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void shareIsAnnouncedToTheRoom() throws Exception {
        LiveRooms.liveRoom("9105");
        LiveActivity room = open("9105");
        try (LiveRooms.Viewer other = new LiveRooms.Viewer("7999000002", "9105")) {
            // Sharing announces itself in the room: the other viewer must get a chat push whose
            // content contains Share, sent by this viewer.
            room.findViewById(R.id.snlive_share_btn).performClick();
            JSONObject heard = other.next("Push2ChatRoom");
            while (!heard.getString("content").contains("Share")) {
                heard = other.next("Push2ChatRoom");
            }
            assertEquals(mViewer.custNum, heard.getString("fromCustNum"));
        }
    }

    @Test
    public void rewardPageAndCloseMessagesReachTheRoom() throws Exception {
        LiveRooms.liveRoom("9107");
        final LiveActivity room = open("9107");
        final ViewGroup pages = room.findViewById(R.id.web_layout);
        try (LiveRooms.Viewer anchor = new LiveRooms.Viewer(LiveRooms.ANCHOR, "9107")) {
            String page = StubHttp.base() + "/promo/coupon.html";
            // An OpenH5 message carries hurl and surl; the room is expected to load surl, the URL
            // without ?land, into one web view in web_layout.
            anchor.say("9107", "球场老王", "OpenH5", "{\"hurl\":\"" + page + "?land\",\"surl\":\"" + page
                    + "\",\"startTime\":\"00:00:0\",\"endTime\":\"00:20:0\"}");
            await(() -> pages.getChildCount() == 1);
            assertEquals(page, shadowOf((WebView) pages.getChildAt(0)).getLastLoadedUrl());

            // An empty PushDaShangMsg is expected to fill the first reward slot with the sender's
            // nickname and the total x1.
            anchor.say("9107", "球场老王", "PushDaShangMsg", "");
            final View slot = room.findViewById(R.id.reward_view_layout1);
            await(() -> "x1".equals(((TextView) slot.findViewById(R.id.totalTextView1)).getText().toString()));
            assertEquals("球场老王", ((TextView) slot.findViewById(R.id.nameTextView1)).getText().toString());

            // CloseLive should bring up the account top bar; findViewById returns null until that
            // bar exists, hence the null check.
            anchor.say("9107", "球场老王", "CloseLive", "");
            await(() -> room.findViewById(R.id.snlive_account_top_bar) != null
                    && room.findViewById(R.id.snlive_account_top_bar).isShown());
        }
    }

    @Test
    public void aRoomThatCannotLoadShowsTheErrorAndItsButtonLoadsItAgain() throws Exception {
        // Room 9106 is not seeded yet, so loading it fails and the room shows its error view.
        mController = Robolectric.buildActivity(LiveActivity.class,
                LiveRooms.liveIntent(LiveActivity.class, "9106", mViewer)).setup();
        final LiveActivity room = mController.get();
        // The error title is null until the error layout has been added.
        await(() -> room.findViewById(R.id.snlive_error_title) != null);
        assertEquals(room.getString(R.string.snlive_status_error_hang), text(room, R.id.snlive_error_title));

        // The room is seeded only now, so the retry can load it.
        LiveRooms.liveRoom("9106");
        room.findViewById(R.id.snlive_error_button).performClick();
        final View video = room.findViewById(R.id.GLViewContainer);
        // The retry has worked once the render view has been added and the error title is no
        // longer shown.
        await(() -> ((ViewGroup) video).getChildCount() > 0);
        assertFalse(room.findViewById(R.id.snlive_error_title).isShown());
    }
}
