/*
 * Serves live-room answers from static in-memory collections that last only as long as the
 * process: rooms added through addRoom, chat tokens written by the handshake and shared with the
 * LiveChatServer that install starts once, trace ids, accepted reports and pause uploads. Routes
 * about a room look it up by the recordId parameter and answer result 1 with a message when it is
 * unknown. A report is accepted only when its sign equals the MD5 of the signed-in member's
 * number, the anchor and the record id, sorted and then joined.
 */
package stubs.live;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import stubs.Follows;
import stubs.Passport;
import stubs.StubHttp;
import stubs.im.LiveChatServer;

/**
 * Stand-in for the live-room servers (not part of the app), on {@link StubHttp}: the slv-web API
 * (room detail, anchor, products, picture-and-text messages, banners, report, share template,
 * trace ids, stall reports, reward settings), the chat handshake ({@code /lvcenter/handshake.do}
 * hands out a token and the address of the {@link LiveChatServer} started here) and the pictures
 * the answers name. Rooms are kept in memory ({@link #addRoom}); the audience of a room is who is
 * in its chat, the anchor's fans come from {@link Follows}, a report must be signed by the
 * signed-in member ({@link Passport#user}). Replies are {@code {"result":0,"msg":"","data":...}}.
 */
public final class SnLive {

    /** A live record: its anchor, stream and what the room shows. */
    public static final class Room {
        public final String recordId;
        public final String anchorCustNo;
        public String anchorNick;
        public String anchorDesc = "";
        public String location = "";
        public String title;
        public String contentId = "";
        /** 1 live, 0 replay, 3 anchor away, 4 not started. */
        public int onlineFlag = 1;
        public String streamUrl = "";
        public String replayUrl = "";
        /** 0: product links carry a trace id. */
        public int talentType = 1;
        public final List<Map<String, Object>> products = new CopyOnWriteArrayList<>();
        public final List<Map<String, Object>> banners = new CopyOnWriteArrayList<>();
        public final List<Map<String, Object>> tuwen = new CopyOnWriteArrayList<>();

        Room(String recordId, String anchorCustNo, String anchorNick, String title) {
            this.recordId = recordId;
            this.anchorCustNo = anchorCustNo;
            this.anchorNick = anchorNick;
            this.title = title;
        }

        public Room product(String productCode, String providerCode, String name, String salePrice) {
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("productCode", productCode);
            p.put("providerCode", providerCode);
            p.put("productName", name);
            p.put("salePrice", salePrice);
            p.put("originalPrice", salePrice);
            p.put("status", "1");
            p.put("imgUrl", StubHttp.base() + "/uimg/b2c/newcatentries/" + providerCode + "-000000000" + productCode
                    + "_1_200x200.jpg");
            products.add(p);
            return this;
        }

        public Room banner(String intro, String targetUrl) {
            Map<String, Object> b = new LinkedHashMap<>();
            b.put("bannerIntro", intro);
            b.put("bannerNo", banners.size() + 1);
            b.put("bannerUrl", picture("banner-" + recordId + "-" + (banners.size() + 1)));
            b.put("targetUrl", targetUrl);
            banners.add(b);
            return this;
        }

        /** A picture-and-text message; messages are numbered 1, 2, ... in the order they are given. */
        public Room tuwen(String text) {
            Map<String, Object> t = new LinkedHashMap<>();
            t.put("msgNo", tuwen.size() + 1);
            t.put("msgTime", String.format("2017-06-01 20:%02d", tuwen.size()));
            t.put("msgText", text);
            t.put("msgImg", picture("tuwen-" + recordId + "-" + (tuwen.size() + 1)));
            tuwen.add(t);
            return this;
        }
    }

    /** A report that was accepted. */
    public static final class Report {
        public final String reporter;
        public final String anchor;
        public final String recordId;

        Report(String reporter, String anchor, String recordId) {
            this.reporter = reporter;
            this.anchor = anchor;
            this.recordId = recordId;
        }
    }

    private static final Map<String, Room> ROOMS = new ConcurrentHashMap<>();
    private static final Map<String, String> TOKENS = new ConcurrentHashMap<>();
    private static final Map<String, String> TRACES = new ConcurrentHashMap<>();
    private static final List<Report> REPORTS = new CopyOnWriteArrayList<>();
    private static final List<Map<String, String>> PAUSES = new CopyOnWriteArrayList<>();
    private static LiveChatServer sChat;
    private static int sChatPort;

