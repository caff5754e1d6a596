package stubs.player;

import stubs.StubHttp;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the PPY play-statistics collector (not part of the app), on StubHttp at
 * {@code /1.html}: keeps each posted batch and answers 200. The SDK obfuscates the body; it is
 * kept as sent, not decoded.
 */
public final class PpyCollector {
    private static final List<String> BATCHES = new ArrayList<>();

    private PpyCollector() {
    }

    public static void install() {
        StubHttp.route("/1.html", PpyCollector::collect);
    }

    /** The posted bodies, oldest first. */
    public static List<String> batches() {
        synchronized (BATCHES) {
            return new ArrayList<>(BATCHES);
        }
    }

    private static StubHttp.Reply collect(StubHttp.Req req) {
        if (!"POST".equals(req.method) || req.body.length == 0) {
            return StubHttp.status(400);
        }
        synchronized (BATCHES) {
            BATCHES.add(req.text());
        }
        return StubHttp.text("ok", "text/plain");
    }
}
