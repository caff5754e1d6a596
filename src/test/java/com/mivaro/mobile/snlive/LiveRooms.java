/*
 * Shared setup for the live-room tests. It starts the HTTP server and the services behind it once
 * per class and signs the default member in by posting the login form and handing the reply's
 * headers to SuningCaller. It seeds rooms whose stream is a 60 s movie and builds the intents that
 * open them. await idles the main looper until a condition holds, and surfaceCreated fires the
 * video surface callbacks that Robolectric never fires. Viewer is a second chat client on a raw
 * socket: its constructor does the handshake and joins a room, then say sends chat messages and
 * next reads frames of a given type.
 */
package com.mivaro.mobile.snlive;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.snlive.widget.videoview.SurfaceRenderView;
import com.mivaro.sastatistics.StatisticsProcessor;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import stubs.Follows;
import stubs.Passport;
import stubs.StubHttp;
import stubs.live.SnLive;
import stubs.player.Mp4;
import stubs.player.VideoCloud;

/** What the live-room tests share: the servers, a signed-in viewer, rooms and a second viewer. */
final class LiveRooms {
    /**
     * Customer number of the anchor of every room that liveRoom seeds; extras passes it as "id".
     */
    static final String ANCHOR = "7300000001";

    private LiveRooms() {
    }

    static void servers() throws Exception {
        StubHttp.start();
        Passport.install();
        Follows.install();
        VideoCloud.install();
        SnLive.install();
    }

