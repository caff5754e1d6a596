package stubs.player;

import stubs.StubHttp;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Stand-in for the live push ingest server (not part of the app), on StubHttp under
 * {@code /rtmp/<app>/<stream>}: the push streamer's stand-in (ShadowMediaStreamer) tunnels a
 * session over HTTP: {@code op=connect} opens the stream, {@code op=frame&w=&h=} posts one
 * deflate-compressed I420 frame (refused unless it inflates to w*h*3/2 bytes), {@code op=close}
 * ends it. State lives in memory, per stream path.
 */
public final class LiveIngest {
    /** One published stream. */
    public static final class Session {
        public volatile boolean publishing;
        public volatile boolean closed;
        public volatile int frames;
        public volatile long bytes;
        public volatile int width;
        public volatile int height;
    }

    private static final Map<String, Session> SESSIONS = new ConcurrentHashMap<>();

    private LiveIngest() {
    }

    public static void install() {
        StubHttp.route("/rtmp/", LiveIngest::handle);
    }

    /** Drops a stream, as an ingest does on a fault: its next frame is refused (404). */
    public static void drop(String path) {
        Session s = SESSIONS.get(path);
        if (s != null) {
            s.publishing = false;
        }
    }

    /** The stream pushed to {@code rtmp://host/<path>}, e.g. "live/room1"; null if never connected. */
    public static Session session(String path) {
        return SESSIONS.get(path);
    }

    private static StubHttp.Reply handle(StubHttp.Req req) throws DataFormatException {
        String path = req.path.substring("/rtmp/".length());
        String op = req.query.get("op");
        if ("connect".equals(op)) {
            Session s = new Session();
            s.publishing = true;
            SESSIONS.put(path, s);
            return StubHttp.text("ok", "text/plain");
        }
        Session s = SESSIONS.get(path);
        if (s == null || !s.publishing) {
            return StubHttp.status(404);
        }
        if ("close".equals(op)) {
            s.publishing = false;
            s.closed = true;
            return StubHttp.text("ok", "text/plain");
        }
        if (!"frame".equals(op)) {
            return StubHttp.status(400);
        }
        int w = Integer.parseInt(req.query.get("w"));
        int h = Integer.parseInt(req.query.get("h"));
        Inflater inflater = new Inflater();
        inflater.setInput(req.body);
        byte[] raw = new byte[w * h * 3 / 2 + 1];
        int n = inflater.inflate(raw);
        boolean whole = inflater.finished();
        inflater.end();
        if (!whole || n != w * h * 3 / 2) {
            return StubHttp.status(400);
        }
        synchronized (s) {
            s.frames++;
            s.bytes += req.body.length;
            s.width = w;
            s.height = h;
        }
        return StubHttp.text("ok", "text/plain");
    }
}
