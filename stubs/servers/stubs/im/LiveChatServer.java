/*
 * An accept thread wraps each incoming socket in a Conn thread, and each Conn reads frames in a
 * loop and passes the parsed object to handle, which replies or fans out to a room through
 * Conn.send. Handle drops a connection's requests until an HS succeeds and sets custNum; a
 * rejected HS leaves it unset, so a later HS is still handled. The room map, praise counts and
 * connection list are shared by all these threads. A frame without the sn flag, or one that is not
 * a JSON object, ends that connection, which is then removed from every room.
 */
package stubs.im;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in live-room chat server (not part of the app): the server the imlib {@code LiveIMCtrl}
 * connects to. Frames are "sn" + a big-endian int32 length + JSON. A client shakes hands (HS ->
 * HSR: 200 for the token the live API handed out for its customer number, 401 otherwise), joins and leaves rooms (JC/OC -> JCR/OCR, a join is announced to the room as a
 * Push2ChatRoom "JoinChatRoom"), sends chat (C -> CR to the sender, Push2ChatRoom to every member
 * of the room) and praise (Praise -> PushPraise with the room's running count); HB is accepted
 * silently. Rooms, their members and praise counts are kept in memory.
 */
public final class LiveChatServer {

    private final Map<String, Set<Conn>> rooms = new ConcurrentHashMap<>();
    private final Map<String, Integer> praises = new ConcurrentHashMap<>();
    private final List<Conn> conns = new CopyOnWriteArrayList<>();
    private final Map<String, String> tokens;
    private ServerSocket serverSocket;

    /** A server that takes the tokens the live API hands out (customer number -> token). */
    public LiveChatServer(Map<String, String> tokens) {
        this.tokens = tokens;
    }

    /** Starts listening on 127.0.0.1 (port 0: a free one) and returns the port. */
    public int start(int port) throws IOException {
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
        }, "live-stub-accept");
        accept.setDaemon(true);
        accept.start();
        return serverSocket.getLocalPort();
    }

    public void stop() throws IOException {
        serverSocket.close();
        for (Conn c : conns) {
            c.close();
        }
    }

    /** The customer numbers of the room's members. */
    public Set<String> members(String roomId) {
        Set<String> out = ConcurrentHashMap.newKeySet();
        for (Conn c : rooms.getOrDefault(roomId, ConcurrentHashMap.newKeySet())) {
            out.add(c.custNum);
        }
        return out;
    }

    private static JsonObject reply(String type, JsonObject req, String code) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.addProperty("session_id", req.has("session_id") ? req.get("session_id").getAsString() : "");
        o.addProperty("code", code);
        return o;
    }

    private void toRoom(String roomId, JsonObject msg) {
        for (Conn c : rooms.getOrDefault(roomId, ConcurrentHashMap.newKeySet())) {
            c.send(msg);
        }
    }

    private void handle(Conn c, JsonObject req) {
        String type = req.has("type") ? req.get("type").getAsString() : "";
        if (!"HS".equals(type) && c.custNum == null) {
            return; // nothing before the handshake
        }
        switch (type) {
            case "HS": {
                String custNum = req.has("custNum") && !req.get("custNum").isJsonNull() ? req.get("custNum").getAsString() : "";
                String token = req.has("token") && !req.get("token").isJsonNull() ? req.get("token").getAsString() : "";
                boolean ok = !custNum.isEmpty() && token.equals(tokens.get(custNum));
                if (ok) {
                    c.custNum = custNum;
                }
                c.send(reply("HSR", req, ok ? "200" : "401"));
                break;
            }
            case "JC": {
                String roomId = req.get("roomId").getAsString();
                rooms.computeIfAbsent(roomId, k -> ConcurrentHashMap.newKeySet()).add(c);
                c.rooms.add(roomId);
                c.send(reply("JCR", req, "200"));
                JsonObject join = new JsonObject();
                join.addProperty("type", "Push2ChatRoom");
                join.addProperty("toChatRoomId", roomId);
                join.addProperty("fromCustNum", c.custNum);
                join.addProperty("msgType", "text");
                join.addProperty("content", "{\"operation\":\"JoinChatRoom\"}");
                toRoom(roomId, join);
                break;
            }
            case "OC": {
                String roomId = req.has("roomId") && !req.get("roomId").isJsonNull() ? req.get("roomId").getAsString() : "";
                Set<Conn> members = rooms.get(roomId);
                boolean in = members != null && members.remove(c);
                c.rooms.remove(roomId);
                c.send(reply("OCR", req, in ? "200" : "404"));
                break;
            }
            case "C": {
                String roomId = req.get("toChatRoomId").getAsString();
                if (!c.rooms.contains(roomId)) {
                    c.send(reply("CR", req, "403"));
                    break;
                }
                c.send(reply("CR", req, "200"));
                JsonObject push = req.deepCopy();
                push.addProperty("type", "Push2ChatRoom");
                push.addProperty("fromCustNum", c.custNum);
                toRoom(roomId, push);
                break;
            }
            case "Praise": {
                String roomId = req.get("roomId").getAsString();
                int count = praises.merge(roomId, 1, Integer::sum);
                JsonObject push = new JsonObject();
                push.addProperty("type", "PushPraise");
                push.addProperty("roomId", roomId);
                push.addProperty("fromCustNum", c.custNum);
                push.addProperty("count", count);
                toRoom(roomId, push);
                break;
            }
            default:
                break; // HB and anything unknown: no answer
        }
    }

    private final class Conn extends Thread {
        private final Socket socket;
        private final OutputStream out;
        final Set<String> rooms = ConcurrentHashMap.newKeySet();
        volatile String custNum;

        Conn(Socket socket) throws IOException {
            super("live-stub-conn");
            setDaemon(true);
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        @Override
        public void run() {
            try (DataInputStream in = new DataInputStream(socket.getInputStream())) {
                while (true) {
                    byte[] flag = new byte[2];
                    in.readFully(flag);
                    if (flag[0] != 's' || flag[1] != 'n') {
                        break;
                    }
                    byte[] json = new byte[in.readInt()];
                    in.readFully(json);
                    handle(this, JsonParser.parseString(new String(json, StandardCharsets.UTF_8)).getAsJsonObject());
                }
            } catch (IOException | RuntimeException e) {
                // connection gone or a frame that is not json
            } finally {
                close();
                for (Set<Conn> members : LiveChatServer.this.rooms.values()) {
                    members.remove(this);
                }
                conns.remove(this);
            }
        }

        synchronized void send(JsonObject msg) {
            byte[] json = msg.toString().getBytes(StandardCharsets.UTF_8);
            ByteBuffer frame = ByteBuffer.allocate(6 + json.length);
            frame.put((byte) 's').put((byte) 'n').putInt(json.length).put(json);
            try {
                out.write(frame.array());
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
