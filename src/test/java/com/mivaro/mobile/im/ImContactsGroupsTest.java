/*
 * Exercises the SDK's contact and group handling end to end. Each test signs in a fresh user
 * through ImTestSupport and opens a Peer, a second device signed in as another user. The peer
 * sends raw op-code packets through the IM server, and the test then polls the SDK's controllers
 * until the stored contacts, sessions and members match. The servers start once per class and
 * every test takes new user ids from newUser, so rows left by earlier tests cannot satisfy a later
 * test's waits.
 */
package com.mivaro.mobile.im;

import static com.mivaro.mobile.im.ImTestSupport.await;
import static com.mivaro.mobile.im.ImTestSupport.count;
import static com.mivaro.mobile.im.ImTestSupport.login;
import static com.mivaro.mobile.im.ImTestSupport.logout;
import static com.mivaro.mobile.im.ImTestSupport.newUser;
import static com.mivaro.mobile.im.ImTestSupport.notices;
import static com.mivaro.mobile.im.ImTestSupport.server;
import static org.junit.Assert.assertEquals;

import com.mivaro.mobile.im.beep.msgbody.TextMsg;
import com.mivaro.mobile.im.control.ContactController;
import com.mivaro.mobile.im.control.GroupController;
import com.mivaro.mobile.im.control.GroupMemberController;
import com.mivaro.mobile.im.control.MessagesController;
import com.mivaro.mobile.im.control.SessionController;
import com.mivaro.mobile.im.entity.Contact;
import com.mivaro.mobile.im.entity.Messages;
import com.mivaro.mobile.im.protocol.Ids;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import stubs.Passport;
import stubs.im.ImServer;

/** Contact profiles, groups and friend requests driven by the server. */
@RunWith(RobolectricTestRunner.class)
public class ImContactsGroupsTest {

    /**
     * The second device for the current test; it stays null in tests that never open one, which is
     * why tearDown checks it.
     */
    private ImTestSupport.Peer peer;

    /**
     * Runs once before any test, so all tests in the class share one IM server and its port.
     */
    @BeforeClass
    public static void servers() throws Exception {
        ImTestSupport.startServers();
    }

    /**
     * The peer is closed before the app signs out; logout also runs the main looper, so queued
     * teardown work finishes inside this test.
     */
    @After
    public void tearDown() {
        if (peer != null) {
            peer.close();
        }
        logout();
    }

    /** A message from an unknown user fetches the sender's profile over HTTP and stores it. */
    @Test
    public void senderProfileIsFetchedAndStored() throws Exception {
        String me = newUser();
        // Bob exists only as a passport account and is no contact of me, so his profile is not
        // stored yet; face and gender are set so each stored field can be checked.
        Passport.Account bob = Passport.addAccount("13900000077", "Bob");
        bob.face = "face-b";
        bob.gender = "1";
        String other = bob.custNum;
        // Registers Bob on the IM server with the same "t" + id token rule that Peer uses to
        // connect.
        ImServer.account(other, ImTestSupport.token(other));
        login(me);
        // The notice list is registered before the peer sends, so a 777 code posted after the
        // message arrives is recorded.
        List<Integer> whats = notices();
        peer = new ImTestSupport.Peer(other);
        // Senders carry a /0 resource suffix, receivers the bare user@snfs, as in every packet of
        // these tests.
        String from = other + "@snfs/0";
        peer.send("3001", new TextMsg(Ids.nextId(), from, me + "@snfs", "1", from, "1", "who am i").toJson());
        // Exactly one 777 notice must arrive before the contact is read.
        await(() -> count(whats, 777) == 1);
        Contact contact = ContactController.getInstance().getContact(other);
        assertEquals("Bob", contact.getName());
        // The passport face value is stored as the avatar type, and the string gender "1" becomes
        // the int 1.
        assertEquals("face-b", contact.getAvatarType());
        assertEquals(1, contact.getGender());
    }

    /** An invitation stores the group with its name and members; its messages go to the group session. */
    @Test
    public void groupInvitationAndGroupMessages() throws Exception {
        String me = newUser();
        String owner = newUser();
        login(me);
        peer = new ImTestSupport.Peer(owner);
        // The invitation lists only me; the owner is the sender, so the room awaited below has 2
        // members, owner and me.
        peer.send("4001", "{\"from\":\"" + owner + "@snfs/0\",\"roomName\":\"Fans\",\"members\":[{\"userId\":\"" + me + "@snfs\"}]}");
        await(() -> peer.received("4001").size() == 1);
        // The server answers the peer's 4001 request with the new room's id.
        String roomId = peer.received("4001").get(0).getString("roomId");
        // Member rows and the session name arrive asynchronously, so both are awaited in one
        // condition.
        await(() -> GroupMemberController.getInstance().getGroupMembers(roomId).size() == 2
                && "Fans".equals(SessionController.getInstance().getSession(roomId).getName()));
        // The group session is expected to have type 5; the chat sessions in the messaging tests
        // are saved with type 0.
        assertEquals(5, SessionController.getInstance().getSession(roomId).getType());

        String from = owner + "@snfs/0";
        // The to field is empty because the group message is addressed by the room id set next.
        TextMsg text = new TextMsg(Ids.nextId(), from, "", "1", from, "1", "welcome");
        text.setRoomId(roomId);
        peer.send("4401", text.toJson());
        // The list must hold 2 entries with "welcome" second, so one entry already precedes it in
        // the room session before this message.
        await(() -> MessagesController.getInstance().getMessagesList(roomId).size() == 2);
        Messages last = MessagesController.getInstance().getMessagesList(roomId).get(1);
        assertEquals("welcome", last.getContent());
        // The stored sender is the bare user id, without @snfs or the resource.
        assertEquals(owner, last.getFrom());
        // Compared as sets, so order is ignored; the server must hold exactly the owner and me as
        // room members.
        assertEquals(server.roomMembers(roomId), new java.util.LinkedHashSet<>(Arrays.asList(owner, me)));
    }

