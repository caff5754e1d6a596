/*
 * Drives the SDK's message paths against the IM server and a second device. Incoming text, image
 * and card packets become stored messages, unread counts and a notification. Outgoing text, image,
 * card and product messages go through MessagesSender and are marked by their receipts, and a
 * rejected send is marked failed. Messages sent while signed out come back exactly once by sync.
 * Each test signs in a fresh user, may open a Peer as the other party, and polls the controllers
 * while the main looper runs.
 */
package com.mivaro.mobile.im;

import static com.mivaro.mobile.im.ImTestSupport.advance;
import static com.mivaro.mobile.im.ImTestSupport.await;
import static com.mivaro.mobile.im.ImTestSupport.login;
import static com.mivaro.mobile.im.ImTestSupport.logout;
import static com.mivaro.mobile.im.ImTestSupport.newUser;
import static com.mivaro.mobile.im.ImTestSupport.server;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.mivaro.mobile.im.beep.msgbody.CardMsg;
import com.mivaro.mobile.im.beep.msgbody.ImageMsg;
import com.mivaro.mobile.im.beep.msgbody.TextMsg;
import com.mivaro.mobile.im.control.MessagesController;
import com.mivaro.mobile.im.control.MessagesSender;
import com.mivaro.mobile.im.control.SessionController;
import com.mivaro.mobile.im.entity.Contact;
import com.mivaro.mobile.im.entity.ImageMessages;
import com.mivaro.mobile.im.entity.Messages;
import com.mivaro.mobile.im.entity.Session;
import com.mivaro.mobile.im.protocol.Ids;
import com.mivaro.mobile.laoyangpush.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;

import stubs.StubHttp;
import stubs.im.ImFileServer;

