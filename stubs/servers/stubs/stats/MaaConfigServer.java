package stubs.stats;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import stubs.StubHttp;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in server (not part of the app) for the MAA acceleration config server
 * (/maa/getConfigByArea.do). The native local proxy it would switch on can't run here, so its
 * setting MaaStart is false: the SDK then stays in CLOSE mode through its own logic. It answers each
 * request entry (a JSON array) with one config object built from its settings.
 */
public final class MaaConfigServer {
    public static volatile boolean maaStart = false;
    public static final List<String> DOMAINS = new ArrayList<>();
    private static final List<String> REQUESTS = new ArrayList<>();

    private MaaConfigServer() {
    }

    public static void install() {
        StubHttp.route("/maa/getConfigByArea.do", MaaConfigServer::handle);
    }

    /** Request bodies received, oldest first. */
    public static synchronized List<String> requests() {
        return new ArrayList<>(REQUESTS);
    }

    private static synchronized StubHttp.Reply handle(StubHttp.Req req) {
        JsonArray entries = JsonParser.parseString(req.text()).getAsJsonArray();
        REQUESTS.add(req.text());
        List<Map<String, Object>> reply = new ArrayList<>();
        for (int i = 0; i < entries.size(); i++) {
            Map<String, Object> config = new LinkedHashMap<>();
            config.put("MaaStart", maaStart);
            config.put("IsAllMaa", false);
            config.put("MaaTest", false);
            config.put("TestReqCnt", 0);
            config.put("MaaDomain", new ArrayList<>(DOMAINS));
            config.put("fastFirst", false);
            reply.add(config);
        }
        return StubHttp.json(reply);
    }
}
