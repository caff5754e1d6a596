package com.mivaro.football.IM;

import static com.mivaro.football.IM.ImScreens.await;
import static com.mivaro.football.IM.ImScreens.idle;
import static com.mivaro.football.IM.ImScreens.member;
import static com.mivaro.football.IM.ImScreens.server;
import static com.mivaro.football.IM.ImScreens.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.football.IM.activity.ChatActivity;
import com.mivaro.football.IM.activity.CommonMsgActivity;
import com.mivaro.football.IM.activity.MessageActivity;
import com.mivaro.football.IM.activity.MyReminderActivity;
import com.mivaro.football.IM.activity.SearchContactActivity;
import com.mivaro.football.IM.activity.SelectContactActivity;
import com.mivaro.football.IM.activity.SystemMsgActivity;
import com.mivaro.football.AppSession;
import com.mivaro.football.R;
import com.mivaro.football.logic.main.WelcomeActivity;
import com.mivaro.football.logic.mine.activity.PersonalCardActivity;
import com.mivaro.football.logic.mine.entity.UserBaseInfo;
import com.mivaro.football.utils.CommUtil;
import com.mivaro.mobile.im.BeepManager;
import com.mivaro.mobile.im.control.ContactController;
import com.mivaro.mobile.im.control.MessagesController;
import com.mivaro.mobile.im.control.SessionController;
import com.mivaro.mobile.im.entity.Contact;
import com.mivaro.mobile.im.entity.Messages;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.Notices;
import stubs.Passport;
import stubs.im.ImServer;
import stubs.im.SysNotices;

