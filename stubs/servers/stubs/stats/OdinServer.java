package stubs.stats;

import stubs.StubHttp;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in server (not part of the app) for the odin device-binding service: binding.do gives each
 * device (androidId + imei + mac) one odin, the same on every later binding; validateKey.do tells
 * whether a key is a bound odin.
 */
public final class OdinServer {
    private static final Map<String, String> ODIN_BY_DEVICE = new LinkedHashMap<>();

    private OdinServer() {
    }

    public static void install() {
        StubHttp.route("/sslserver/device/binding.do", OdinServer::bind);
        StubHttp.route("/mtss-web/testValidation/validateKey.do", OdinServer::validate);
    }

    /** Whether the odin was handed out by this server. */
    public static synchronized boolean isBound(String odin) {
        return ODIN_BY_DEVICE.containsValue(odin);
    }

    private static synchronized StubHttp.Reply bind(StubHttp.Req req) {
        Map<String, String> form = req.params();
        if (!"POST".equals(req.method) || form.get("type") == null) {
            return StubHttp.status(400);
        }
        String device = form.get("androidId") + "/" + form.get("imei") + "/" + form.get("mac");
        String odin = ODIN_BY_DEVICE.computeIfAbsent(device, d -> UUID.randomUUID().toString().replace("-", ""));
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("odin", odin);
        return StubHttp.json(reply);
    }

    private static synchronized StubHttp.Reply validate(StubHttp.Req req) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("valid", ODIN_BY_DEVICE.containsValue(req.param("key")));
        return StubHttp.json(reply);
    }
}