    private SnLive() {
    }

    public static synchronized void install() throws Exception {
        if (sChat == null) {
            sChat = new LiveChatServer(TOKENS);
            sChatPort = sChat.start(0);
        }
        StubHttp.route("/slv-web/live/detail.api", SnLive::detail);
        StubHttp.route("/slv-web/anchor/talent.api", SnLive::talent);
        StubHttp.route("/slv-web/live/productListV2.api", inRoom(SnLive::productPage));
        StubHttp.route("/slv-web/live/graphicLiveProducts.api", inRoom((req, room) -> ok(map("products", room.products))));
        StubHttp.route("/slv-web/live/graphicLiveMsg.api", inRoom(SnLive::tuwen));
        StubHttp.route("/slv-web/live/graphicLiveBanner.api", inRoom((req, room) -> ok(room.banners)));
        StubHttp.route("/slv-web/live/reportV2.api", SnLive::report);
        StubHttp.route("/slv-web/share/getTemplate.api",
                req -> ok(map("title", "来看球赛直播", "content", "主播正在直播，快来一起看")));
        StubHttp.route("/slv-web/commissionAssist/getTraceId", SnLive::traceId);
        StubHttp.route("/slv-web/monitor/uploadPauseData.api", req -> {
            PAUSES.add(req.params());
            return ok(null);
        });
        StubHttp.route("/slv-web/reward/info.api", req -> ok(map("epp",
                map("flag", Passport.user(req) == null ? "0" : "1", "message", ""),
                "yunZuanSwitch", "1", "yunzuan", new ArrayList<>())));
        StubHttp.route("/lvcenter/handshake.do", SnLive::handshake);
        StubHttp.route("/uimg/b2c/newcatentries/", SnLive::image);
        StubHttp.route("/slv-img/", SnLive::image);
    }

    /** Adds (or replaces) a room; its stream plays from streamUrl. */
    public static Room addRoom(String recordId, String anchorCustNo, String anchorNick, String title) {
        Room room = new Room(recordId, anchorCustNo, anchorNick, title);
        ROOMS.put(recordId, room);
        return room;
    }

    /** The chat server the handshake names, and its port. */
    public static LiveChatServer chat() {
        return sChat;
    }

    public static int chatPort() {
        return sChatPort;
    }

    public static List<Report> reports() {
        return new ArrayList<>(REPORTS);
    }

    /** Where the picture of that name is served. */
    public static String picture(String name) {
        return StubHttp.base() + "/slv-img/" + name + ".png";
    }

    private interface RoomRoute {
        StubHttp.Reply handle(StubHttp.Req req, Room room) throws Exception;
    }

    /** A route about the room of the request's recordId; an unknown record fails. */
    private static StubHttp.Route inRoom(RoomRoute route) {
        return req -> {
            Room room = ROOMS.get(String.valueOf(req.param("recordId")));
            return room == null ? fail("直播不存在") : route.handle(req, room);
        };
    }