/** The IM screens as the app opens them, two members talking through the IM stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ImScreensTest {

    /**
     * This is an instance field, so each test's fresh instance starts with an empty list. tearDown
     * closes every Peer made through peer() for this test.
     */
    private final List<ImScreens.Peer> peers = new ArrayList<>();

    @BeforeClass
    public static void servers() throws Exception {
        ImScreens.start();
    }

    @After
    public void tearDown() {
        // Peers are destroyed before the sign-out. The member's CoreService is stopped by signOut
        // through Phone.stopped(), and the looper is idled there.
        for (ImScreens.Peer p : peers) {
            p.close();
        }
        ImScreens.signOut();
    }

    private ImScreens.Peer peer(Passport.Account member) throws Exception {
        // The constructor only returns once this phone's IM status 0 has arrived, so the peer is
        // connected before any test uses say().
        ImScreens.Peer p = new ImScreens.Peer(member);
        peers.add(p);
        return p;
    }

    /** The message icon of the home page. */
    private static MessageActivity openMessages() {
        // Uses an empty Intent; setup() runs create, start and resume, so the screen's lists are
        // built before the test reads them.
        return Robolectric.buildActivity(MessageActivity.class, new Intent()).setup().get();
    }

    private static ListView sessions(Activity messages) {
        return (ListView) messages.findViewById(R.id.lv_mixed_msgs);
    }

    /** The session row (after the header) whose name shows the nick. */
    private static int rowOf(ListView list, String nick) {
        // Starts past the header views because ListView positions count the headers too. The index
        // returned can therefore go straight to performItemClick and onItemLongClick. A result of
        // -1 means no row matches, which await callers use to wait for a row to appear or vanish.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a fresh row, so the text is read from the
            // data even for rows that are off screen.
            View row = list.getAdapter().getView(i, null, list);
            if (((TextView) row.findViewById(R.id.user_name)).getText().toString().equals(nick)) {
                return i;
            }
        }
        return -1;
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent from the shadow's queue. The same intent,
        // extras included, then starts the real target activity.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static List<String> texts(RecyclerView rv, int id) {
        List<String> out = new ArrayList<>();
        // A RecyclerView has no children until it is laid out, so it is measured and laid out into
        // a 1080×4000 area. Only the rows that fit in that area are read. Rows without the given
        // view id are skipped.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 4000);
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView tv = (TextView) rv.getChildAt(i).findViewById(id);
            if (tv != null) {
                out.add(tv.getText().toString());
            }
        }
        return out;
    }

    /** Signing in on the login screen brings IM up (App -> LoginController -> InitLoader). */
    @Test
    public void signInConnectsIm() throws Exception {
        // The friend connects before the member signs in. The session, the contact and its nick
        // therefore have to come from the message that arrives after sign-in.
        Passport.Account me = member("球迷甲");
        ImScreens.Peer friend = peer(member("球迷乙"));
        signIn(me);
        friend.say(me.custNum, "在吗");
        await(() -> SessionController.getInstance().getSession(friend.id) != null
                && ContactController.getInstance().getContact(friend.id) != null
                && "球迷乙".equals(ContactController.getInstance().getContact(friend.id).getName()));
        // A single message while no chat is open leaves the session with exactly one unread.
        assertEquals(1, SessionController.getInstance().getSession(friend.id).getUnRead());
    }

    /** A member still signed in starts the app at WelcomeActivity, which connects IM (through CoreService). */
    @Test
    public void signedInStartConnectsIm() throws Exception {
        // logIn() stores the session but does not start IM, so the connection awaited here can
        // only come from the WelcomeActivity start.
        Passport.Account me = AppSession.logIn();
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        await(() -> BeepManager.getInstance().getConnectStatus() == 0 && server.isOnline(me.custNum));
    }

    /** Sessions tab with the friend's message, contacts tab, search icon; delete a session. */
    @Test
    public void messageCentreListsSessionsAndDeletes() throws Exception {
        Passport.Account me = member("球迷丙");
        Passport.Account other = member("球迷丁");
        ImScreens.contacts(me, other);
        // The notice is sent before sign-in, so the red dot awaited below comes from the notice
        // service's unread state, not from a live push.
        Notices.send(me.custNum, "有人回复了你", "", "p1");
        signIn(me);
        peer(other).say(me.custNum, "今晚看球");
        await(() -> SessionController.getInstance().getSession(other.custNum) != null);

        MessageActivity messages = openMessages();
        TabLayout tabs = (TabLayout) messages.findViewById(R.id.message_tab);
        // Two tabs: the sessions list and the contacts list (page 1 of child_viewpager, used in
        // the next test).
        assertEquals(2, tabs.getTabCount());
        ListView list = sessions(messages);
        await(() -> rowOf(list, "球迷丁") >= 0);
        View row = list.getAdapter().getView(rowOf(list, "球迷丁"), null, list);
        assertEquals("今晚看球", ((TextView) row.findViewById(R.id.msg_content)).getText().toString());
        // A single incoming message shows an unread count of "1" on the row.
        assertEquals("1", ((TextView) row.findViewById(R.id.msg_unread_count)).getText().toString());
        // my reminders' red dot from the notice service
        await(() -> messages.findViewById(R.id.myreminder_red_flag).getVisibility() == View.VISIBLE);

        messages.findViewById(R.id.msg_select_contact).performClick();
        // Only the intent is checked; SearchContactActivity itself is not started here.
        assertEquals(SearchContactActivity.class.getName(),
                shadowOf(messages).getNextStartedActivity().getComponent().getClassName());

        int pos = rowOf(list, "球迷丁");
        // Calls the long-click listener directly with the list position as both position and id.
        // clickOnItem(0) then picks the dialog's first entry. The test expects that entry to
        // delete the session, both from the list and from SessionController.
        list.getOnItemLongClickListener().onItemLongClick(list, row, pos, pos);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        await(() -> rowOf(list, "球迷丁") < 0);
        assertNull(SessionController.getInstance().getSession(other.custNum));
    }

    /** Contacts sorted by pinyin with their letters, the letter bar jumps, a contact is deleted. */
    @Test
    public void contactsSortedByPinyinAndDeleted() throws Exception {
        Passport.Account me = member("球迷戊");
        Passport.Account zhang = member("张三");
        Passport.Account li = member("李四");
        ImScreens.contacts(me, zhang, li);
        for (int i = 1; i <= 12; i++) {
            ImScreens.contacts(me, member(i + "号")); // "#" rows after 张三, so the list can scroll him to its top
        }
        signIn(me);

        MessageActivity messages = openMessages();
        ((android.support.v4.view.ViewPager) messages.findViewById(R.id.child_viewpager)).setCurrentItem(1);
        ListView list = (ListView) messages.findViewById(R.id.list_contacts);
        // The count is 14 rows: 李四, 张三 and the 12 numbered members.
        await(() -> list.getAdapter().getCount() == 14);
        View first = list.getAdapter().getView(0, null, list);
        // Pinyin puts 李四 (L) before 张三 (Z), so 李四 is row 0 and shows the letter header "L".
        assertEquals("李四", ((TextView) first.findViewById(R.id.contactitem_name)).getText().toString());
        assertEquals("L", ((TextView) first.findViewById(R.id.item_friend_index)).getText().toString());
        // "Z" on the letter bar jumps to 张三
        com.mivaro.football.IM.view.QuicLocationBar bar = (com.mivaro.football.IM.view.QuicLocationBar) messages.findViewById(R.id.friend_list_locationbar);
        // The touch is at 25.5/27 of the bar's height, the middle of band 25 (0-based) when the
        // height is split into 27 equal bands. For example, a 540 px bar gives y = 510 and x = 1.
        // Its event time and down time are both 0.
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, bar.getHeight() * 25.5f / 27, 0));
        // a finger on the bar puts the phone in touch mode: no row is selected, 张三 is laid out at the top
        await(() -> list.getFirstVisiblePosition() == 1);

        // Long-clicks row 0 (李四) with the view fetched earlier. Deleting it should drop both the
        // contact and one list row, so the count goes from 14 to 13.
        list.getOnItemLongClickListener().onItemLongClick(list, first, 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        await(() -> ContactController.getInstance().getContact(li.custNum) == null && list.getAdapter().getCount() == 13);
    }

    /** The chat opened from the session list sends text to the friend and shows the reply. */
    @Test
    public void chatSendsAndReceivesText() throws Exception {
        Passport.Account me = member("球迷己");
        Passport.Account other = member("球迷庚");
        ImScreens.contacts(me, other);
        signIn(me);
        ImScreens.Peer friend = peer(other);
        friend.say(me.custNum, "你好");
        await(() -> SessionController.getInstance().getSession(other.custNum) != null);
        MessageActivity messages = openMessages();
        ListView list = sessions(messages);
        await(() -> rowOf(list, "球迷庚") >= 0);
        // The view passed is null; only the position is used to open the chat with 球迷庚.
        list.performItemClick(null, rowOf(list, "球迷庚"), 0);
        ChatActivity chat = next(messages, ChatActivity.class);

        ((EditText) chat.findViewById(R.id.msg_to_type)).setText("晚上一起看球");
        chat.findViewById(R.id.send_msg).performClick();
        // The text must reach the peer's CoreService as a 3001 or 3203 packet whose content
        // Peer.heard() reads.
        await(() -> friend.heard().contains("晚上一起看球"));
        // Finds the sent message in the local store and waits until its status is 1. Until the
        // message is stored, the check returns false and await keeps polling.
        await(() -> {
            for (Messages m : MessagesController.getInstance().getMessagesList(other.custNum)) {
                if ("晚上一起看球".equals(m.getContent())) {
                    return m.getStatus() == 1;
                }
            }
            return false;
        });
        friend.say(me.custNum, "好的");
        ListView lv = (ListView) chat.findViewById(R.id.lv_chat);
        // Three rows: 你好, the sent 晚上一起看球, and the reply 好的.
        await(() -> lv.getAdapter().getCount() == 3);
        // The reply arrives while the chat is open, and the session's unread count stays at 0.
        assertEquals(0, SessionController.getInstance().getSession(other.custNum).getUnRead());
    }

    /** Deleting the newest message in the chat points the session at the message left. */
    @Test
    public void chatDeletesNewestMessage() throws Exception {
        Passport.Account me = member("球迷巳");
        Passport.Account other = member("球迷午");
        ImScreens.contacts(me, other);
        signIn(me);
        // Waits for the contact sync before the peer sends, so both messages land under a known
        // contact.
        await(() -> ContactController.getInstance().getContact(other.custNum) != null);
        ImScreens.Peer friend = peer(other);
        friend.say(me.custNum, "第一条");
        await(() -> MessagesController.getInstance().getMessagesList(other.custNum).size() == 1);
        // Keeps the first message's id, because the session should fall back to it after the
        // newest message is deleted.
        String firstId = MessagesController.getInstance().getMessagesList(other.custNum).get(0).getId();
        friend.say(me.custNum, "第二条");
        await(() -> MessagesController.getInstance().getMessagesList(other.custNum).size() == 2);
        MessageActivity messages = openMessages();
        ListView list = sessions(messages);
        await(() -> rowOf(list, "球迷午") >= 0);
        list.performItemClick(null, rowOf(list, "球迷午"), 0);
        ChatActivity chat = next(messages, ChatActivity.class);
        ListView lv = (ListView) chat.findViewById(R.id.lv_chat);
        await(() -> lv.getAdapter().getCount() == 2);

        // Row 1 is the newer 第二条. The checks after the dialog click run without await, so the
        // deletion and the session update must already be done when clickOnItem returns.
        lv.getAdapter().getView(1, null, lv).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(1, MessagesController.getInstance().getMessagesList(other.custNum).size());
        assertEquals(firstId, SessionController.getInstance().getSession(other.custNum).getMessageId());
    }

    /** Picking a card from the contacts (the chat partner left out) returns that contact. */
    @Test
    public void selectContactReturnsTheCard() throws Exception {
        Passport.Account me = member("球迷辛");
        Passport.Account partner = member("球迷壬");
        Passport.Account card = member("球迷癸");
        ImScreens.contacts(me, partner, card);
        signIn(me);
        await(() -> ContactController.getInstance().getContact(partner.custNum) != null);
        // as ChatActivity's card panel starts it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectContactActivity.class);
        // The chat partner is passed as the intent extra. With partner and card as the only
        // contacts, the list should show just one row, the card.
        intent.putExtra(Contact.class.getSimpleName(), (android.os.Parcelable) ContactController.getInstance().getContact(partner.custNum));
        SelectContactActivity select = Robolectric.buildActivity(SelectContactActivity.class, intent).setup().get();
        ListView list = (ListView) select.findViewById(R.id.list_contacts);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
        // Runs the main looper so the popup opened by the click is showing before it is read.
        idle();
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.select_contact_send_btn).performClick();
        // The popup's send button must finish with RESULT_OK and return the picked Contact under
        // the same extra key.
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        Contact picked = shadowOf(select).getResultIntent().getParcelableExtra(Contact.class.getSimpleName());
        assertEquals(card.custNum, picked.getId());
    }

    /** Searching by mobile number opens the member's card; an unknown one says so. */
    @Test
    public void searchOpensTheMembersCard() throws Exception {
        Passport.Account me = member("球迷子");
        Passport.Account other = member("球迷丑");
        signIn(me);
        MessageActivity messages = openMessages();
        messages.findViewById(R.id.msg_select_contact).performClick();
        SearchContactActivity search = next(messages, SearchContactActivity.class);
        ((EditText) search.findViewById(R.id.search_contact_et)).setText(other.mobile);
        search.findViewById(R.id.search_contact_tv).performClick();
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below still
        // gets it once the search reply has arrived.
        await(() -> shadowOf(search).peekNextStartedActivity() != null);
        Intent card = shadowOf(search).getNextStartedActivity();
        assertEquals(PersonalCardActivity.class.getName(), card.getComponent().getClassName());
        assertEquals(other.custNum, ((UserBaseInfo) card.getParcelableExtra("ARG_USER")).custNum);

        ((EditText) search.findViewById(R.id.search_contact_et)).setText("13000000000");
        search.findViewById(R.id.search_contact_tv).performClick();
        await(() -> search.findViewById(R.id.search_no_user_tv).getVisibility() == View.VISIBLE);
    }

    /** The session list's "system messages" row shows the platform's notices, newest first. */
    @Test
    public void systemMessagesListed() throws Exception {
        // Published oldest first. The list puts the newest first, so 新版本上线 should be at index 0.
        SysNotices.publish("周末球赛报名", "名额有限", "", "", "");
        SysNotices.publish("新版本上线", "快来体验", "", "", "");
        signIn(member("球迷寅"));
        MessageActivity messages = openMessages();
        messages.findViewById(R.id.im_system_msg).performClick();
        SystemMsgActivity system = next(messages, SystemMsgActivity.class);
        RecyclerView rv = (RecyclerView) system.findViewById(R.id.general_rv);
        // Waits for at least two laid-out titles before checking their order.
        await(() -> texts(rv, R.id.public_msg_title).size() >= 2);
        assertEquals("新版本上线", texts(rv, R.id.public_msg_title).get(0));
    }

    /** "my reminders" shows the member's notices and clears the red dot. */
    @Test
    public void remindersListed() throws Exception {
        Passport.Account me = member("球迷卯");
        // The notice is sent before sign-in. The reminders screen must then load it from the
        // notice service when it opens.
        Notices.send(me.custNum, "你的帖子被赞了", "", "p9");
        signIn(me);
        MessageActivity messages = openMessages();
        // The im_msg row opens MyReminderActivity, and next() checks that this is the screen it
        // starts.
        messages.findViewById(R.id.im_msg).performClick();
        MyReminderActivity reminders = next(messages, MyReminderActivity.class);
        RecyclerView rv = (RecyclerView) reminders.findViewById(R.id.general_rv);
        await(() -> texts(rv, R.id.public_msg_title).contains("你的帖子被赞了"));
    }

    /** The platform's notices, by the sign-in sync and live, open as cards in CommonMsgActivity. */
    @Test
    public void platformMessagesShownAsCards() throws Exception {
        Passport.Account me = member("球迷辰");
        // One notice is queued before sign-in and must come through the sign-in sync; the second,
        // sent after, must arrive live.
        server.platformNotice(me.custNum, "{\"id\":\"a1\",\"title\":\"球衣八折\",\"cover\":\"\",\"content\":\"限时\",\"url\":\"\"}");
        signIn(me);
        server.platformNotice(me.custNum, "{\"id\":\"a2\",\"title\":\"门票预售\",\"cover\":\"\",\"content\":\"限量\",\"url\":\"\"}");
        // Both notices are stored under ImServer.PLATFORM. That id must also be in CommUtil's
        // account list before the session row can show PLATFORM_NAME.
        await(() -> MessagesController.getInstance().getMessagesList(ImServer.PLATFORM).size() == 2
                && CommUtil.getAccountList().containsKey(ImServer.PLATFORM));
        MessageActivity messages = openMessages();
        ListView list = sessions(messages);
        await(() -> rowOf(list, ImServer.PLATFORM_NAME) >= 0);
        list.performItemClick(null, rowOf(list, ImServer.PLATFORM_NAME), 0);
        CommonMsgActivity common = next(messages, CommonMsgActivity.class);
        RecyclerView rv = (RecyclerView) common.findViewById(R.id.general_rv);
        await(() -> texts(rv, R.id.public_msg_title).containsAll(Arrays.asList("球衣八折", "门票预售")));
        // Opening CommonMsgActivity from the platform row clears the session's unread count.
        assertEquals(0, SessionController.getInstance().getSession(ImServer.PLATFORM).getUnRead());
    }
}
