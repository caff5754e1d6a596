/*
 * Drives the conference room through Robolectric against the servers that LiveRooms starts once
 * per class. Each test seeds a room by record id, opens the activity with the live list's extras
 * and waits with LiveRooms.await for loads to arrive before it asserts. One test checks the three
 * pager tabs, the record's messages newest first, a message pushed over the chat socket landing on
 * top, and tab switching. The other checks that a banner tap starts BannerActivity with that
 * banner's URL, which its web view then loads; setUp signs a viewer in before every test and
 * tearDown closes whatever activity was opened.
 */
package com.mivaro.mobile.snlive;

import static com.mivaro.mobile.snlive.LiveRooms.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.mobile.snlive.activity.BannerActivity;
import com.mivaro.mobile.snlive.activity.ConferenceActivity;
import com.mivaro.mobile.snlive.model.SNLiveTuwenInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.Passport;
import stubs.StubHttp;
import stubs.live.LivePlayer;

/**
 * The conference (picture-and-text) room shows its tabs with the record's messages,
 * and a tapped banner opens its page.
 */
@RunWith(RobolectricTestRunner.class)
public class ConferenceActivityTest {
    /**
     * Set by open and read by tearDown; it stays null when a test never opens a room, so tearDown
     * then does nothing.
     */
    private ActivityController<ConferenceActivity> mController;
    private Passport.Account mViewer;

    @BeforeClass
    public static void servers() throws Exception {
        LiveRooms.servers();
    }

    @Before
    public void setUp() throws Exception {
        LivePlayer.install();
        // Signing in again for each test replaces the cookies held by SuningCaller, so the room's
        // requests carry this viewer's session.
        mViewer = LiveRooms.signIn();
    }

    @After
    public void tearDown() {
        if (mController != null) {
            // The activity is finished first and then driven through pause, stop and destroy, so
            // the room's closing callbacks run before the next test.
            mController.get().finish();
            mController.pause().stop().destroy();
        }
    }

    private ConferenceActivity open(String recordId) {
        // Both liveType and screenOrientation are "1" here, where LiveRooms.liveIntent passes "1"
        // and "0"; setClass points the bare Intent at the activity under test.
        mController = Robolectric.buildActivity(ConferenceActivity.class, LiveRooms.extras(
                new Intent(), recordId, "1", "1", mViewer).setClass(org.robolectric.RuntimeEnvironment.getApplication(),
                ConferenceActivity.class)).setup();
        return mController.get();
    }

    @Test
    public void theRoomShowsItsTabsWithTheRecordsMessages() throws Exception {
        LiveRooms.liveRoom("9201").tuwen("开场").tuwen("第一个进球").tuwen("中场休息");
        final ConferenceActivity room = open("9201");

        ViewPager pager = room.findViewById(R.id.viewpager);
        // Three pages, one for each of the tab titles checked below.
        assertEquals(3, pager.getAdapter().getCount());
        // The strip's first child holds one TextView per tab, in page order.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) room.findViewById(R.id.pagerStrip)).getChildAt(0);
        assertEquals("图文直播", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("聊天室", ((TextView) tabs.getChildAt(1)).getText().toString());
        assertEquals("边看边买", ((TextView) tabs.getChildAt(2)).getText().toString());

        final ListView tuwen = room.findViewById(R.id.snlive_tuwen_list);
        // A count of 3 + 1 means the three seeded messages plus a footer row; the messages come
        // from a request, hence the wait.
        await(() -> tuwen.getAdapter() != null && tuwen.getAdapter().getCount() == 3 + 1); // messages, footer
        // Position 0 holds the last message seeded, so the list runs newest first.
        assertEquals("中场休息", ((SNLiveTuwenInfo) tuwen.getAdapter().getItem(0)).getContent());

        // a message the anchor publishes now goes on top
        await(() -> stubs.live.SnLive.chat().members("9201").contains(mViewer.custNum));
        // The anchor joins the chat over its own socket, and try-with-resources closes that socket
        // when the block ends.
        try (LiveRooms.Viewer anchor = new LiveRooms.Viewer(LiveRooms.ANCHOR, "9201")) {
            anchor.say("9201", "球场老王", "GraphicLiveMsg",
                    "{\"msgNo\":4,\"msgTime\":\"21:10\",\"msgText\":\"下半场开始\",\"msgImg\":\"\"}");
            // One more message gives 4 + 1 rows, counting the footer.
            await(() -> tuwen.getAdapter().getCount() == 4 + 1);
            assertEquals("下半场开始", ((SNLiveTuwenInfo) tuwen.getAdapter().getItem(0)).getContent());
        }

        // A click on the second tab moves the pager to page 1, whose bottom bar must then be
        // visible.
        tabs.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, room.findViewById(R.id.snlive_chatroom_bottom).getVisibility());
    }

    @Test
    public void aBannerOpensItsPage() throws Exception {
        String page = StubHttp.base() + "/promo/9202.html";
        // Three banners share one page and differ only by query, so the URL asserted below shows
        // which banner was tapped.
        LiveRooms.liveRoom("9202").banner("球衣", page).banner("球鞋", page + "?b=2").banner("足球", page + "?b=3");
        final ConferenceActivity room = open("9202");
        // The banner layout turns visible only after the banner data has loaded.
        await(() -> room.findViewById(R.id.banner_layout).getVisibility() == View.VISIBLE);

        // The middle image is expected to open the second banner, whose URL ends in ?b=2.
        room.findViewById(R.id.banner_image_middle).performClick();
        // Robolectric records started activities instead of launching them, so the intent is read
        // back from the room's shadow.
        Intent intent = shadowOf(room).getNextStartedActivity();
        assertEquals(BannerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(page + "?b=2", intent.getStringExtra("bannerUrl"));

        // The recorded intent builds the BannerActivity, so the test shows that the bannerUrl
        // extra reaches the web view.
        BannerActivity banner = Robolectric.buildActivity(BannerActivity.class, intent).setup().get();
        WebView web = banner.findViewById(R.id.banner_webview);
        assertEquals(page + "?b=2", shadowOf(web).getLastLoadedUrl());
    }
}