    private static StubHttp.Reply detail(StubHttp.Req req) {
        Room room = ROOMS.get(String.valueOf(req.param("recordId")));
        if (room == null) {
            return fail("直播不存在");
        }
        // the audience is who is in the room's chat now
        List<Map<String, Object>> audience = new ArrayList<>();
        for (String custNum : sChat.members(room.recordId)) {
            Passport.Account member = Passport.member(custNum);
            audience.add(map("custNo", custNum, "headPic", member == null ? "" : member.face));
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("recordId", room.recordId);
        d.put("title", room.title);
        d.put("anchorCustNo", room.anchorCustNo);
        d.put("anchorNickName", room.anchorNick);
        d.put("anchorHeadPic", picture("anchor-" + room.anchorCustNo));
        d.put("anchorDesc", room.anchorDesc);
        d.put("location", room.location);
        d.put("onlineFlag", room.onlineFlag);
        d.put("flvUrl", room.onlineFlag == 0 ? "" : room.streamUrl);
        d.put("m3u8StreamUrl", "");
        d.put("replayUrl", room.replayUrl);
        d.put("contentId", room.contentId);
        d.put("mockCount", audience.size());
        d.put("topAudienceList", audience);
        d.put("liveType", 1);
        d.put("lowestVersion", "0");
        return ok(d);
    }

    private static StubHttp.Reply talent(StubHttp.Req req) {
        String custNo = String.valueOf(req.param("custNo"));
        for (Room room : ROOMS.values()) {
            if (room.anchorCustNo.equals(custNo)) {
                Map<String, Object> t = new LinkedHashMap<>();
                t.put("custNo", custNo);
                t.put("talentId", custNo);
                t.put("nick", room.anchorNick);
                t.put("faceUrl", picture("anchor-" + custNo));
                t.put("title", room.anchorDesc);
                t.put("fansCnt", String.valueOf(Follows.followers(custNo)));
                t.put("type", room.talentType);
                t.put("sid", "");
                return ok(map("talent", t));
            }
        }
        return fail("主播不存在");
    }

    private static StubHttp.Reply productPage(StubHttp.Req req, Room room) {
        List<Map<String, Object>> all = room.products;
        int size = Math.max(1, Integer.parseInt(req.param("pageSize")));
        int page = Math.max(1, Integer.parseInt(req.param("pageNum")));
        int from = Math.min(all.size(), (page - 1) * size);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("pageCount", Math.max(1, (all.size() + size - 1) / size));
        d.put("pageNum", page);
        d.put("pageSize", size);
        d.put("totalCount", all.size());
        d.put("products", new ArrayList<>(all.subList(from, Math.min(all.size(), from + size))));
        // the first page shows the first three products as hot ones, when there are three
        d.put("hotProducts", page == 1 && all.size() >= 3 ? new ArrayList<>(all.subList(0, 3)) : new ArrayList<>());
        return ok(d);
    }

    /** Newest first: from the latest (startNo 0) or those numbered below startNo, count at most. */
    private static StubHttp.Reply tuwen(StubHttp.Req req, Room room) {
        int startNo = Integer.parseInt(req.param("startNo"));
        int count = Integer.parseInt(req.param("count"));
        List<Map<String, Object>> page = new ArrayList<>();
        List<Map<String, Object>> all = room.tuwen;
        for (int i = all.size() - 1; i >= 0 && page.size() < count; i--) {
            if (startNo == 0 || (int) all.get(i).get("msgNo") < startNo) {
                page.add(all.get(i));
            }
        }
        return ok(page);
    }

    private static StubHttp.Reply report(StubHttp.Req req) throws Exception {
        Passport.Account user = Passport.user(req);
        if (user == null) {
            return fail("请先登录");
        }
        String anchor = req.param("anchor");
        String recordId = req.param("recordId");
        List<String> parts = Arrays.asList(user.custNum, String.valueOf(anchor), String.valueOf(recordId));
        Collections.sort(parts);
        String expected = md5(String.join("", parts));
        if (!expected.equals(req.param("sign"))) {
            return fail("签名错误");
        }
        REPORTS.add(new Report(user.custNum, anchor, recordId));
        return ok(null);
    }

    /** A new trace id; the by-old-trace endpoint chains it to the one given. */
    private static StubHttp.Reply traceId(StubHttp.Req req) {
        String traceId = UUID.randomUUID().toString().replace("-", "");
        String old = req.param("oldTraceId");
        TRACES.put(traceId, old == null ? "" : old);
        return ok(map("traceId", traceId));
    }

    private static StubHttp.Reply handshake(StubHttp.Req req) {
        String custNum = req.param("custNum");
        if (custNum == null || custNum.isEmpty()) {
            return StubHttp.json(map("code", 401, "msg", "custNum missing"));
        }
        String token = UUID.randomUUID().toString();
        TOKENS.put(custNum, token);
        return StubHttp.json(map("code", 200, "data", map("token", token, "ip", "127.0.0.1", "port", sChatPort)));
    }

    /** A small one-colour PNG, its colour taken from the path. */
    private static StubHttp.Reply image(StubHttp.Req req) throws Exception {
        // Every picture path gets a generated 64 by 64 PNG in a single colour taken from the hash
        // of the path, so the same path always gets the same colour and no stored image is ever
        // read.
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(req.path.hashCode() & 0xFFFFFF));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        StubHttp.Reply reply = new StubHttp.Reply();
        reply.contentType = "image/png";
        reply.body = out.toByteArray();
        return reply;
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static StubHttp.Reply ok(Object data) {
        return StubHttp.json(map("result", 0, "msg", "", "data", data));
    }

    private static StubHttp.Reply fail(String msg) {
        return StubHttp.json(map("result", 1, "msg", msg));
    }
}
