/*
 * Covers the Me tab and the screens it opens, against the servers MineScreens.servers() starts
 * once per class: login with an image code after wrong passwords, the register and
 * forgotten-password pages, logout, profile edits, click statistics, collections, sign-ups,
 * feedback with a picture, settings, the personal card, comment history and photo zoom. Each test
 * is framed as a new process. newProcess() logs out, detaches old screens and rebinds the push
 * service and statistics. endProcess() cancels queued requests and tears down every screen opened
 * through MineScreens.start or next. Native graphics mode lets bitmaps be drawn and encoded for
 * real, as MineScreens.picture and the zoom screen need.
 */
package com.mivaro.football.logic.mine;

import com.mivaro.football.AppSession;
import static com.mivaro.football.logic.mine.MineScreens.await;
import static com.mivaro.football.logic.mine.MineScreens.next;
import static com.mivaro.football.logic.mine.MineScreens.popup;
import static com.mivaro.football.logic.mine.MineScreens.signIn;
import static com.mivaro.football.logic.mine.MineScreens.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import com.mivaro.football.R;
import com.mivaro.football.base.UnifyWebViewActivity;
import com.mivaro.football.cache.CacheData;
import com.mivaro.football.common.Common;
import com.mivaro.football.common.MaiDian;
import com.mivaro.football.logic.main.MainActivity;
import com.mivaro.football.logic.mine.activity.AdviceFeedbackActivity;
import com.mivaro.football.logic.mine.activity.CommentListActivity;
import com.mivaro.football.logic.mine.activity.EditNickNameActivity;
import com.mivaro.football.logic.mine.activity.EditSignNameActivity;
import com.mivaro.football.logic.mine.activity.LoginActivity;
import com.mivaro.football.logic.mine.activity.MyApplyActivity;
import com.mivaro.football.logic.mine.activity.MyCollectionActivity;
import com.mivaro.football.logic.mine.activity.MyInfoActivity;
import com.mivaro.football.logic.mine.activity.PersonalCardActivity;
import com.mivaro.football.logic.mine.activity.SystemSettingActivity;
import com.mivaro.football.logic.mine.activity.ZoomViewActivity;
import com.mivaro.football.logic.mine.entity.AccountInfo;
import com.mivaro.football.logic.mine.entity.UserBaseInfo;
import com.mivaro.football.view.xrichtext.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stubs.AppStart;
import stubs.Passport;
import stubs.home.DiscoveryServer;
import stubs.im.ImProfiles;
import stubs.im.ImServer;
import stubs.mine.MineServer;
import stubs.stats.SaCollector;

