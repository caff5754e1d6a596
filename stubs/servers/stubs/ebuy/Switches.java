package stubs.ebuy;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import stubs.StubHttp;

/**
 * Stand-in for the ebuy remote switch service (not part of the app), on {@link StubHttp}: the
 * switches ({@code switch/getappswitch_<...>.html}: every switch as {switchname, switchstatus,
 * switchurl}) and the configurations by key ({@code switch/getConfig_<key>.html}), kept in memory,
 * answered as {@code {"code":"0","data":...}}; an unknown configuration key gets code "1".
 */
public final class Switches {
    private static final Map<String, Map<String, String>> SWITCHES = new ConcurrentHashMap<>();
    private static final Map<String, Map<String, Object>> CONFIGS = new ConcurrentHashMap<>();

    private Switches() {
    }

    public static void install() {
        StubHttp.route("/switch/getappswitch_", req -> {
            List<Object> data = new ArrayList<>(SWITCHES.values());
            return reply("0", data);
        });
        StubHttp.route("/switch/getConfig_", req -> {
            String key = req.path.substring("/switch/getConfig_".length()).replaceFirst("\\.html$", "");
            Map<String, Object> config = CONFIGS.get(key);
            return config == null ? reply("1", null) : reply("0", config);
        });
    }

    public static void setSwitch(String name, String status, String url) {
        Map<String, String> s = new LinkedHashMap<>();
        s.put("switchname", name);
        s.put("switchstatus", status);
        s.put("switchurl", url);
        SWITCHES.put(name, s);
    }

    public static void setConfig(String key, Map<String, Object> config) {
        CONFIGS.put(key, config);
    }

    private static StubHttp.Reply reply(String code, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("data", data);
        return StubHttp.json(m);
    }
}