/** Receiving, sending and syncing messages between the app and a second device (in the start's graphics mode). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImMessagingTest {

    /**
     * Second device for the current test; null when a test opens none, hence the check in
     * tearDown.
     */
    private ImTestSupport.Peer peer;

    @BeforeClass
    public static void servers() throws Exception {
        ImTestSupport.startServers();
    }

    /**
     * The peer is closed first, then the app signs out; logout runs the main looper so teardown
     * work completes before the next test.
     */
    @After
    public void tearDown() {
        if (peer != null) {
            peer.close();
        }
        logout();
    }

    /**
     * Receiver address form: the bare user@snfs, while senders add a /0 resource.
     */
    private static String to(String user) {
        return user + "@snfs";
    }

    /**
     * Raw bytes of a drawable resource, used as image content both on the file server and for the
     * file that sendImage uploads.
     */
    private static byte[] png() throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(R.drawable.poliet)) {
            return StubHttp.readAll(in);
        }
    }

    /** The session InitLoader.toChat stores before opening a chat. */
    private static Session chatSession(String id) {
        // Saved before any send so the chat exists as type 0, a one-to-one session here, against
        // the type 5 that the group test expects.
        Session session = new Session();
        session.setId(id);
        session.setName(id);
        session.setApns(1);
        session.setIsNotice(1);
        session.setVisible(1);
        session.setType(0);
        SessionController.getInstance().save(session);
        return session;
    }

    /**
     * Looks only at entry 0 of each push's messageList and returns the first whose genre matches;
     * when none matches the test fails instead of getting null.
     */
    private static JSONObject byGenre(List<JSONObject> pushes, String genre) throws Exception {
        for (JSONObject push : pushes) {
            JSONObject msg = push.getJSONArray("messageList").getJSONObject(0);
            if (genre.equals(msg.getString("genre"))) {
                return msg;
            }
        }
        throw new AssertionError("no message of genre " + genre);
    }

    /** Text, an image and a card from u2 are stored in u2's session, counted unread, notified. */
    @Test
    public void incomingMessagesAreStoredCountedAndNotified() throws Exception {
        String me = newUser();
        String other = newUser();
        login(me);
        peer = new ImTestSupport.Peer(other);
        String from = other + "@snfs/0";
        // All three messages share one timestamp string.
        String now = String.valueOf(System.currentTimeMillis());
        // The image is put on the file server first, so the SDK can download it by the returned
        // file id.
        String fileId = ImFileServer.put(other, me, "p.png", png());
        peer.send("3001", new TextMsg(Ids.nextId(), from, to(me), now, from, "1", "hello").toJson());
        peer.send("3001", new ImageMsg(Ids.nextId(), from, to(me), now, from, "2", fileId, "", "1", "[图片]").toJson());
        peer.send("3001", new CardMsg(Ids.nextId(), from, to(me), now, from, "10", "u0", "Carol", "hi", "face", "1", "", "").toJson());

        // The unread count must reach 3, one for each of the three packets stored in other's
        // session.
        await(() -> SessionController.getInstance().getSession(other) != null
                && SessionController.getInstance().getSession(other).getUnRead() == 3);
        List<Messages> list = MessagesController.getInstance().getMessagesList(other);
        assertEquals(3, list.size());
        assertEquals("hello", list.get(0).getContent());
        // The card is the third entry and its content is JSON, so arrival order is kept and the
        // card fields survive as stored.
        assertEquals("Carol", new org.json.JSONObject(list.get(2).getContent()).getString("name"));
        // the image is fetched from the file server into the message's local file
        final ImageMessages img = ImageMessages.convertImageMessages(list.get(1));
        assertEquals(fileId, img.getRemoteUri());
        // The message is re-read on each poll because the thumbnail path is filled in after the
        // download; a missing or empty file has length 0.
        await(() -> new File(ImageMessages.convertImageMessages(MessagesController.getInstance().getMessages(img.getId()))
                .getLocalThumbnailPath()).length() > 0);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Each poll moves the looper clock forward 600 ms so delayed posts can run; notification
        // 101 must end with the suffix of the last message, the card.
        await(() -> {
            advance(600);
            Notification n = shadowOf(nm).getNotification(101);
            return n != null && String.valueOf(n.tickerText).endsWith("[名片]");
        });
    }

    /** Chat sending: text, image (three-step upload) and card reach u2; each 9999 marks them sent. */
    @Test
    public void sentMessagesReachThePeerAndAreConfirmed() throws Exception {
        String me = newUser();
        String other = newUser();
        login(me);
        peer = new ImTestSupport.Peer(other);
        Session session = chatSession(other);
        // sendImage takes a path, so the image bytes are written to a real file in the cache
        // directory.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        byte[] bytes = png();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(bytes);
        }
        // A minimal card with only id and name, which is what the peer's username check needs.
        Contact card = new Contact();
        card.setId("u0");
        card.setName("Carol");

        // Three sends back to back; the order at the peer is not relied on, since byGenre picks
        // each message by genre.
        MessagesSender.getInstance().sendText("hi there", session);
        MessagesSender.getInstance().sendImage(photo.getPath(), session);
        MessagesSender.getInstance().sendCardMsg(card, session);

        await(() -> peer.received("3001").size() == 3);
        // Every stored message must reach status 1, the state the 9999 receipts set, and there
        // must be exactly three of them.
        await(() -> {
            for (Messages m : MessagesController.getInstance().getMessagesList(other)) {
                if (m.getStatus() != 1) {
                    return false;
                }
            }
            return MessagesController.getInstance().getMessagesList(other).size() == 3;
        });
        JSONObject text = byGenre(peer.received("3001"), "1");
        JSONObject pic = byGenre(peer.received("3001"), "2");
        JSONObject cardMsg = byGenre(peer.received("3001"), "10");
        assertEquals("hi there", text.getString("content"));
        assertEquals("Carol", cardMsg.getString("username"));
        Messages sentImage = null;
        // Keeps the last type 2 message; the list holds a single image, so this is the uploaded
        // one.
        for (Messages m : MessagesController.getInstance().getMessagesList(other)) {
            sentImage = m.getType() == 2 ? m : sentImage;
        }
        // Checks the upload round trip: the local file's bytes must equal what the file server
        // holds under the fileid the peer received.
        assertArrayEquals(Files.readAllBytes(new File(ImageMessages.convertImageMessages(sentImage).getLocalPath()).toPath()),
                ImFileServer.content(pic.getString("fileid")));
        // The server also logged exactly three 3001 requests from me, so no message went out
        // twice.
        assertEquals(3, server.received(me, "3001").size());
    }

    /** A product message (type 8) goes out like the others: u2 gets the item and it is marked sent. */
    @Test
    public void productMessageReachesThePeerAndIsConfirmed() throws Exception {
        String me = newUser();
        String other = newUser();
        login(me);
        peer = new ImTestSupport.Peer(other);
        // Built by hand and passed to sendMessages: JSON content, session type 0 and message type
        // 8.
        Messages product = new Messages();
        product.setContent("{\"pname\":\"Boots\"}");
        product.setSessionType(0);
        product.setType(8);

        MessagesSender.getInstance().sendMessages(product, chatSession(other));

        await(() -> peer.received("3001").size() == 1);
        // The content JSON reaches the peer under the item key.
        assertEquals("Boots", byGenre(peer.received("3001"), "8").getJSONObject("item").getString("pname"));
        await(() -> MessagesController.getInstance().getMessagesList(other).get(0).getStatus() == 1);
    }

    /** A message the server rejects (3999: no such receiver) is marked failed. */
    @Test
    public void rejectedMessageIsMarkedFailed() throws Exception {
        login(newUser());
        // "nobody" has no account on the server, so the send draws the 3999 rejection and must end
        // with status 0, the failed state.
        MessagesSender.getInstance().sendText("anyone?", chatSession("nobody"));
        await(() -> {
            List<Messages> list = MessagesController.getInstance().getMessagesList("nobody");
            return list.size() == 1 && list.get(0).getStatus() == 0;
        });
    }

    /** After logout the connection is closed; messages sent meanwhile come by 9002 sync, once, beside an empty session. */
    @Test
    public void offlineMessagesComeBySyncAfterSignIn() throws Exception {
        String me = newUser();
        String other = newUser();
        login(me);
        peer = new ImTestSupport.Peer(other);
        // Signs out right after the peer connects; the server must see me offline before anything
        // is sent.
        logout();
        await(() -> !server.isOnline(me));
        // After logout the app's connection status must no longer be 0.
        assertFalse(BeepManager.getInstance().getConnectStatus() == 0);
        String from = other + "@snfs/0";
        String now = String.valueOf(System.currentTimeMillis());
        peer.send("3001", new TextMsg(Ids.nextId(), from, to(me), now, from, "1", "one").toJson());
        peer.send("3001", new TextMsg(Ids.nextId(), from, to(me), now, from, "1", "two").toJson());
        // Two 9999 receipts show the server accepted both messages for later delivery.
        await(() -> peer.received("9999").size() == 2);
        server.emptySessionInSync(me); // the sync also lists a session without messages

        login(me);
        await(() -> MessagesController.getInstance().getMessagesList(other).size() == 2);
        // Both synced messages count as unread.
        assertEquals(2, SessionController.getInstance().getSession(other).getUnRead());
        logout();
        login(me);
        // Three sign-ins so far, one 9002 each; the third sync is the one that must not deliver
        // the messages again.
        await(() -> server.received(me, "9002").size() == 3);
        // Sleeps and runs the looper so any duplicate from the third sync would land before the
        // counts are read.
        Thread.sleep(300);
        ImTestSupport.idle();
        // Still 2 messages and 2 unread: the repeated sync added nothing.
        assertEquals(2, MessagesController.getInstance().getMessagesList(other).size());
        assertEquals(2, SessionController.getInstance().getSession(other).getUnRead());
    }
}
