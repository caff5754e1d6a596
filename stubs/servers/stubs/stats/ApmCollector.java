package stubs.stats;

import stubs.StubHttp;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in server (not part of the app) for the APM collector of com.mivaro.statistics: the seven
 * form-POST ".gif" endpoints. Each accepted form is kept in memory; a form whose "sign" is not the
 * MD5 of its signed field plus the salt is refused (403), so the SDK keeps it queued. The sampling
 * reply is built from the collector's current settings.
 */
public final class ApmCollector {
    /** The signing salt; the app has no salt asset here, so it signs with "". */
    public static volatile String salt = "";

    /** Sampling settings handed out by /httpSampling.gif (sampling 1 = collect). */
    public static final Map<String, Object> SETTINGS = new LinkedHashMap<>();

    private static final List<Map<String, String>> RECEIVED = new ArrayList<>();

    /** How long the collector takes to answer (a slow network), 0 by default. */
    public static volatile long delayMillis;

    static {
        reset();
    }

    private ApmCollector() {
    }

    public static void install() {
        for (String path : new String[]{"/httpSampling.gif", "/perfSDK.gif", "/crashSDK.gif", "/customSDK.gif",
                "/dnsHijacking.gif", "/webviewSDK.gif", "/jsErrorSDK.gif"}) {
            StubHttp.route(path, ApmCollector::handle);
        }
    }

    /** Default settings, nothing received, no delay. */
    public static synchronized void reset() {
        RECEIVED.clear();
        delayMillis = 0;
        SETTINGS.clear();
        SETTINGS.put("sampling", 1);
        SETTINGS.put("resratio", 100);
        SETTINGS.put("noresratio", 100);
        SETTINGS.put("customratio", 100);
        SETTINGS.put("webviewRatio", 100);
        SETTINGS.put("uploadInWifi", 0);
        SETTINGS.put("webviewLatency", 0);
        SETTINGS.put("httpLatency", 0);
        SETTINGS.put("netCheck", 0);
    }

    /** Forms received on a path (e.g. "/crashSDK.gif"), oldest first; "path" holds the path. */
    public static synchronized List<Map<String, String>> received(String path) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> form : RECEIVED) {
            if (path.equals(form.get("path"))) {
                out.add(form);
            }
        }
        return out;
    }

    private static StubHttp.Reply handle(StubHttp.Req req) throws InterruptedException {
        Thread.sleep(delayMillis);
        if (!"POST".equals(req.method)) {
            return StubHttp.status(405);
        }
        Map<String, String> form = new LinkedHashMap<>(req.params());
        String signed = signedField(req.path, form);
        if (signed == null || !md5(signed + salt).equals(form.get("sign"))) {
            return StubHttp.status(403);
        }
        form.put("path", req.path);
        synchronized (ApmCollector.class) {
            RECEIVED.add(form);
            if (req.path.equals("/httpSampling.gif")) {
                Map<String, Object> reply = new LinkedHashMap<>(SETTINGS);
                reply.put("ip", "127.0.0.1");
                return StubHttp.json(reply);
            }
        }
        return StubHttp.text("", "image/gif");
    }

    /** The field whose MD5 (with the salt) the SDK sends as "sign". */
    private static String signedField(String path, Map<String, String> form) {
        switch (path) {
            case "/httpSampling.gif":
                return form.get("sys_data");
            case "/perfSDK.gif":
                for (String key : new String[]{"run_data", "http_data", "perf_data", "time_data"}) {
                    String value = form.get(key);
                    if (value != null && !value.isEmpty()) {
                        return value;
                    }
                }
                return null;
            case "/crashSDK.gif":
                return form.get("crash_data");
            case "/customSDK.gif":
                return form.get("custom_data");
            case "/dnsHijacking.gif":
                return form.get("dns_data");
            case "/webviewSDK.gif":
                return form.get("wv_webview_data");
            default:
                return form.get("wv_jserror_data");
        }
    }

    static String md5(String value) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