    /** A friend request confirmed on the other side makes both friends, live or by the next sync. */
    @Test
    public void confirmedFriendRequestStoresTheFriend() throws Exception {
        String me = newUser();
        String other = newUser();
        login(me);
        peer = new ImTestSupport.Peer(other);
        // The greeting "hello" must reach the peer as the data field of a 2302 packet.
        ContactController.getInstance().sendAddRelationIQ(me, other, "hello");
        await(() -> peer.received("2302").size() == 1);
        assertEquals("hello", peer.received("2302").get(0).getString("data"));
        // The peer answers with type subscribed and status 0; after that other must be my only
        // contact.
        peer.send("2302", "{\"from\":\"" + other + "@snfs/0\",\"to\":\"" + me + "@snfs\",\"type\":\"subscribed\",\"status\":\"0\",\"data\":\"hello\"}");
        await(() -> ContactController.getInstance().getContacts(me).size() == 1);
        assertEquals(other, ContactController.getInstance().getContacts(me).get(0).getId());

        // removed while signed out: the relation action waits for the next 9002
        logout();
        // Waiting until the server sees me offline ensures the 2303 below cannot be delivered
        // live.
        await(() -> !server.isOnline(me));
        peer.send("2303", "{\"from\":\"" + other + "@snfs/0\",\"to\":\"" + me + "@snfs\"}");
        await(() -> peer.received("9999").size() == 1);
        login(me);
        // Only the sync on this sign-in can apply the removal, leaving no contacts.
        await(() -> ContactController.getInstance().getContacts(me).isEmpty());
    }

    /** A member kicked from one room stays in the member list of another room shared with them. */
    @Test
    public void memberKickedFromOneRoomStaysInTheOther() throws Exception {
        String me = newUser();
        String owner = newUser();
        String both = newUser();
        login(me);
        peer = new ImTestSupport.Peer(owner);
        // Both rooms invite the same two users; with the owner each room has 3 members.
        String members = "[{\"userId\":\"" + me + "@snfs\"},{\"userId\":\"" + both + "@snfs\"}]";
        peer.send("4001", "{\"from\":\"" + owner + "@snfs/0\",\"roomName\":\"A\",\"members\":" + members + "}");
        peer.send("4001", "{\"from\":\"" + owner + "@snfs/0\",\"roomName\":\"B\",\"members\":" + members + "}");
        // The two 4001 replies are taken in order: the first for room A, the second for room B.
        await(() -> peer.received("4001").size() == 2);
        String roomA = peer.received("4001").get(0).getString("roomId");
        String roomB = peer.received("4001").get(1).getString("roomId");
        await(() -> GroupMemberController.getInstance().getGroupMembers(roomA).size() == 3
                && GroupMemberController.getInstance().getGroupMembers(roomB).size() == 3);

        // Kicks both from room A only; room B must still list all 3, so the removal has to stay
        // scoped to room A.
        GroupController.getInstance().sendQuitOrKickGroupIQ(me, roomA, both);
        await(() -> GroupMemberController.getInstance().getGroupMembers(roomA).size() == 2);
        assertEquals(3, GroupMemberController.getInstance().getGroupMembers(roomB).size());
    }

    /** Two remark names changed back to back are both stored when their receipts come. */
    @Test
    public void twoRemarkNamesChangedAtOnceAreBothStored() throws Exception {
        String me = newUser();
        String ann = newUser();
        String ben = newUser();
        // Befriending on the server before login means both contacts arrive with the sign-in.
        server.befriend(me, ann);
        server.befriend(me, ben);
        login(me);
        await(() -> ContactController.getInstance().getContacts(me).size() == 2);

        // Both requests are in flight at once; each receipt must update its own contact, so the
        // two remark names are awaited together.
        ContactController.getInstance().sendModifyRemarkNameIQ(me, ann, "Ann");
        ContactController.getInstance().sendModifyRemarkNameIQ(me, ben, "Ben");
        await(() -> "Ann".equals(ContactController.getInstance().getContact(ann).getRemarkName())
                && "Ben".equals(ContactController.getInstance().getContact(ben).getRemarkName()));
    }
}
