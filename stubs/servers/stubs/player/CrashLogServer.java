package stubs.player;

import stubs.StubHttp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the player SDK's crash-log endpoint (not part of the app), on StubHttp at
 * {@code /crashlog/upload}: a POST whose query carries the report fields and whose body is the log
 * file. Reports without a platform or a body are refused with 400; while {@link #refuse} is set,
 * every report is refused with 503.
 */
public final class CrashLogServer {
    /** One received crash log. */
    public static final class Report {
        public final Map<String, String> fields;
        public final String log;

        Report(Map<String, String> fields, String log) {
            this.fields = fields;
            this.log = log;
        }
    }

    private static final List<Report> REPORTS = new ArrayList<>();

    /** While true, every upload is answered 503 and not recorded. */
    public static volatile boolean refuse;

    private CrashLogServer() {
    }

    public static void install() {
        StubHttp.route("/crashlog/upload", CrashLogServer::upload);
    }

    public static List<Report> reports() {
        synchronized (REPORTS) {
            return new ArrayList<>(REPORTS);
        }
    }

    private static StubHttp.Reply upload(StubHttp.Req req) {
        if (refuse) {
            return StubHttp.status(503);
        }
        if (!"POST".equals(req.method) || req.query.get("platform") == null || req.body.length == 0) {
            return StubHttp.status(400);
        }
        synchronized (REPORTS) {
            REPORTS.add(new Report(req.query, req.text()));
        }
        return StubHttp.text("ok", "text/plain");
    }
}