    /**
     * Signs the default member in, as the app does: the passport's cookies go to SuningCaller.
     * The click statistics the rooms record start first, as at the app's start.
     */
    static Passport.Account signIn() throws Exception {
        StatisticsProcessor.init().setChannel("11000").start(RuntimeEnvironment.getApplication());
        URL url = new URL(StubHttp.base() + "/ids/login");
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        // A form POST, so the request has a body written through the output stream below.
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = conn.getOutputStream()) {
            out.write(("username=" + Passport.DEFAULT_USER + "&password2=x").getBytes(StandardCharsets.UTF_8));
        }
        // Reading the response code sends the request and waits for the reply, so the header
        // fields read below are the login's.
        conn.getResponseCode();
        // Clearing first keeps an earlier test's session out of the shared SuningCaller instance.
        SuningCaller.getInstance().removeAllCookies();
        // The login reply's headers go to SuningCaller with the login URL; the cookies there
        // become the app's session.
        SuningCaller.getInstance().put(URI.create(url.toString()), conn.getHeaderFields());
        conn.disconnect();
        return Passport.account(Passport.DEFAULT_USER);
    }

    /** A live room of ANCHOR whose stream is a 60 s video. */
    static SnLive.Room liveRoom(String recordId) {
        SnLive.Room room = SnLive.addRoom(recordId, ANCHOR, "球场老王", "今晚德比直播");
        room.location = "南京";
        // A 60000 ms, 640x360 movie is stored in the video service, and its URL becomes the room's
        // stream.
        room.streamUrl = VideoCloud.url(VideoCloud.put(Mp4.movie(60000, 640, 360, 2048)));
        return room;
    }

    /** The extras the app's live list (LiveBroadCastActivity) starts a room with. */
    static Intent extras(Intent intent, String recordId, String liveType, String screenOrientation, Passport.Account viewer) {
        // feedId carries the record id, and contentId is the same id with c in front, so 9101
        // gives c9101.
        return intent.putExtra("id", ANCHOR)
                .putExtra("feedId", recordId)
                .putExtra("liveType", liveType)
                .putExtra("screenOrientation", screenOrientation)
                .putExtra("contentId", "c" + recordId)
                .putExtra("custNo", viewer.custNum)
                .putExtra("custName", viewer.nick)
                .putExtra("headPic", viewer.face);
    }

    static Intent liveIntent(Class<?> activity, String recordId, Passport.Account viewer) {
        // Orientation "0" here, where ConferenceActivityTest passes "1".
        return extras(new Intent(RuntimeEnvironment.getApplication(), activity), recordId, "1", "0", viewer);
    }

    /** How many requests the stand-in server got on that path so far. */
    static int requests(String path) {
        // Counts the log entries whose path equals the given one exactly; any other path does not
        // count.
        int n = 0;
        for (StubHttp.Req req : StubHttp.log()) {
            if (req.path.equals(path)) {
                n++;
            }
        }
        return n;
    }

    /** Idles the main looper until the condition holds (30 s at most, for a loaded machine). */
    static void await(Callable<Boolean> condition) throws Exception {
        // The deadline is checked only after an idle pass, so even a late check gets one idle; the
        // condition is checked again after each 20 ms sleep.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            // Runs the tasks posted to the main looper, so results delivered to the main thread
            // reach the views between checks.
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("not reached in 30 s");
            }
            Thread.sleep(20);
        }
    }

    /** The video surface becomes available, as the window system would make it. */
    static void surfaceCreated(View videoView) {
        ViewGroup container = videoView.findViewById(R.id.GLViewContainer);
        // The render view must be the container's first child; anything else there makes this cast
        // throw.
        SurfaceRenderView surface = (SurfaceRenderView) container.getChildAt(0);
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) shadowOf(surface)).getFakeSurfaceHolder();
        // The callbacks are copied to an array first, so a callback that adds or removes callbacks
        // cannot disturb the loop.
        for (SurfaceHolder.Callback callback : holder.getCallbacks().toArray(new SurfaceHolder.Callback[0])) {
            callback.surfaceCreated(holder);
        }
    }

    /** Another viewer in a room's chat (with a token from the live API), speaking the chat protocol over its own socket. */
    static final class Viewer implements AutoCloseable {
        private final Socket socket;
        private final DataOutputStream out;
        private final DataInputStream in;

        Viewer(String custNum, String roomId) throws Exception {
            // Connects to the chat server's port on the local host.
            socket = new Socket("127.0.0.1", SnLive.chatPort());
            // Reads time out after 10 s, so next fails with an exception instead of blocking
            // forever when no matching frame arrives.
            socket.setSoTimeout(10000);
            out = new DataOutputStream(socket.getOutputStream());
            in = new DataInputStream(socket.getInputStream());
            // The token comes from the handshake endpoint's data.token for this customer number.
            String token = JSONObject.parseObject(new String(StubHttp.readAll(new URL(StubHttp.base()
                    + "/lvcenter/handshake.do?custNum=" + custNum).openStream()), StandardCharsets.UTF_8))
                    .getJSONObject("data").getString("token");
            // The handshake then the join, each waiting for its reply (HSR, JCR), so the viewer is
            // in the room once constructed.
            send("{\"type\":\"HS\",\"custNum\":\"" + custNum + "\",\"token\":\"" + token + "\",\"session_id\":\"h\"}");
            next("HSR");
            send("{\"type\":\"JC\",\"roomId\":\"" + roomId + "\",\"session_id\":\"j\"}");
            next("JCR");
        }

        void send(String json) throws Exception {
            byte[] b = json.getBytes(StandardCharsets.UTF_8);
            // A frame is the two bytes s and n, a 4-byte big-endian length, then the UTF-8 JSON;
            // for {} that is s, n, 0, 0, 0, 2, {, }. The length counts bytes, not characters,
            // which matters for Chinese text.
            out.write(new byte[] {'s', 'n'});
            out.writeInt(b.length);
            out.write(b);
            out.flush();
        }

        void say(String roomId, String nick, String operation, String data) throws Exception {
            JSONObject content = new JSONObject();
            content.put("operation", operation);
            content.put("data", data);
            JSONObject msg = new JSONObject();
            msg.put("type", "C");
            msg.put("toChatRoomId", roomId);
            msg.put("fromNickName", nick);
            msg.put("msgType", "text");
            // content is itself JSON, carried as a string inside the message.
            msg.put("content", content.toJSONString());
            // nanoTime gives each message its own session id.
            msg.put("session_id", "s" + System.nanoTime());
            send(msg.toJSONString());
        }

        /** The next frame of that type (others are skipped). */
        JSONObject next(String type) throws Exception {
            while (true) {
                // The two marker bytes are read but not checked; readFully blocks until all bytes
                // arrive or the socket timeout fires.
                in.readFully(new byte[2]);
                byte[] b = new byte[in.readInt()];
                in.readFully(b);
                JSONObject frame = JSONObject.parseObject(new String(b, StandardCharsets.UTF_8));
                if (type.equals(frame.getString("type"))) {
                    return frame;
                }
            }
        }

        @Override
        public void close() throws Exception {
            // Closing the socket also closes both of its streams.
            socket.close();
        }
    }
}
