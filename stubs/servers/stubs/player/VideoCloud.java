package stubs.player;

import stubs.StubHttp;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the cloud video store the uploader talks to (not part of the app), on StubHttp:
 * {@code getToken?name=} hands out a one-use upload token and the upload url, {@code upload?token=}
 * stores the posted bytes as a new video and answers its channel_web_id and size, and
 * {@code video/<id>} serves a stored video for playback. State lives in memory.
 */
public final class VideoCloud {
    private static final String BASE = "/snfs-data/pptv/";
    private static final Map<String, String> TOKENS = new ConcurrentHashMap<>();
    private static final Map<String, byte[]> VIDEOS = new ConcurrentHashMap<>();
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1000);

    private VideoCloud() {
    }

    public static void install() {
        StubHttp.route(BASE + "getToken", VideoCloud::token);
        StubHttp.route(BASE + "upload", VideoCloud::upload);
        StubHttp.route(BASE + "video/", VideoCloud::video);
    }

    /** Stores a video and returns its channel_web_id. */
    public static String put(byte[] data) {
        String id = String.valueOf(NEXT_ID.incrementAndGet());
        VIDEOS.put(id, data);
        return id;
    }

    public static byte[] get(String id) {
        return VIDEOS.get(id);
    }

    /** Where a stored video plays from. */
    public static String url(String id) {
        return StubHttp.base() + BASE + "video/" + id;
    }

    private static StubHttp.Reply token(StubHttp.Req req) {
        String name = req.query.get("name");
        if (name == null || name.isEmpty()) {
            return answer(1, "name missing", null);
        }
        String token = UUID.randomUUID().toString();
        TOKENS.put(token, name);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("token", token);
        data.put("uploadUrl", "http://" + req.host + BASE + "upload");
        return answer(0, "", data);
    }

    private static StubHttp.Reply upload(StubHttp.Req req) {
        String token = req.query.get("token");
        if (!"POST".equals(req.method) || token == null || TOKENS.remove(token) == null) {
            return answer(2, "invalid token", null);
        }
        if (req.body.length == 0) {
            return answer(3, "empty file", null);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("channel_web_id", put(req.body));
        data.put("size", String.valueOf(req.body.length));
        return answer(0, "", data);
    }

    private static StubHttp.Reply video(StubHttp.Req req) {
        byte[] data = VIDEOS.get(req.path.substring((BASE + "video/").length()));
        if (data == null) {
            return StubHttp.status(404);
        }
        StubHttp.Reply reply = new StubHttp.Reply();
        reply.contentType = "video/mp4";
        reply.body = data;
        return reply;
    }

    private static StubHttp.Reply answer(int err, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("err", err);
        m.put("msg", msg);
        m.put("data", data);
        return StubHttp.json(m);
    }
}
