/*
 * Tests LiveIMCtrl, the live-room chat client, against a LiveChatServer started with port 0, using
 * the port that start returns. The first test refuses a forged token, the second shows that
 * nothing goes out without a connection, and the third has a signed-in viewer join a room and
 * trade messages with a second viewer written as raw socket frames. Tokens are put in before start
 * and name the handshakes that should succeed. LiveIMCtrl is a singleton, so tearDown leaves it
 * disconnected for the next test.
 */
package com.mivaro.mobile.imlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.mivaro.mobile.imlib.listener.OnConnectCallback;
import com.mivaro.mobile.imlib.manager.LiveIMCtrl;
import com.mivaro.mobile.imlib.model.UserInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.im.LiveChatServer;

/** Live-room chat connects, joins a room and exchanges messages with another viewer. */
@RunWith(RobolectricTestRunner.class)
public class LiveIMCtrlTest {

    /** The tokens the live API handed out (customer number -> token). */
    private final Map<String, String> tokens = new HashMap<>();
    /**
     * Built with the tokens map, which each test fills before calling start.
     */
    private final LiveChatServer server = new LiveChatServer(tokens);

    @After
    public void tearDown() throws Exception {
        // Reconnect is switched off before the channel closes, so the singleton stays disconnected
        // when the server stops.
        LiveIMCtrl.getInstance().setNeedReConnect(false);
        LiveIMCtrl.getInstance().closeChannel();
        server.stop();
    }

