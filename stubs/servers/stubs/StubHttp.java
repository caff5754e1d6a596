package stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Stand-in server (not part of the app): the one local HTTP server that every host the app and its
 * SDKs name is pointed at. Its address is the setting {@value #SETTING} ({@code host:port}), a Java
 * system property that {@link #start()} sets; the app reads it where it chooses its hosts.
 * Each area's stand-in registers its paths with {@link #route}; a path is matched by its longest
 * registered prefix. State lives in the areas' own classes, in memory.
 */
public final class StubHttp {

    /** The system property that points the app's hosts at this machine. */
    public static final String SETTING = "mivaro.server";

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    /** One request, read whole. */
    public static final class Req {
        public String method;
        public String path;
        public String host;
        public final Map<String, String> query = new LinkedHashMap<>();
        public final Map<String, List<String>> headers = new LinkedHashMap<>();
        public final Map<String, String> cookies = new LinkedHashMap<>();
        public byte[] body = new byte[0];

        public String header(String name) {
            for (Map.Entry<String, List<String>> e : headers.entrySet()) {
                if (e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) {
                    return e.getValue().get(0);
                }
            }
            return null;
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /**
         * Query parameters, then the url-encoded form body, the text parts of a multipart body, or
         * a JSON object body's plain members.
         */
        public Map<String, String> params() {
            Map<String, String> all = new LinkedHashMap<>(query);
            String type = header("Content-Type");
            String text = text().trim();
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                all.putAll(parseQuery(text));
            } else if (type != null && type.startsWith("multipart/")) {
                for (Part part : parts()) {
                    if (part.filename == null) {
                        all.put(part.name, new String(part.data, StandardCharsets.UTF_8));
                    }
                }
            } else if (text.startsWith("{")) {
                for (Map.Entry<String, JsonElement> e : json().entrySet()) {
                    all.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString()
                            : e.getValue().toString());
                }
            }
            return all;
        }

        public String param(String name) {
            return params().get(name);
        }

        /** The parts of a multipart body, in order (none for other bodies). */
        public List<Part> parts() {
            List<Part> parts = new ArrayList<>();
            String type = header("Content-Type");
            int b = type == null ? -1 : type.indexOf("boundary=");
            if (b < 0) {
                return parts;
            }
            String boundary = type.substring(b + 9).split(";")[0].trim().replace("\"", "");
            byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delimiter, 0);
            while (pos >= 0) {
                int start = pos + delimiter.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                    break;
                }
                start += 2; // CRLF after the delimiter
                int next = indexOf(body, delimiter, start);
                if (next < 0) {
                    break;
                }
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                Part part = new Part();
                for (String line : new String(body, start, headEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                    int colon = line.indexOf(':');
                    if (colon < 0) {
                        continue;
                    }
                    String name = line.substring(0, colon).trim();
                    String value = line.substring(colon + 1).trim();
                    if (name.equalsIgnoreCase("Content-Type")) {
                        part.contentType = value;
                    } else if (name.equalsIgnoreCase("Content-Disposition")) {
                        part.name = attribute(value, "name");
                        part.filename = attribute(value, "filename");
                    }
                }
                part.data = Arrays.copyOfRange(body, headEnd + 4, next - 2); // CRLF before the delimiter
                parts.add(part);
                pos = next;
            }
            return parts;
        }

        public JsonObject json() {
            String text = text().trim();
            return text.startsWith("{") ? JsonParser.parseString(text).getAsJsonObject() : new JsonObject();
        }
    }

    /** One part of a multipart body; filename is null for a plain field. */
    public static final class Part {
        public String name;
        public String filename;
        public String contentType;
        public byte[] data = new byte[0];
    }

    private static String attribute(String header, String name) {
        for (String item : header.split(";")) {
            String t = item.trim();
            if (t.startsWith(name + "=")) {
                return t.substring(name.length() + 1).replace("\"", "");
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** What a route answers. */
    public static final class Reply {
        public int status = 200;
        public String contentType = "application/json;charset=UTF-8";
        public final Map<String, List<String>> headers = new LinkedHashMap<>();
        public byte[] body = new byte[0];

        public Reply header(String name, String value) {
            headers.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
            return this;
        }

        public Reply cookie(String name, String value) {
            return header("Set-Cookie", name + "=" + value + "; Path=/");
        }
    }

    public interface Route {
        Reply handle(Req req) throws Exception;
    }

    private static final String SHARED = "stubs.StubHttp.server";
    private static HttpServer server;
    private static final Map<String, Route> ROUTES = new ConcurrentHashMap<>();
    private static final List<Req> LOG = new ArrayList<>();

    private StubHttp() {
    }

    /**
     * Starts the server once (port from the setting if it is already given, else a free one) and
     * sets the setting to its address. Returns {@code host:port}. Robolectric loads these classes
     * anew for each graphics mode of a run, so the server is kept JVM-wide (in the system
     * properties' table, as an object: no string property) and each start points it at the routes
     * of its own classes.
     */
    public static synchronized String start() throws IOException {
        if (server == null && System.getProperties().get(SHARED) instanceof HttpServer) {
            server = (HttpServer) System.getProperties().get(SHARED);
        } else if (server == null) {
            String given = System.getProperty(SETTING);
            int port = given != null && given.contains(":") ? Integer.parseInt(given.substring(given.lastIndexOf(':') + 1)) : 0;
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 64);
            server.createContext("/", StubHttp::serve);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-http");
                t.setDaemon(true);
                return t;
            }));
            server.start();
            System.getProperties().put(SHARED, server);
            System.setProperty(SETTING, "127.0.0.1:" + server.getAddress().getPort());
        }
        server.removeContext("/");
        server.createContext("/", StubHttp::serve);
        return System.getProperty(SETTING);
    }

    /** {@code http://host:port}, the base every rewritten host becomes. */
    public static String base() {
        return "http://" + System.getProperty(SETTING);
    }

    public static void route(String pathPrefix, Route route) {
        ROUTES.put(pathPrefix, route);
    }

    /** Requests served so far, oldest first. */
    public static List<Req> log() {
        synchronized (LOG) {
            return new ArrayList<>(LOG);
        }
    }

    /** {@code {"retCode":"0","retMsg":"","data":data}}, the backend's envelope. */
    public static Reply ok(Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("retCode", "0");
        m.put("retMsg", "");
        m.put("data", data);
        return json(m);
    }

    public static Reply fail(String code, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("retCode", code);
        m.put("retMsg", msg);
        return json(m);
    }

    public static Reply json(Object value) {
        return text(value instanceof String ? (String) value : GSON.toJson(value), "application/json;charset=UTF-8");
    }

    public static Reply text(String text, String contentType) {
        Reply r = new Reply();
        r.contentType = contentType;
        r.body = text.getBytes(StandardCharsets.UTF_8);
        return r;
    }

    public static Reply status(int status) {
        Reply r = text("", "text/plain");
        r.status = status;
        return r;
    }

    public static Map<String, String> parseQuery(String q) {
        Map<String, String> m = new LinkedHashMap<>();
        if (q == null || q.isEmpty()) {
            return m;
        }
        for (String pair : q.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            try {
                m.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (IOException e) {
                throw new IllegalArgumentException(e);
            }
        }
        return m;
    }

    private static void serve(HttpExchange ex) throws IOException {
        Req req = new Req();
        req.method = ex.getRequestMethod();
        req.path = ex.getRequestURI().getRawPath();
        req.host = ex.getRequestHeaders().getFirst("Host");
        req.query.putAll(parseQuery(ex.getRequestURI().getRawQuery()));
        req.headers.putAll(ex.getRequestHeaders());
        String cookieHeader = ex.getRequestHeaders().getFirst("Cookie");
        if (cookieHeader != null) {
            for (String c : cookieHeader.split(";")) {
                int eq = c.indexOf('=');
                if (eq > 0) {
                    req.cookies.put(c.substring(0, eq).trim(), c.substring(eq + 1).trim());
                }
            }
        }
        req.body = readAll(ex.getRequestBody());
        synchronized (LOG) {
            LOG.add(req);
        }
        Reply reply;
        try {
            Route route = null;
            String best = null;
            for (Map.Entry<String, Route> e : ROUTES.entrySet()) {
                if (req.path.startsWith(e.getKey()) && (best == null || e.getKey().length() > best.length())) {
                    best = e.getKey();
                    route = e.getValue();
                }
            }
            reply = route == null ? status(404) : route.handle(req);
        } catch (Exception e) {
            e.printStackTrace();
            reply = text(String.valueOf(e), "text/plain");
            reply.status = 500;
        }
        ex.getResponseHeaders().putAll(reply.headers);
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        return buf.toByteArray();
    }
}
