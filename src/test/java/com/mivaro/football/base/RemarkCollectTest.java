/*
 * Drives the news-detail screen for item "n1" through remark and collect actions and checks what
 * the HTTP stubs in the stubs package recorded. Each test opens the screen with open(), then
 * clicks through views and popups, and lets the main looper run with settle() so replies can
 * arrive. Assertions read RemarkServer's stored remarks and collections, or the started activity.
 * The session lives in statics shared across tests, so every test logs in or out first, and
 * logOut() resets it afterwards.
 */
package com.mivaro.football.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.mivaro.football.AppSession;
import com.mivaro.football.R;
import com.mivaro.football.logic.home.HomeTests;
import com.mivaro.football.logic.home.activity.InfoNormalDetailActivity;
import com.mivaro.football.logic.mine.activity.LoginActivity;

import java.time.Duration;


import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.Passport;
import stubs.StubHttp;
import stubs.home.HomeServer;
import stubs.home.RemarkServer;

@RunWith(RobolectricTestRunner.class)
public class RemarkCollectTest {

    /**
     * Runs once per class: it starts the stub HTTP server and installs the passport and home
     * handlers that every test here calls.
     */
    @BeforeClass
    public static void servers() throws Exception {
        StubHttp.start();
        Passport.install();
        HomeServer.install();
    }

    /** Later tests start logged out (the session lives in statics). */
    @After
    public void logOut() throws Exception {
        // logOut alone is not enough, so screens left from this test are also cleared, and the
        // next test starts with no old activity.
        AppSession.logOut();
        AppSession.leaveOldScreens();
    }

    /**
     * Advances the main looper in 50 ms steps until ms is covered, with a 20 ms real sleep before
     * each step so other threads can run. For example, settle(1500) makes 30 steps: about 600 ms
     * of real sleep and 1500 ms of looper time.
     */
    private static void settle(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 50) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private static InfoNormalDetailActivity open() throws Exception {
        // The item id "n1" here is the same key the tests later pass to RemarkServer.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), InfoNormalDetailActivity.class).putExtra("id", "n1");
        // setup() takes the activity through create, start and resume before the 1500 ms settle
        // lets its first loads finish.
        InfoNormalDetailActivity page = Robolectric.buildActivity(InfoNormalDetailActivity.class, i).setup().get();
        settle(1500);
        return page;
    }

    /** Logged out, collecting asks to log in and the login screen answers with request code 718. */
    @Test
    public void loggedOutCollectAsksForLogin() throws Exception {
        // The test logs out itself rather than relying on an earlier @After, so it holds whichever
        // test runs first.
        AppSession.logOut();
        InfoNormalDetailActivity page = open();
        page.findViewById(R.id.collect_layout).performClick();
        // The collect tap opens a confirm popup, and its OK button is what leads to the login
        // screen.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.dialog_ok_btn).performClick();
        // Runs the tasks the OK click posted, so the login intent is recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent login = shadowOf(page).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }

    /** A logged-in member writes a remark in the publish dialog and it is saved on the news item. */
    @Test
    public void publishRemarkOnNews() throws Exception {
        Passport.Account me = AppSession.logIn();
        InfoNormalDetailActivity page = open();
        page.findViewById(R.id.remark_edt).performClick();
        HomeTests.sendRemark(page, "好球！");
        settle(1000);
        // The check depends on the first entry RemarkServer.of returns being the remark just
        // saved.
        RemarkServer.Remark saved = RemarkServer.of("/snfs-data", "n1").get(0);
        assertEquals("好球！", saved.content);
        assertEquals(me.custNum, saved.custNum);
    }

    /** The popup a tap on the remark row showing that text opens (the row's own click, 100 ms later). */
    private static View popupOf(InfoNormalDetailActivity page, String text) throws Exception {
        // settle(300) covers the row's click, which opens the popup 100 ms later, before the
        // latest popup window is read.
        HomeTests.rowShown(page, text).performClick();
        settle(300);
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** From a remark row's popup a member praises, reports and replies to it, then deletes the reply. */
    @Test
    public void remarkRowPopupOperations() throws Exception {
        AppSession.logIn();
        InfoNormalDetailActivity page = open();
        // Each action gets a fresh popup from popupOf, so the third opening shows the results of
        // the praise and the report.
        popupOf(page, "第7条评论").findViewById(R.id.op_like_rl).performClick();
        settle(1000);
        popupOf(page, "第7条评论").findViewById(R.id.op_report_rl).performClick();
        settle(1000);
        View popup = popupOf(page, "第7条评论");
        assertEquals("1", ((TextView) popup.findViewById(R.id.op_like_tv)).getText().toString());
        assertEquals(page.getString(R.string.remark_report_already),
                ((TextView) popup.findViewById(R.id.op_report_tv)).getText().toString());
        // The count is taken before the reply so the delete can be checked to bring it back to
        // this number.
        int before = RemarkServer.count("/snfs-data", "n1");
        popup.findViewById(R.id.op_reply_rl).performClick();
        HomeTests.sendRemark(page, "同意");
        settle(1000);
        RemarkServer.Remark reply = RemarkServer.of("/snfs-data", "n1").get(0);
        // The reply, as the first entry, must point at the remark whose popup started it.
        assertEquals("第7条评论", reply.parent.content);
        popupOf(page, "同意").findViewById(R.id.op_delete_rl).performClick();
        // Deleting asks for confirmation in another popup, and its OK button sends the delete.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.dialog_ok_btn).performClick();
        settle(1000);
        assertEquals(before, RemarkServer.count("/snfs-data", "n1"));
    }

    /** A logged-in member collects a news item and takes it back. */
    @Test
    public void collectAndUncollectNews() throws Exception {
        Passport.Account me = AppSession.logIn();
        InfoNormalDetailActivity page = open();
        page.findViewById(R.id.collect_layout).performClick();
        settle(1000);
        assertNotNull(RemarkServer.collected(me, "0", "n1"));
        // The same view toggles: a second tap removes the collection that the first tap created.
        page.findViewById(R.id.collect_layout).performClick();
        settle(1000);
        assertNull(RemarkServer.collected(me, "0", "n1"));
    }
}