/** The Me tab and the screens it opens, on the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MineScreensTest {

    /**
     * Starting the servers once for the class means tests must not depend on each other's data.
     * That is why each test signs in with an account number of its own.
     */
    @BeforeClass
    public static void servers() throws Exception {
        MineScreens.servers();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static RecyclerView list(Activity a) {
        return (RecyclerView) a.findViewById(R.id.general_rv);
    }

    /** The rows a list shows (its adapter's item count, header and footer rows included). */
    private static int rows(Activity a) {
        RecyclerView rv = list(a);
        return rv == null || rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    /** The row view whose text view with the given id shows that text. */
    private static View row(RecyclerView rv, int id, String text) {
        // The list is measured and laid out at 1080 × 5000 px, so it binds every row that fits in
        // that height. A matching row below 5000 px is not found. The match uses contains and
        // returns the first child in layout order, or null when none matches.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 5000);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View v = rv.getChildAt(i).findViewById(id);
            if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
                return rv.getChildAt(i);
            }
        }
        return null;
    }

    @Before
    public void newProcess() throws Exception {
        // earlier tests' session and screens live in static caches and on the static event bus
        AppSession.logOut();
        AppSession.leaveOldScreens();
        // This repeats a fresh start's setup: statistics start, the IM database closes, and the
        // phone and IM server are prepared. Tests that open the login screen themselves call it
        // again after changing an account.
        MineScreens.bindPushService();
    }

    @After
    public void endProcess() {
        // Runs after failing tests too, so their pending requests and open screens cannot reach
        // the next test.
        MineScreens.endProcess();
    }

    @Test
    public void meTabShowsTheMemberAndTheRowsTheConfigTurnsOn() throws Exception {
        // The Me tab's rows follow these config entries: "1" is expected to show the VIP row and
        // "0" to hide the tickets row, as asserted below.
        MineServer.CONFIG.put("vipEntrySwitch", "1");
        MineServer.CONFIG.put("ticketEntrySwitch", "0");
        signIn("13900000101", "看台老张");
        final MainActivity main = start(MainActivity.class, null);
        ViewGroup bar = (ViewGroup) main.findViewById(R.id.bottom_bar);
        // Clicking the bottom-bar child at index MainActivity.FIVE shows the Me tab.
        bar.getChildAt(MainActivity.FIVE).performClick();
        // The VIP row becoming visible shows the config reply has been applied. Only then are the
        // other rows' visibilities meaningful.
        await(() -> main.findViewById(R.id.my_vip_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.my_tickets_layout).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.logined_status_layout).getVisibility());
        assertEquals("看台老张", text(main, R.id.nick_name));

        main.findViewById(R.id.my_collection_layout).performClick();
        assertEquals(MyCollectionActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loginAsksForTheImageCodeAfterWrongPasswordsAndThenSignsIn() throws Exception {
        // The account gets a known password before the login screen starts, so only that password
        // signs in.
        Passport.addAccount("13900000102", "门将小周").password = "right-pass";
        MineScreens.bindPushService();
        final LoginActivity login = start(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.account)).setText("13900000102");
        // Three wrong passwords are tried, and each waits for its own toast. ShadowToast.reset
        // clears the latest toast first, so the await sees this attempt's toast and not the last
        // one's.
        for (int i = 0; i < 3; i++) {
            ((EditText) login.findViewById(R.id.password)).setText("wrong-pass" + i);
            ShadowToast.reset();
            login.findViewById(R.id.login_btn).performClick();
            await(() -> ShadowToast.getTextOfLatestToast() != null);
        }
        // After the third failure the toast must report the remaining attempts. The check uses
        // contains, so extra wording around that text still passes.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("您还有2次"));
        // Three conditions must hold together: the verify-code row is shown, an image code was
        // requested, and the Passport stub has a code for that uuid. Otherwise the code typed
        // below could be missing or stale.
        await(() -> login.findViewById(R.id.ll_verify_code).getVisibility() == View.VISIBLE
                && lastImageUuid() != null && Passport.code(lastImageUuid()) != null);

        // the code the image shows, as the passport stand-in made it for the uuid the screen asked with
        ((EditText) login.findViewById(R.id.password)).setText("right-pass");
        ((EditText) login.findViewById(R.id.verifyCode)).setText(Passport.code(lastImageUuid()));
        // With the right password and the code, the screen finishes with RESULT_OK. The cache must
        // then hold the member's id and nick.
        login.findViewById(R.id.login_btn).performClick();
        await(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(CacheData.isLogin());
        assertEquals(Passport.account("13900000102").custNum, CacheData.getUserId());
        assertEquals("门将小周", CacheData.getAccountInfo().userInfo.nick);
    }

    private static String lastImageUuid() {
        // Walks the whole request log and keeps the uuid of the last /vcs/imageCode.htm request.
        // If the image was refreshed, the newest code is used. Returns null when no image was
        // asked for.
        String uuid = null;
        for (stubs.StubHttp.Req req : stubs.StubHttp.log()) {
            if (req.path.equals("/vcs/imageCode.htm")) {
                uuid = req.query.get("uuid");
            }
        }
        return uuid;
    }

    @Test
    public void registerAndForgottenPasswordOpenTheirWebPages() throws Exception {
        // Runs without signing in: both links are reached from a logged-out login screen.
        LoginActivity login = start(LoginActivity.class, null);
        login.findViewById(R.id.tv_register).performClick();
        UnifyWebViewActivity web = next(login, UnifyWebViewActivity.class);
        // Each link starts UnifyWebViewActivity. Its WebView is found in the view tree, and the
        // WebView's last loaded URL is compared with the matching Common constant.
        assertEquals(Common.REGISTE_URL, shadowOf(findWebView(web.getWindow().getDecorView())).getLastLoadedUrl());
        login.findViewById(R.id.refound_password).performClick();
        web = next(login, UnifyWebViewActivity.class);
        assertEquals(Common.RETAKE_PASSWORD, shadowOf(findWebView(web.getWindow().getDecorView())).getLastLoadedUrl());
    }

    private static WebView findWebView(View v) {
        // A depth-first search that returns the first WebView under v, or null when there is none.
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = findWebView(((ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }

    @Test
    public void logoutEndsTheSessionAtThePassport() throws Exception {
        signIn("13900000104", "后卫老陈");
        final SystemSettingActivity settings = start(SystemSettingActivity.class, null);
        settings.findViewById(R.id.login_out_layout).performClick();
        // The confirm dialog's OK button uses the photo picker library's R, because the id comes
        // from that library's layout.
        popup().findViewById(com.melbelix.photoPicker.R.id.dialog_ok_btn).performClick();
        await(settings::isFinishing);
        assertFalse(CacheData.isLogin());
        // Exactly one /ids/logout request must appear in the log that MineScreens.requests counts
        // over, and the auth id must be left empty.
        assertEquals(1, MineScreens.requests("/ids/logout"));
        assertEquals("", CacheData.getAuthId());
    }

    @Test
    public void profileRowsShowWhatTheMemberSaves() throws Exception {
        ImProfiles.install();
        signIn("13900000105", "中场小吴");
        // The object held at sign-in is kept here because the await compares identity. It ends
        // once the screen's own profile reply has replaced the cached AccountInfo.
        final AccountInfo signedIn = CacheData.getAccountInfo();
        final MyInfoActivity info = start(MyInfoActivity.class, null);
        // the screen's own profile request answers first (a later answer would show its older profile)
        await(() -> CacheData.getAccountInfo() != signedIn);
        assertEquals("中场小吴", text(info, R.id.nick_name));
        info.findViewById(R.id.sex_layout).performClick();
        // The sex popup's btn_3 sets the value the next await expects.
        popup().findViewById(R.id.btn_3).performClick();
        await(() -> "女".equals(text(info, R.id.sex)));
        info.findViewById(R.id.birth_layout).performClick();
        ((WheelView) popup().findViewById(R.id.wv_birth_month)).setCurrentItem(4);
        popup().findViewById(R.id.btn_birth_ok).performClick();
        await(() -> "1990-05-01".equals(text(info, R.id.birth_date)));
        info.findViewById(R.id.city_layout).performClick();
        // Confirming without turning any wheel must store the city popup's default region.
        popup().findViewById(R.id.btn_address_ok).performClick();
        await(() -> "江苏省南京市".equals(text(info, R.id.city_address)));

        info.findViewById(R.id.sign_layout).performClick();
        final EditSignNameActivity sign = next(info, EditSignNameActivity.class);
        ((EditText) sign.findViewById(R.id.sign_et)).setText("踢好每一场");
        sign.findViewById(R.id.right_btn).performClick();
        await(sign::isFinishing);
        // Separately built activities do not pass results to each other by themselves.
        // receiveResult hands the finished editor's request, result code and data to the info
        // screen.
        shadowOf(info).receiveResult(sign.getIntent(), shadowOf(sign).getResultCode(), shadowOf(sign).getResultIntent());
        await(() -> "踢好每一场".equals(text(info, R.id.signature)));

        info.findViewById(R.id.nick_name_layout).performClick();
        final EditNickNameActivity edit = next(info, EditNickNameActivity.class);
        ((EditText) edit.findViewById(R.id.nick_et)).setText("中场傻瓜");
        edit.findViewById(R.id.right_btn).performClick();
        // The first nickname gets a toast naming a word in 【】. The editor stays open, so the same
        // screen takes the second name, and that one finishes it.
        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("【傻瓜】"));
        ((EditText) edit.findViewById(R.id.nick_et)).setText("中场大吴");
        edit.findViewById(R.id.right_btn).performClick();
        await(edit::isFinishing);
        shadowOf(info).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        await(() -> "中场大吴".equals(text(info, R.id.nick_name)));
    }

    @Test
    public void regionRowCountsItsClickApartFromFeedback() throws Exception {
        // The collector is installed before sign-in, but before is counted afterwards, so clicks
        // made during sign-in are not examined.
        SaCollector.install();
        signIn("13900000113", "边锋小郑");
        int before = SaCollector.events().size();
        ActivityController<MyInfoActivity> info = Robolectric.buildActivity(MyInfoActivity.class).setup();
        info.get().findViewById(R.id.city_layout).performClick();
        // the page ends and its events go out
        info.pause();
        String code = null;
        // Polls for up to 200 × 50 ms = 10 s and stops in the first round that finds a click. code
        // holds the values of the last click event seen in that round.
        for (int i = 0; i < 200 && code == null; i++) {
            Thread.sleep(50);
            List<JsonObject> events = SaCollector.events();
            for (JsonObject event : events.subList(before, events.size())) {
                if (event.has("eventId") && "click".equals(event.get("eventId").getAsString())) {
                    code = event.get("values").getAsString();
                }
            }
        }
        info.stop().destroy();
        assertEquals(MaiDian.MINE_INFO_CITY, code);
        // This also fails if MINE_INFO_CITY and MINE_ADVICEFEEDBACK were the same value, which
        // keeps the two rows' counts apart.
        assertNotEquals(MaiDian.MINE_ADVICEFEEDBACK, code);
    }

    @Test
    public void collectionsListByKindAndDeleteTheChecked() throws Exception {
        Passport.Account me = signIn("13900000106", "球迷小林");
        MineServer.collect(me.custNum, "news", news("n1", "德比前瞻"));
        // collect returns the id the server stores for the item. The last assertion checks that
        // this id is gone from the member's collection.
        String gone = MineServer.collect(me.custNum, "news", news("n2", "转会传闻"));
        final MyCollectionActivity collections = start(MyCollectionActivity.class, null);
        await(() -> row(list(collections), R.id.news_title, "转会传闻") != null);
        assertTrue(row(list(collections), R.id.news_title, "德比前瞻") != null);

        ((com.mivaro.football.view.TopBarView) collections.findViewById(R.id.layout_top_bar)).getRightBtn().performClick();
        assertEquals(View.VISIBLE, collections.findViewById(R.id.delete_layout).getVisibility());
        View check = row(list(collections), R.id.news_title, "转会传闻").findViewById(R.id.check_box);
        assertEquals(View.VISIBLE, check.getVisibility());
        // Clicking the row's outer layout in edit mode ticks it, so the delete bar acts on this
        // one row only.
        row(list(collections), R.id.news_title, "转会传闻").findViewById(R.id.outer_layout).performClick();
        collections.findViewById(R.id.delete_layout).performClick();
        // Waiting for the row to disappear means the delete reply has been handled. The other news
        // item must still be listed.
        await(() -> row(list(collections), R.id.news_title, "转会传闻") == null);
        assertTrue(row(list(collections), R.id.news_title, "德比前瞻") != null);
        assertFalse(MineServer.collected(me.custNum).contains(gone));
    }

    private static Map<String, Object> news(String id, String title) {
        // The fields are the ones the collection rows read. newsType "0" matches the kind both
        // items are collected under.
        Map<String, Object> n = new LinkedHashMap<>();
        n.put("id", id);
        n.put("title", title);
        n.put("img", "");
        n.put("newsType", "0");
        return n;
    }

    @Test
    public void signUpsShowTheirReviewState() throws Exception {
        // installAll returns the class names it installed. The message explains why the IM server
        // must be among them.
        assertTrue("the start starts the IM stand-in", AppStart.installAll().contains(ImServer.class.getName()));
        Passport.Account me = signIn("13900000107", "球迷小赵");
        // The sign-up is made only after the member is online on the IM server. The last argument
        // 3 is the review state whose label is asserted below.
        await(() -> ImServer.install().isOnline(me.custNum));
        DiscoveryServer.signUp(me.custNum, DiscoveryServer.addActivity("球迷开放日", "2026-12-20", "2026-12-21"), 3);
        final MyApplyActivity apply = start(MyApplyActivity.class, null);
        await(() -> row(list(apply), R.id.action_title, "球迷开放日") != null);
        View r = row(list(apply), R.id.action_title, "球迷开放日");
        assertEquals("报名通过", ((TextView) r.findViewById(R.id.sign_up_status)).getText().toString());
        // The expected date is formatted at assertion time in yyyy-MM-dd with the China locale,
        // the form the row shows.
        assertEquals("报名于" + new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date()),
                ((TextView) r.findViewById(R.id.apply_time)).getText().toString());
    }

    @Test
    public void feedbackGoesUpWithItsPicture() throws Exception {
        Passport.Account me = signIn("13900000108", "球迷小钱");
        final AdviceFeedbackActivity advice = start(AdviceFeedbackActivity.class, null);
        ((EditText) advice.findViewById(R.id.advice_content)).setText("希望增加比赛提醒");
        ((EditText) advice.findViewById(R.id.phone_no)).setText("13912345678");
        GridView grid = (GridView) advice.findViewById(R.id.pub_danamic_rv);
        // Clicking grid position 0 starts the photo picker. Its intent is taken from the screen,
        // and the result is delivered with a SELECTED_PHOTOS list holding one real PNG path.
        grid.performItemClick(null, 0, 0);
        Intent picker = shadowOf(advice).getNextStartedActivity();
        ArrayList<String> picked = new ArrayList<>();
        picked.add(MineScreens.picture("advice.png"));
        shadowOf(advice).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", picked));
        advice.findViewById(R.id.right_btn).performClick();
        await(advice::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // The last ADVICE entry is this submission. pictures must be 1, the one file picked above.
        Map<String, Object> last = MineServer.ADVICE.get(MineServer.ADVICE.size() - 1);
        assertEquals(me.custNum, last.get("custNum"));
        assertEquals("希望增加比赛提醒", last.get("content"));
        assertEquals(1, last.get("pictures"));
    }

    @Test
    public void settingsKeepThePushSwitchAndOpenTheSafeCentre() throws Exception {
        signIn("13900000109", "球迷小孙");
        SystemSettingActivity settings = start(SystemSettingActivity.class, null);
        android.widget.CheckBox push = (android.widget.CheckBox) settings.findViewById(R.id.kaiguan_btn);
        // The switch is flipped from whatever state it starts in. The preference is read with
        // before as default, so a missing push_status key makes the assertion fail.
        boolean before = push.isChecked();
        push.performClick();
        assertEquals(!before, com.mivaro.football.cache.SharedPreferencesManager.getBoolean(
                com.mivaro.football.cache.SharedPreferencesManager.FileType.COMMON, "push_status", before));
        settings.findViewById(R.id.safe_center_layout).performClick();
        Intent web = shadowOf(settings).getNextStartedActivity();
        // The safe centre opens its page through the loadUrl extra, which must equal
        // Common.SAFE_CENTER.
        assertEquals(Common.SAFE_CENTER, web.getStringExtra("loadUrl"));
    }

    @Test
    public void cardAddsTheContactAndSavesItsRemark() throws Exception {
        Passport.Account other = Passport.addAccount("13900000110", "前锋小李");
        other.signature = "冲冲冲";
        signIn("13900000111", "球迷小周");
        UserBaseInfo user = new UserBaseInfo();
        user.custNum = other.custNum;
        // Only custNum is set on the UserBaseInfo passed in. Name and signature shown on the card
        // must come from the card's own request.
        final PersonalCardActivity card = start(PersonalCardActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PersonalCardActivity.class).putExtra(PersonalCardActivity.ARG_USER, user));
        await(() -> "冲冲冲".equals(text(card, R.id.card_sign_tv)));
        assertEquals("前锋小李", text(card, R.id.card_name_tv));
        // The remark row is expected only after the contact is added. The first await shows the
        // add succeeded, and the second that the row then appears.
        card.findViewById(R.id.btn_add_contact).performClick();
        await(() -> "已添加到通讯录".equals(ShadowToast.getTextOfLatestToast()));
        await(() -> card.findViewById(R.id.card_remark_layout).getVisibility() == View.VISIBLE);

        card.findViewById(R.id.card_remark_layout).performClick();
        final InputActivity input = next(card, InputActivity.class);
        ((EditText) input.findViewById(R.id.input_edit)).setText("老李");
        input.findViewById(R.id.right_btn).performClick();
        await(input::isFinishing);
        // The remark is saved on the server under the signed-in member and the other member, and
        // is read back from there.
        assertEquals("老李", MineServer.remarkOf(CacheData.getUserId(), other.custNum));
    }

    @Test
    public void commentHistoryListsTheMembersRemarksNewestFirst() throws Exception {
        Passport.Account other = Passport.addAccount("13900000112", "评论员老马");
        // Two remarks are added in this order. The list must show the second one as its first
        // child, and the first one further down.
        MineServer.remark(other.custNum, "第一条评论", "原帖内容", "0");
        MineServer.remark(other.custNum, "第二条评论", "原帖内容", "0");
        // No sign-in is needed here: the member whose comments are listed is passed as the
        // ARG_USER extra.
        final CommentListActivity comments = start(CommentListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CommentListActivity.class).putExtra("ARG_USER", other.custNum));
        await(() -> row(list(comments), R.id.comment_content, "第二条评论") != null);
        RecyclerView rv = list(comments);
        assertEquals("第二条评论", ((TextView) rv.getChildAt(0).findViewById(R.id.comment_content)).getText().toString());
        assertTrue(row(rv, R.id.comment_content, "第一条评论") != null);
    }

    @Test
    public void photoZoomOffersToSaveThePicture() throws Exception {
        ZoomViewActivity zoom = start(ZoomViewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ZoomViewActivity.class)
                        .putExtra(ZoomViewActivity.ARG_PHOTO_URL, "http://" + System.getProperty("mivaro.server") + "/image/face.png"));
        // a long press on the loaded picture, as the photo view's touch listener (its attacher) sees it
        final uk.co.senab.photoview.PhotoView photo = (uk.co.senab.photoview.PhotoView) zoom.findViewById(R.id.zoom_image);
        // The long press only works on a loaded picture, so the test waits until the image request
        // has set a drawable.
        await(() -> photo.getDrawable() != null);
        // Only a DOWN event is sent. Idling 2 s of looper time without an UP lets the long-press
        // timeout pass, and the save dialog then opens.
        long now = android.os.SystemClock.uptimeMillis();
        ((View.OnTouchListener) photo.getIPhotoViewImplementation()).onTouch(photo,
                android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 50, 50, 0));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        // The first item of the dialog's list must be the save-to-local text.
        assertEquals(zoom.getString(R.string.pic_save_to_local), dialog.getListView().getAdapter().getItem(0));
    }
}
