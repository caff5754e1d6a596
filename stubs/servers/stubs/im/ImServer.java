package stubs.im;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import stubs.Passport;
import stubs.StubHttp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in IM server (not part of the app): the TCP server the IM SDK's CoreService connects to
 * ({@code Common.sdkServerIp}/{@code sdkServerPort}); {@link #install} serves it for the start and the
 * tests. Users sign in with a token registered by
 * {@link #account} or with a passport sign-in ticket for their member number. One JSON packet per line,
 * {@code {"protocol","version","header":{"id","from","to","opCode"},"body":{}}}. It keeps real state
 * in memory: accounts and their tokens, who is signed in, every chat message under one global
 * sequence (offline users get theirs by 9002/3201 sync, online users as pushes), friends and
 * pending relation actions, group rooms with members and settings, user settings. Replies are
 * computed from the requests: 1001 login, 9002/3201 sync, 3001/4401 messages with their 9999
 * receipts (3999 for an unknown receiver), 3202 history, 2302/2303/2304/2305/2001/2002 relations
 * and settings, 4001-4304 groups; 0000 heartbeats every 60 s keep the client's read-idle check fed.
 */
public final class ImServer {

    private static final String PROTOCOL = "fego";
    private static final String VERSION = "0.0.1";
    private static final String DOMAIN = "@snfs";
    private static final int HISTORY_PAGE = 20;

    /** The platform account whose notices members get (the sys config lists it: mine.MineServer). */
    public static final String PLATFORM = "snfs_platform";
    public static final String PLATFORM_NAME = "球迷平台";

    /** One stored chat message: its global sequence and the message json a client parses. */
    private static final class Stored {
        final long seq;
        final String opCode;
        final String from;
        final String to;
        final String roomId;
        final JsonObject msg;

        Stored(long seq, String opCode, String from, String to, String roomId, JsonObject msg) {
            this.seq = seq;
            this.opCode = opCode;
            this.from = from;
            this.to = to;
            this.roomId = roomId;
            this.msg = msg;
        }
    }

    private static final class Room {
        final String id;
        String name;
        final String owner;
        final Set<String> members = new LinkedHashSet<>();
        /** user id -> userSetting json */
        final Map<String, JsonObject> settings = new HashMap<>();

        Room(String id, String name, String owner) {
            this.id = id;
            this.name = name;
            this.owner = owner;
        }
    }

    /** A packet a signed-in user sent, kept for inspection. */
    public static final class Received {
        public final String user;
        public final String id;
        public final String opCode;
        public final JsonObject body;

        Received(String user, String id, String opCode, JsonObject body) {
            this.user = user;
            this.id = id;
            this.opCode = opCode;
            this.body = body;
        }
    }

    private static final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, Conn> online = new ConcurrentHashMap<>();
    private final List<Conn> conns = new CopyOnWriteArrayList<>();
    private final List<Stored> messages = new ArrayList<>();
    private final Map<String, Map<String, String>> friends = new HashMap<>();
    private final Map<String, List<JsonObject>> pendingActions = new HashMap<>();
    private final Map<String, Room> rooms = new LinkedHashMap<>();
    private final Map<String, JsonObject> userSettings = new HashMap<>();
    /** Users whose 9002 syncs also list a session with no messages. */
    private final Set<String> emptySessionFor = new LinkedHashSet<>();
    private final List<Received> received = new CopyOnWriteArrayList<>();
    private long sequence = 0;
    private int roomCounter = 0;

    private ServerSocket serverSocket;
    private ScheduledExecutorService pinger;

    private static final String SHARED = "stubs.im.ImServer.socket";
    private static ImServer installed;

    /**
     * The server of the run, on the port the app derives from the host setting ({@code App.serverPort}:
     * the setting's port + 1). Robolectric loads these classes anew for each graphics mode of a run:
     * the port's socket is kept JVM-wide (as StubHttp keeps its server), and the classes that install
     * last take the port over (their state stays with them).
     */
    public static synchronized ImServer install() throws IOException {
        Object holder = System.getProperties().get(SHARED);
        if (installed != null && holder == installed.serverSocket) {
            return installed;
        }
        if (holder instanceof ServerSocket) {
            ((ServerSocket) holder).close();
        }
        if (installed == null) {
            installed = new ImServer();
        }
        String setting = System.getProperty(StubHttp.SETTING);
        for (int tries = 0; ; tries++) {
            try {
                installed.start(Integer.parseInt(setting.substring(setting.lastIndexOf(':') + 1)) + 1);
                break;
            } catch (BindException closing) {
                if (tries == 100) {
                    throw closing;
                }
                try {
                    Thread.sleep(20); // a closed socket whose accept was waiting frees the port once that thread has left
                } catch (InterruptedException e) {
                    throw closing;
                }
            }
        }
        System.getProperties().put(SHARED, installed.serverSocket);
        return installed;
    }

    /** Listens on 127.0.0.1 at the port (again, after another sandbox's classes took it). */
    private synchronized void start(int port) throws IOException {
        serverSocket = new ServerSocket();
        serverSocket.setReuseAddress(true);
        serverSocket.bind(new InetSocketAddress("127.0.0.1", port));
        final ServerSocket ss = serverSocket;
        Thread accept = new Thread(() -> {
            while (!ss.isClosed()) {
                try {
                    Conn c = new Conn(ss.accept());
                    conns.add(c);
                    c.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "im-stub-accept");
        accept.setDaemon(true);
        accept.start();
        if (pinger != null) {
            return;
        }
        pinger = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "im-stub-ping");
            t.setDaemon(true);
            return t;
        });
        pinger.scheduleAtFixedRate(() -> {
            for (Conn c : conns) {
                c.send("imHeart", "0000", new JsonObject());
            }
        }, 60, 60, TimeUnit.SECONDS);
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    /** Registers an account: the token its 1001 login (and the file server's oa-token) must carry. */
    public static void account(String userId, String token) {
        tokens.put(userId, token);
    }

    /**
     * The account a token belongs to, or null: a registered account's token, or a passport sign-in
     * ticket (the app signs in to IM with its TGC and its member number).
     */
    public static String userOfToken(String token) {
        for (Map.Entry<String, String> e : tokens.entrySet()) {
            if (e.getValue().equals(token)) {
                return e.getKey();
            }
        }
        Passport.Account member = Passport.ticket(token);
        return member == null ? null : member.custNum;
    }

    private static boolean known(String userId) {
        return tokens.containsKey(userId) || Passport.member(userId) != null;
    }

    public boolean isOnline(String userId) {
        return online.containsKey(userId);
    }

    /** Closes the user's connection from the server side, as a network drop would. */
    public void drop(String userId) {
        Conn c = online.get(userId);
        if (c != null) {
            c.close();
        }
    }

    /** Packets the user sent, oldest first, optionally of one op code. */
    public List<Received> received(String userId, String opCode) {
        List<Received> out = new ArrayList<>();
        for (Received r : received) {
            if (r.user.equals(userId) && (opCode == null || opCode.equals(r.opCode))) {
                out.add(r);
            }
        }
        return out;
    }

    public synchronized Set<String> friendsOf(String userId) {
        return new LinkedHashSet<>(friendMap(userId).keySet());
    }

    public synchronized Set<String> roomMembers(String roomId) {
        Room r = rooms.get(roomId);
        return r == null ? Collections.<String>emptySet() : new LinkedHashSet<>(r.members);
    }

    /** From now on the user's 9002 syncs that carry messages also list a session with no messages. */
    public synchronized void emptySessionInSync(String userId) {
        emptySessionFor.add(userId);
    }

    public synchronized void befriend(String a, String b) {
        friendMap(a).put(b, "");
        friendMap(b).put(a, "");
    }

    // ------------------------------------------------------------------------------------------

    private static String uid(String jid) {
        if (jid == null) {
            return "";
        }
        int at = jid.indexOf('@');
        if (at >= 0) {
            return jid.substring(0, at);
        }
        int slash = jid.indexOf('/');
        return slash >= 0 ? jid.substring(0, slash) : jid;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : (e.isJsonPrimitive() ? e.getAsString() : e.toString());
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) {
                o.add((String) kv[i], (JsonElement) v);
            } else if (v instanceof Number) {
                o.addProperty((String) kv[i], (Number) v);
            } else if (v instanceof Boolean) {
                o.addProperty((String) kv[i], (Boolean) v);
            } else if (v != null) {
                o.addProperty((String) kv[i], v.toString());
            }
        }
        return o;
    }

    private static String newId() {
        return "s" + Long.toHexString(System.nanoTime());
    }

    private Map<String, String> friendMap(String userId) {
        return friends.computeIfAbsent(userId, k -> new LinkedHashMap<>());
    }

    /** Sends to the user now, or keeps a relation action for the user's next 9002 sync. */
    private void relationAction(String userId, String otherId, String subscription) {
        JsonArray item = new JsonArray();
        item.add(obj("userId", otherId, "subscription", subscription));
        Conn c = online.get(userId);
        if (c != null) {
            c.send(newId(), "2307", obj("item", item));
        } else {
            pendingActions.computeIfAbsent(userId, k -> new ArrayList<>()).add(obj("opCode", "2307", "item", item));
        }
    }

    /** Whether the stored message goes to the user (not to its sender). */
    private boolean isFor(Stored m, String userId) {
        if (m.from.equals(userId)) {
            return false;
        }
        if (m.roomId != null) {
            Room r = rooms.get(m.roomId);
            return r != null && r.members.contains(userId);
        }
        return m.to.equals(userId);
    }

    private void push(String userId, Stored m) {
        Conn c = online.get(userId);
        if (c != null && "3301".equals(m.opCode)) {
            JsonObject body = m.msg.deepCopy();
            body.addProperty("sequence", m.seq + 1);
            c.send(newId(), m.opCode, body);
        } else if (c != null) {
            JsonArray list = new JsonArray();
            list.add(m.msg);
            c.send(newId(), m.opCode, obj("sequence", m.seq + 1, "messageList", list));
        }
    }

    // ------------------------------------------------------------------------------------------

    private synchronized void handle(Conn c, String id, String opCode, JsonObject body) {
        if ("0000".equals(opCode)) {
            return;
        }
        if ("1001".equals(opCode)) {
            login(c, id, body);
            return;
        }
        String me = c.user;
        if (me == null) {
            return; // nothing but heartbeats before login
        }
        received.add(new Received(me, id, opCode, body));
        String fromJid = me + DOMAIN;
        switch (opCode) {
            case "9002":
            case "3201":
                sync(c, opCode, body);
                break;
            case "2304": {
                JsonArray data = new JsonArray();
                for (Map.Entry<String, String> f : friendMap(me).entrySet()) {
                    data.add(obj("userId", f.getKey() + DOMAIN, "remarkName", f.getValue()));
                }
                c.send(id, "2304", obj("data", data));
                break;
            }
            case "2001": {
                JsonElement update = body.get("update");
                if (update != null && update.isJsonObject()) {
                    userSettings.put(me, update.getAsJsonObject());
                }
                break;
            }
            case "2002": {
                String other = uid(str(body, "userId"));
                JsonObject s = userSettings.get(other);
                String verify = s == null || str(s, "isVerify").isEmpty() ? "0" : str(s, "isVerify");
                c.send(id, "2002", obj("userId", other + DOMAIN, "data", obj("isVerify", verify)));
                break;
            }
            case "2302": {
                String other = uid(str(body, "to"));
                if ("subscribed".equals(str(body, "type")) && known(other)) {
                    befriend(me, other);
                    relationAction(me, other, "both");
                    relationAction(other, me, "both");
                } else if (online.containsKey(other)) {
                    online.get(other).send(newId(), "2302", obj("from", fromJid + "/0", "data", str(body, "data")));
                }
                break;
            }
            case "2303": {
                String other = uid(str(body, "to"));
                friendMap(me).remove(other);
                friendMap(other).remove(me);
                c.send(id, "9999", obj("timestamp", System.currentTimeMillis()));
                relationAction(other, me, "remove");
                break;
            }
            case "2305":
                friendMap(me).put(uid(str(body, "followedUserId")), str(body, "remarkName"));
                c.send(id, "9999", obj("timestamp", System.currentTimeMillis()));
                break;
            case "3001":
            case "4401":
                chat(c, id, opCode, body);
                break;
            case "3202":
                history(c, id, body);
                break;
            default:
                if (opCode.startsWith("4")) {
                    group(c, id, opCode, body);
                }
        }
    }

    private void login(Conn c, String id, JsonObject body) {
        String user = uid(str(body, "from"));
        if (!user.equals(userOfToken(str(body, "token")))) {
            c.send(id, "1001", obj("status", "101"));
            c.close();
            return;
        }
        Conn old = online.put(user, c);
        if (old != null && old != c) {
            old.user = null;
            old.send(newId(), "1900", new JsonObject());
            old.close();
        }
        c.user = user;
        c.send(id, "1001", obj("status", "100", "resource", user + DOMAIN + "/1", "timestamp", System.currentTimeMillis()));
    }

    private void sync(Conn c, String opCode, JsonObject body) {
        long from = body.has("sequence") ? body.get("sequence").getAsLong() : -1;
        String me = c.user;
        List<Stored> mine = new ArrayList<>();
        for (Stored m : messages) {
            if (m.seq >= from && isFor(m, me)) {
                mine.add(m);
            }
        }
        if ("3201".equals(opCode)) {
            JsonArray list = new JsonArray();
            for (Stored m : mine) {
                if (!"3301".equals(m.opCode)) { // a 3203 element needs an op code: notices come live or by 9002
                    list.add(m.msg);
                }
            }
            c.send(newId(), "3203", obj("sequence", sequence + 1, "messageList", list));
            return;
        }
        // 9002: the messages grouped by session, newest first in each session
        Map<String, List<Stored>> bySession = new LinkedHashMap<>();
        for (Stored m : mine) {
            bySession.computeIfAbsent(m.roomId != null ? m.roomId : m.from, k -> new ArrayList<>()).add(0, m);
        }
        JsonObject reply = obj("sequence", sequence + 1, "to", me + DOMAIN);
        if (!bySession.isEmpty()) {
            JsonArray sessions = new JsonArray();
            if (emptySessionFor.contains(me)) {
                sessions.add(obj("total", 0, "next", false, "messageList", new JsonArray()));
            }
            for (List<Stored> list : bySession.values()) {
                JsonArray msgs = new JsonArray();
                for (Stored m : list) {
                    msgs.add(m.msg);
                }
                sessions.add(obj("total", list.size(), "next", false, "messageList", msgs));
            }
            reply.add("sessionList", sessions);
        }
        List<JsonObject> actions = pendingActions.remove(me);
        if (actions != null) {
            JsonArray a = new JsonArray();
            for (JsonObject o : actions) {
                a.add(o);
            }
            reply.add("actionList", a);
        }
        c.send(newId(), "9002", reply);
    }

    private void chat(Conn c, String id, String opCode, JsonObject body) {
        String me = c.user;
        String roomId = "4401".equals(opCode) ? str(body, "roomId") : null;
        String to = uid(str(body, "to"));
        Room room = roomId != null ? rooms.get(roomId) : null;
        if (roomId != null ? room == null || !room.members.contains(me) : !known(to)) {
            c.send(newId(), "3999", obj("messageId", str(body, "messageId")));
            return;
        }
        long now = System.currentTimeMillis();
        long seq = ++sequence;
        JsonObject msg = body.deepCopy();
        msg.addProperty("opCode", opCode);
        msg.addProperty("from", me + DOMAIN + "/0");
        msg.addProperty("senderId", me + DOMAIN + "/0");
        msg.addProperty("sendate", String.valueOf(now));
        msg.addProperty("sequence", String.valueOf(seq));
        Stored m = new Stored(seq, opCode, me, to, roomId, msg);
        messages.add(m);
        c.send(id, "9999", obj("timestamp", now));
        if (room != null) {
            for (String member : room.members) {
                if (!member.equals(me)) {
                    push(member, m);
                }
            }
        } else {
            push(to, m);
        }
    }

    /**
     * The platform's notice (genre 7, the notice JSON as content) to a member, in the form the app
     * keeps apart from chats: an online member gets a 3301 packet whose body is the message itself
     * (no op code, with the next sequence), filed under the platform's session with no profile asked
     * for the platform; an offline one gets it by the sign-in sync (9002), stored with its sequence
     * as chat messages are (the sync's gaps read it). An op code in the message (3001, as a listed
     * chat message has it) would file the platform as a contact: its row would open a chat.
     */
    public synchronized void platformNotice(String to, String notice) {
        String from = PLATFORM + DOMAIN + "/0";
        long seq = ++sequence;
        Stored m = new Stored(seq, "3301", PLATFORM, to, null, obj("messageId", newId(), "from", from,
                "to", to + DOMAIN, "senderId", from, "sendate", String.valueOf(System.currentTimeMillis()),
                "sequence", String.valueOf(seq), "genre", "7", "content", notice));
        messages.add(m);
        push(to, m);
    }

    private void history(Conn c, String id, JsonObject body) {
        String me = c.user;
        long before = Long.MAX_VALUE;
        try {
            before = Long.parseLong(str(body, "sequence"));
        } catch (NumberFormatException ignored) {
            // no sequence: the newest page
        }
        String roomId = str(body, "roomId");
        String other = uid(str(body, "to"));
        List<Stored> conv = new ArrayList<>();
        for (Stored m : messages) {
            boolean in = !roomId.isEmpty() ? roomId.equals(m.roomId)
                    : m.roomId == null && (m.from.equals(me) && m.to.equals(other) || m.from.equals(other) && m.to.equals(me));
            if (in && m.seq < before) {
                conv.add(m);
            }
        }
        int start = Math.max(0, conv.size() - HISTORY_PAGE);
        JsonArray list = new JsonArray();
        for (Stored m : conv.subList(start, conv.size())) {
            list.add(m.msg);
        }
        c.send(id, "3202", obj("next", start > 0, "messageList", list));
    }

    private JsonArray memberList(Room r) {
        JsonArray a = new JsonArray();
        for (String m : r.members) {
            a.add(obj("userId", m + DOMAIN, "userName", m));
        }
        return a;
    }

    private JsonObject settingOf(Room r, String user) {
        JsonObject s = r.settings.get(user);
        return s != null ? s : obj("userName", user, "top", "0", "saved", "0", "isNotice", "1", "apns", "1");
    }

    private void group(Conn c, String id, String opCode, JsonObject body) {
        String me = c.user;
        String meJid = me + DOMAIN;
        long now = System.currentTimeMillis();
        if ("4001".equals(opCode)) {
            Room r = new Room("room" + (++roomCounter), str(body, "roomName"), me);
            r.members.add(me);
            addMembers(r, body);
            rooms.put(r.id, r);
            c.send(id, "4001", obj("status", "100", "to", meJid, "roomId", r.id, "roomName", r.name, "members", memberList(r)));
            for (String m : r.members) {
                if (!m.equals(me) && online.containsKey(m)) {
                    online.get(m).send(newId(), "4102", obj("to", m + DOMAIN, "roomId", r.id, "roomName", r.name,
                            "inviter", me, "sendate", now));
                }
            }
            return;
        }
        if ("4301".equals(opCode)) {
            JsonArray list = new JsonArray();
            for (Room r : rooms.values()) {
                if (r.members.contains(me) && "1".equals(str(settingOf(r, me), "saved"))) {
                    list.add(obj("roomId", r.id, "roomName", r.name));
                }
            }
            c.send(id, "4301", obj("status", "100", "to", meJid, "roomList", list));
            return;
        }
        Room r = rooms.get(str(body, "roomId"));
        if (r == null || !r.members.contains(me)) {
            c.send(id, opCode, obj("status", "201", "desc", "room not exist"));
            return;
        }
        switch (opCode) {
            case "4101": {
                Set<String> before = new LinkedHashSet<>(r.members);
                JsonArray added = addMembers(r, body);
                c.send(id, "4101", obj("status", "100", "to", meJid, "roomId", r.id));
                for (JsonElement e : added) {
                    String m = uid(str(e.getAsJsonObject(), "userId"));
                    if (online.containsKey(m)) {
                        online.get(m).send(newId(), "4102", obj("to", m + DOMAIN, "roomId", r.id,
                                "roomName", r.name, "inviter", me, "sendate", now));
                    }
                }
                pushToMembers(before, "4103", obj("roomId", r.id, "operateId", meJid, "type", 1, "members", added,
                        "messageId", newId(), "sendate", now));
                break;
            }
            case "4104": {
                String member = uid(str(body, "memberId"));
                c.send(id, "4104", obj("status", "100", "to", meJid, "roomId", r.id));
                if (r.members.remove(member)) {
                    if (online.containsKey(member)) {
                        online.get(member).send(newId(), "4106", obj("to", member + DOMAIN, "roomId", r.id,
                                "memberId", member, "operateId", me, "sendate", now));
                    }
                    JsonArray gone = new JsonArray();
                    gone.add(obj("userId", member + DOMAIN, "userName", member));
                    pushToMembers(r.members, "4103", obj("roomId", r.id, "operateId", meJid,
                            "type", member.equals(me) ? 3 : 2, "members", gone, "messageId", newId(), "sendate", now));
                }
                break;
            }
            case "4201":
                r.name = str(body, "roomName");
                c.send(id, "4201", obj("status", "100", "to", meJid, "roomId", r.id));
                for (String m : r.members) {
                    if (online.containsKey(m)) {
                        online.get(m).send(newId(), "4203", obj("to", m + DOMAIN, "operateId", meJid,
                                "roomId", r.id, "roomName", r.name));
                    }
                }
                break;
            case "4202": {
                JsonObject s = body.has("userSetting") ? body.getAsJsonObject("userSetting") : new JsonObject();
                r.settings.put(me, s);
                c.send(id, "4202", obj("status", "100", "to", meJid, "roomId", r.id, "userSetting", s));
                JsonObject changed = s.deepCopy();
                changed.addProperty("userId", meJid);
                Set<String> others = new LinkedHashSet<>(r.members);
                others.remove(me);
                pushToMembers(others, "4204", obj("roomId", r.id, "userSetting", changed));
                break;
            }
            case "4303":
                c.send(id, "4303", obj("status", "100", "to", meJid, "roomId", r.id, "userSetting", settingOf(r, me)));
                break;
            case "4302":
                c.send(id, "4302", obj("status", "100", "to", meJid, "roomId", r.id, "roomName", r.name,
                        "members", memberList(r)));
                break;
            case "4304":
                c.send(id, "4304", obj("status", "100", "to", meJid, "roomId", r.id, "roomName", r.name));
                break;
            default:
                break;
        }
    }

    private JsonArray addMembers(Room r, JsonObject body) {
        JsonArray added = new JsonArray();
        JsonElement list = body.get("members");
        if (list != null && list.isJsonArray()) {
            for (JsonElement e : list.getAsJsonArray()) {
                String m = uid(str(e.getAsJsonObject(), "userId"));
                if (known(m) && r.members.add(m)) {
                    added.add(obj("userId", m + DOMAIN, "userName", m));
                }
            }
        }
        return added;
    }

    private void pushToMembers(Set<String> members, String opCode, JsonObject body) {
        for (String m : members) {
            if (online.containsKey(m)) {
                online.get(m).send(newId(), opCode, body);
            }
        }
    }

    private synchronized void closed(Conn c) {
        conns.remove(c);
        if (c.user != null) {
            online.remove(c.user, c);
        }
    }

    /** One client connection: a reader thread and synchronized line writes. */
    private final class Conn extends Thread {
        private final Socket socket;
        private final OutputStream out;
        volatile String user;

        Conn(Socket socket) throws IOException {
            super("im-stub-conn");
            setDaemon(true);
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        @Override
        public void run() {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = in.readLine()) != null) {
                    if (line.trim().isEmpty()) {
                        continue;
                    }
                    JsonObject packet = JsonParser.parseString(line).getAsJsonObject();
                    JsonObject header = packet.getAsJsonObject("header");
                    JsonElement body = packet.get("body");
                    handle(this, str(header, "id"), str(header, "opCode"),
                            body != null && body.isJsonObject() ? body.getAsJsonObject() : new JsonObject());
                }
            } catch (IOException | RuntimeException e) {
                // connection gone or a packet that is not json: drop the connection
            } finally {
                close();
                closed(this);
            }
        }

        synchronized void send(String id, String opCode, JsonObject body) {
            JsonObject p = new JsonObject();
            p.addProperty("protocol", PROTOCOL);
            p.addProperty("version", VERSION);
            p.add("header", obj("id", id, "from", "Nimbusgate", "to", "NMBS-Android", "opCode", opCode));
            p.add("body", body);
            try {
                out.write((p + "\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }
}