    /**
     * Checks the condition before running the main looper, so it returns at once when the
     * condition already holds.
     */
    private static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 30 s");
            }
            Thread.sleep(20);
        }
    }

    /**
     * Records each callback as a code, "200" for success and the error code otherwise, so a test
     * can wait for one outcome.
     */
    private static final class Result implements OnConnectCallback {
        final List<String> codes = new CopyOnWriteArrayList<>();

        @Override
        public void onSuccess() {
            codes.add("200");
        }

        @Override
        public void onFailed(String errorCode) {
            codes.add(errorCode);
        }
    }

    /**
     * One frame is the bytes 's' and 'n', a 4-byte big-endian length, then the UTF-8 JSON; "{}" is
     * sent as s, n, 0, 0, 0, 2, {, }.
     */
    private static void write(DataOutputStream out, String json) throws Exception {
        byte[] b = json.getBytes(StandardCharsets.UTF_8);
        out.write(new byte[] {'s', 'n'});
        out.writeInt(b.length);
        out.write(b);
        out.flush();
    }

    private static JSONObject read(DataInputStream in) throws Exception {
        // The two leading marker bytes are skipped without being checked.
        in.readFully(new byte[2]);
        byte[] b = new byte[in.readInt()];
        in.readFully(b);
        return JSONObject.parseObject(new String(b, StandardCharsets.UTF_8));
    }

    /** A token the live API did not hand out is refused at the handshake: the connect callback's failure. */
    @Test
    public void refusesAForeignToken() throws Exception {
        // Only c1 with token1 is known, so connecting with "forged" must bring a 401 through the
        // connect callback.
        tokens.put("c1", "token1");
        int port = server.start(0);
        Result handshake = new Result();
        LiveIMCtrl ctrl = LiveIMCtrl.getInstance();
        ctrl.setCurrentUser(new UserInfo("c1", "Fan", "pic1"));
        ctrl.setConnectCallback(handshake);
        ctrl.connect("127.0.0.1", port, "device1", 180, "forged");
        await(() -> handshake.codes.contains("401"));
    }

    /** Without a connection nothing goes out: the join callback and the send-error event say so. */
    @Test
    public void sendingWithoutAConnectionReportsFailure() throws Exception {
        server.start(0);
        final List<Message> events = new CopyOnWriteArrayList<>();
        LiveIMCtrl ctrl = LiveIMCtrl.getInstance();
        // No channel may be left from an earlier test before the actions below run.
        await(() -> !ctrl.isChannelExist());
        ctrl.addEventHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message.obtain copies the message, because Android may recycle the original once
                // handleMessage returns.
                events.add(Message.obtain(msg));
            }
        });
        Result join = new Result();
        ctrl.setCurrentUser(new UserInfo("c1", "Fan", "pic1"));
        // Joining without a channel still calls back; the single expected callback is counted at
        // the end.
        ctrl.joinChatRoom("room1", join);
        ctrl.sendMessage("{\"operation\":\"CommonText\",\"data\":\"hi all\"}");
        await(() -> {
            for (Message m : events) {
                if (m.what == LiveIMCtrl.EVENT_MESSAGE_SEND_ERROR) {
                    return true;
                }
            }
            return false;
        });
        // Exactly one join callback arrived.
        assertEquals(1, join.codes.size());
    }

    @Test
    public void joinsRoomAndExchangesMessages() throws Exception {
        tokens.put("c1", "token1");
        tokens.put("c2", "token2");
        int port = server.start(0);
        final List<Message> events = new CopyOnWriteArrayList<>();
        LiveIMCtrl ctrl = LiveIMCtrl.getInstance();
        ctrl.addEventHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                events.add(Message.obtain(msg));
            }
        });
        Result handshake = new Result();
        Result join = new Result();
        ctrl.setCurrentUser(new UserInfo("c1", "Fan", "pic1"));
        ctrl.setConnectCallback(handshake);
        // Reconnect is on for this test only; tearDown switches it off again.
        ctrl.setNeedReConnect(true);
        ctrl.connect("127.0.0.1", port, "device1", 180, "token1");
        await(() -> handshake.codes.contains("200"));
        ctrl.joinChatRoom("room1", join);
        await(() -> join.codes.contains("200"));

        try (Socket other = new Socket("127.0.0.1", port)) {
            DataOutputStream out = new DataOutputStream(other.getOutputStream());
            DataInputStream in = new DataInputStream(other.getInputStream());
            // The second viewer speaks the wire format directly: HS is answered by HSR and JC by
            // JCR, and the C frame's content is itself escaped JSON.
            write(out, "{\"type\":\"HS\",\"custNum\":\"c2\",\"token\":\"token2\",\"session_id\":\"a\"}");
            assertEquals("HSR", read(in).getString("type"));
            write(out, "{\"type\":\"JC\",\"roomId\":\"room1\",\"session_id\":\"b\"}");
            assertEquals("JCR", read(in).getString("type"));
            write(out, "{\"type\":\"C\",\"toChatRoomId\":\"room1\",\"fromCustNum\":\"c2\",\"fromNickName\":\"Kid\","
                    + "\"msgType\":\"text\",\"content\":\"{\\\"operation\\\":\\\"CommonText\\\",\\\"data\\\":\\\"goal\\\"}\",\"session_id\":\"c\"}");
            // The controller must raise EVENT_MESSAGE_ARRIVED carrying c2's "goal" text.
            await(() -> {
                for (Message m : events) {
                    if (m.what == LiveIMCtrl.EVENT_MESSAGE_ARRIVED && String.valueOf(m.obj).contains("goal")) {
                        return true;
                    }
                }
                return false;
            });

            ctrl.sendMessage("{\"operation\":\"CommonText\",\"data\":\"hi all\"}");
            await(() -> {
                for (Message m : events) {
                    if (m.what == LiveIMCtrl.EVENT_MESSAGE_SEND) {
                        return true;
                    }
                }
                return false;
            });
            // Other pushes may reach the socket first, so frames are read until one comes from c1
            // with the sent text.
            JSONObject push;
            do {
                push = read(in);
            } while (!"c1".equals(push.getString("fromCustNum")) || !push.getString("content").contains("hi all"));
            // The push must be a Push2ChatRoom carrying c1's nickname from setCurrentUser.
            assertEquals("Push2ChatRoom", push.getString("type"));
            assertEquals("Fan", push.getString("fromNickName"));
        }
        // The server still counts c1 as a member of room1.
        assertTrue(server.members("room1").contains("c1"));
    }
}
