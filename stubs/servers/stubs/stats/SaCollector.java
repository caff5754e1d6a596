package stubs.stats;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import stubs.StubHttp;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in server (not part of the app) for the SA statistics collector: takes the JSON batches the
 * SA StatisticsService posts (profile fields plus an "events" array) and keeps each event, with the
 * batch's profile fields added, in memory.
 */
public final class SaCollector {
    private static final List<JsonObject> EVENTS = new ArrayList<>();

    private SaCollector() {
    }

    public static void install() {
        StubHttp.route("/sa/collect.do", SaCollector::handle);
    }

    /** Events received so far, oldest first. */
    public static synchronized List<JsonObject> events() {
        return new ArrayList<>(EVENTS);
    }

    private static synchronized StubHttp.Reply handle(StubHttp.Req req) {
        JsonObject batch = JsonParser.parseString(req.text()).getAsJsonObject();
        if (!batch.has("events") || !batch.get("events").isJsonArray()) {
            return StubHttp.status(400);
        }
        for (JsonElement element : batch.getAsJsonArray("events")) {
            JsonObject event = element.getAsJsonObject().deepCopy();
            for (String key : batch.keySet()) {
                if (!key.equals("events") && !event.has(key)) {
                    event.add(key, batch.get(key));
                }
            }
            EVENTS.add(event);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("received", batch.getAsJsonArray("events").size());
        return StubHttp.json(reply);
    }
}
