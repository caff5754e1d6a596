package stubs.mine;

import stubs.Passport;
import stubs.StubHttp;
import stubs.home.HomeServer;
import stubs.home.RemarkServer;
import stubs.player.VideoCloud;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the backend of the big-shot screens (not part of the app), on {@link StubHttp};
 * state in memory, the user from the passport cookie ({@link Passport#user}): big-shots (members
 * with the sendBlog right), their posts (publish with up to 9 pictures, stored and served by
 * {@link HomeServer}, or one uploaded video; pages by index cursor, top first; praise once;
 * top/untop/delete by the author, the op in "operator": 1 top, 2 untop, 3 delete; remark counts
 * and first remarks from {@link RemarkServer}), media by month, the tab's head info, and the live
 * hall (lives, replays, announcements) with follow reminders per device token.
 */
public final class BiggieServer {

    /** A post of a big-shot. */
    public static final class Post {
        public final String id;
        public final long index;
        public final String custNo;
        public final String content;
        public final Date created;
        /** "0" shown, "1" on top, "2" deleted. */
        public volatile String state = "0";
        public final List<Map<String, Object>> items = new CopyOnWriteArrayList<>();
        public final Set<String> praisedBy = ConcurrentHashMap.newKeySet();
        public volatile int browseCount;

        Post(long index, String custNo, String content, Date created) {
            this.id = String.valueOf(index);
            this.index = index;
            this.custNo = custNo;
            this.content = content;
            this.created = created;
        }
    }

    public static final int MAX_PICTURES = 9;
    public static final int MAX_CONTENT = 2000;
    static final int PAGE = 10;
    public static final List<Post> POSTS = new CopyOnWriteArrayList<>();
    /** Live hall: lives and replays (maps shaped as the app's BroadCastEntity), announcements. */
    public static final List<Map<String, Object>> LIVES = new CopyOnWriteArrayList<>();
    public static final List<Map<String, Object>> ANNOUNCEMENTS = new CopyOnWriteArrayList<>();
    /** deviceToken -> (announceId -> status "1" remind / "0" not). */
    public static final Map<String, Map<String, String>> REMINDERS = new ConcurrentHashMap<>();
    public static volatile String liveTitle = "星河体育直播大厅";
    private static final AtomicLong IDS = new AtomicLong(5000);

    private BiggieServer() {
    }

    public static void install() {
        StubHttp.route("/snfs-club/marketing/bigshot/mainInfo", BiggieServer::mainInfo);
        StubHttp.route("/snfs-club/marketing/bigshot/list", req -> {
            List<Map<String, Object>> all = new ArrayList<>();
            for (Passport.Account a : bigShots()) {
                all.add(biggie(a));
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("bigshotList", MineServer.page(all, req.param("index")));
            return StubHttp.ok(data);
        });
        StubHttp.route("/snfs-club/marketing/bigshot/get", req -> {
            Passport.Account a = Passport.member(String.valueOf(req.param("custNo")));
            if (a == null || !isBigShot(a)) {
                return StubHttp.fail("1", "大咖不存在");
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("userInfo", biggie(a));
            return StubHttp.ok(data);
        });
        StubHttp.route("/snfs-club/marketing/blog/list", req -> {
            List<Map<String, Object>> items = new ArrayList<>();
            for (Post p : visible(req.param("custNo"))) {
                items.add(trend(p, Passport.user(req)));
            }
            return StubHttp.ok(MineServer.page(items, req.param("index")));
        });
        StubHttp.route("/snfs-club/marketing/blog/get", BiggieServer::detail);
        StubHttp.route("/snfs-club/marketing/blog/praise", BiggieServer::praise);
        StubHttp.route("/snfs-club/marketing/blog/operator", BiggieServer::operate);
        StubHttp.route("/snfs-club/marketing/blog/save", BiggieServer::publish);
        StubHttp.route("/snfs-club/marketing/blogitem/list", BiggieServer::media);
        StubHttp.route("/sport/hall/videoList.api", BiggieServer::hall);
        StubHttp.route("/slv-web/sport/hall/videoList.api", BiggieServer::hall);
        StubHttp.route("/snfs-club/live/followRemind/statusList", BiggieServer::remindStatus);
        StubHttp.route("/snfs-club/live/followRemind/save", BiggieServer::remindSave);
    }

    /** Makes the member a big-shot: the sendBlog right and the big-shot fields of the profile. */
    public static Passport.Account makeBigShot(String username, String nick, String desc, boolean vip) {
        Passport.Account a = Passport.addAccount(username, nick);
        Map<String, Object> rights = new LinkedHashMap<>();
        rights.put("vip", vip);
        rights.put("sendBlog", true);
        rights.put("sendLive", false);
        a.extra.put("rightList", rights);
        a.extra.put("bigShotType", "1");
        a.extra.put("desc", desc);
        return a;
    }

    static boolean isBigShot(Passport.Account a) {
        Object rights = a.extra.get("rightList");
        return rights instanceof Map && Boolean.TRUE.equals(((Map<?, ?>) rights).get("sendBlog"));
    }

    static List<Passport.Account> bigShots() {
        List<Passport.Account> list = new ArrayList<>();
        for (long n = 7000000001L; n < 7000000001L + 10000; n++) {
            Passport.Account a = Passport.member(String.valueOf(n));
            if (a == null) {
                break;
            }
            if (isBigShot(a)) {
                list.add(a);
            }
        }
        return list;
    }

    /** Adds a post as its author would publish it; items are maps shaped as the app's media. */
    public static Post post(String custNo, String content, List<Map<String, Object>> items) {
        Post p = new Post(IDS.incrementAndGet(), custNo, content, new Date());
        for (Map<String, Object> item : items) {
            Map<String, Object> m = new LinkedHashMap<>(item);
            m.put("blogId", p.id);
            p.items.add(m);
        }
        POSTS.add(p);
        return p;
    }

    static Post find(String id) {
        for (Post p : POSTS) {
            if (p.id.equals(id) && !"2".equals(p.state)) {
                return p;
            }
        }
        return null;
    }

    /** Not deleted posts (of one author when custNo is given), top first, then newest first. */
    static List<Post> visible(String custNo) {
        List<Post> list = new ArrayList<>();
        for (Post p : POSTS) {
            if (!"2".equals(p.state) && (custNo == null || custNo.isEmpty() || custNo.equals(p.custNo))) {
                list.add(p);
            }
        }
        list.sort((x, y) -> x.state.equals(y.state) ? Long.compare(y.index, x.index) : "1".equals(x.state) ? -1 : "1".equals(y.state) ? 1 : 0);
        return list;
    }

    static Map<String, Object> biggie(Passport.Account a) {
        int count = 0;
        Date last = null;
        for (Post p : visible(a.custNum)) {
            count++;
            last = last == null || p.created.after(last) ? p.created : last;
        }
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("custNo", a.custNum);
        b.put("index", Long.parseLong(a.custNum));
        b.put("face", a.face);
        b.put("nick", a.nick);
        b.put("desc", a.extra.get("desc"));
        Object rights = a.extra.get("rightList");
        b.put("isVIP", rights instanceof Map && Boolean.TRUE.equals(((Map<?, ?>) rights).get("vip")) ? "1" : "0");
        b.put("count", String.valueOf(count));
        b.put("lastUpdateTime", last == null ? "" : format(last));
        b.put("signature", a.signature);
        return b;
    }

    static String format(Date d) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(d);
    }

    static Map<String, Object> trend(Post p, Passport.Account viewer) {
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("id", p.id);
        t.put("index", p.index);
        t.put("title", "");
        t.put("content", p.content);
        t.put("hasPraisedCount", String.valueOf(p.praisedBy.size()));
        t.put("isHasPraised", viewer != null && p.praisedBy.contains(viewer.custNum));
        t.put("remarkTimes", String.valueOf(RemarkServer.count("/snfs-club", p.id)));
        t.put("state", p.state);
        t.put("browseCount", String.valueOf(p.browseCount));
        t.put("createDate", format(p.created));
        Passport.Account author = Passport.member(p.custNo);
        t.put("userInfo", author == null ? null : biggie(author));
        t.put("blogItems", new ArrayList<>(p.items));
        return t;
    }

    private static StubHttp.Reply mainInfo(StubHttp.Req req) {
        List<Map<String, Object>> hot = new ArrayList<>();
        for (Passport.Account a : bigShots()) {
            hot.add(biggie(a));
        }
        hot.sort((x, y) -> Integer.compare(Integer.parseInt((String) y.get("count")), Integer.parseInt((String) x.get("count"))));
        // the first page of the feed (top posts first); later pages come from blog/list by index
        List<Map<String, Object>> feed = new ArrayList<>();
        for (Post p : visible(null)) {
            feed.add(trend(p, Passport.user(req)));
        }
        List<Map<String, Object>> top = MineServer.page(feed, null);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("liveTitle", liveTitle);
        data.put("liveImg", StubHttp.base() + "/image/live-banner.png");
        data.put("inforMation", top);
        data.put("hotBigshotList", hot);
        return StubHttp.ok(data);
    }

    private static StubHttp.Reply detail(StubHttp.Req req) {
        Post p = find(req.param("id"));
        if (p == null) {
            return StubHttp.fail("1", "动态不存在");
        }
        p.browseCount++;
        Map<String, Object> t = trend(p, Passport.user(req));
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("userInfo", t.get("userInfo"));
        d.put("createDate", t.get("createDate"));
        d.put("content", p.content);
        d.put("remarkTimes", t.get("remarkTimes"));
        d.put("state", p.state);
        d.put("browseCount", t.get("browseCount"));
        d.put("remarkList", RemarkServer.first("/snfs-club", p.id, 5, Passport.user(req)));
        d.put("itemList", t.get("blogItems"));
        d.put("hasPraisedCount", t.get("hasPraisedCount"));
        d.put("isHasPraised", t.get("isHasPraised"));
        Map<String, Object> share = new LinkedHashMap<>();
        share.put("title", "大咖动态");
        share.put("content", p.content.length() > 40 ? p.content.substring(0, 40) : p.content);
        share.put("url", StubHttp.base() + "/snfs-club/marketing/blog/get?id=" + p.id);
        share.put("icon", "");
        d.put("share", share);
        return StubHttp.ok(d);
    }

    private static StubHttp.Reply praise(StubHttp.Req req) {
        Passport.Account me = Passport.user(req);
        if (me == null) {
            return MineServer.notLogged();
        }
        Post p = find(req.param("blogId"));
        if (p == null) {
            return StubHttp.fail("1", "动态不存在");
        }
        if (!p.praisedBy.add(me.custNum)) {
            return StubHttp.fail("1", "您已点赞");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("praiseTotal", String.valueOf(p.praisedBy.size()));
        return StubHttp.ok(data);
    }

    private static StubHttp.Reply operate(StubHttp.Req req) {
        Passport.Account me = Passport.user(req);
        if (me == null) {
            return MineServer.notLogged();
        }
        Post p = find(req.param("id"));
        if (p == null) {
            return StubHttp.fail("1", "动态不存在");
        }
        if (!p.custNo.equals(me.custNum)) {
            return StubHttp.fail("1", "无权操作");
        }
        String op = req.param("operator");
        if ("1".equals(op)) {
            p.state = "1";
        } else if ("2".equals(op)) {
            p.state = "0";
        } else if ("3".equals(op)) {
            p.state = "2";
        } else {
            return StubHttp.fail("1", "未知操作");
        }
        return StubHttp.ok(null);
    }

    private static StubHttp.Reply publish(StubHttp.Req req) {
        Passport.Account me = Passport.user(req);
        if (me == null) {
            return MineServer.notLogged();
        }
        if (!isBigShot(me)) {
            return StubHttp.fail("1", "没有发表权限");
        }
        String content = req.param("content");
        content = content == null ? "" : content.trim();
        List<Map<String, Object>> items = new ArrayList<>();
        if ("2".equals(req.param("type"))) {
            String videoId = req.param("videoId");
            if (videoId == null || VideoCloud.get(videoId) == null) {
                return StubHttp.fail("1", "视频不存在");
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("videoId", videoId);
            m.put("videoImg", StubHttp.base() + "/image/video-" + videoId + ".png");
            m.put("highDefinitionUrl", VideoCloud.url(videoId));
            m.put("url", VideoCloud.url(videoId));
            items.add(m);
        } else {
            for (StubHttp.Part part : req.parts()) {
                if (part.filename != null && part.data.length > 0) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("url", HomeServer.store(part));
                    items.add(m);
                }
            }
            if (items.size() > MAX_PICTURES) {
                return StubHttp.fail("1", "最多发布" + MAX_PICTURES + "张图片");
            }
        }
        if (content.length() > MAX_CONTENT || (content.isEmpty() && items.isEmpty())) {
            return StubHttp.fail("1", "请输入1-" + MAX_CONTENT + "字的内容");
        }
        Post p = post(me.custNum, content, items);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", p.id);
        data.put("riskList", new ArrayList<>());
        return StubHttp.ok(data);
    }

    private static StubHttp.Reply media(StubHttp.Req req) {
        String custNo = req.param("custNo");
        String cursor = req.param("dateTime");
        SimpleDateFormat month = new SimpleDateFormat("yyyyMM");
        Map<String, List<Map<String, Object>>> byMonth = new LinkedHashMap<>();
        List<Post> posts = visible(custNo);
        posts.sort((x, y) -> Long.compare(y.index, x.index));
        for (Post p : posts) {
            String m = month.format(p.created);
            if (cursor == null || cursor.isEmpty() || m.compareTo(cursor.replace("-", "")) < 0) {
                byMonth.computeIfAbsent(m, k -> new ArrayList<>()).addAll(p.items);
            }
        }
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map.Entry<String, List<Map<String, Object>>> e : byMonth.entrySet()) {
            if (!e.getValue().isEmpty() && data.size() < PAGE) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("dateTime", e.getKey());
                m.put("infoList", e.getValue());
                data.add(m);
            }
        }
        return StubHttp.ok(data);
    }

    /** A live (onLineFlag 1) or a replay (0, with its replay url) in the hall. */
    public static Map<String, Object> addLive(String custNo, String title, boolean live) {
        Passport.Account a = Passport.member(custNo);
        long id = IDS.incrementAndGet();
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("recordId", id);
        v.put("createDttm", MineServer.now());
        v.put("custNo", custNo);
        v.put("coverUrl", StubHttp.base() + "/image/live-" + id + ".png");
        v.put("contentId", id);
        v.put("talentId", id);
        v.put("onLineFlag", live ? 1 : 0);
        v.put("roomId", id);
        v.put("imRoomId", String.valueOf(id));
        v.put("title", title);
        v.put("nickName", a == null ? "" : a.nick);
        v.put("headPic", a == null ? "" : a.face);
        v.put("mockCount", 0);
        v.put("conferenceFlag", 0);
        v.put("replayUrl", live ? "" : VideoCloud.url(VideoCloud.put(new byte[16])));
        LIVES.add(0, v);
        return v;
    }

    /** An announced live; returns its id. */
    public static long announce(String custNo, String title, String beginTime) {
        Passport.Account a = Passport.member(custNo);
        long id = IDS.incrementAndGet();
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", id);
        m.put("custNum", custNo);
        m.put("coverUrl", StubHttp.base() + "/image/announce-" + id + ".png");
        m.put("nickName", a == null ? "" : a.nick);
        m.put("beginTime", beginTime);
        m.put("title", title);
        ANNOUNCEMENTS.add(m);
        return id;
    }

    private static StubHttp.Reply hall(StubHttp.Req req) {
        int page = parse(req.param("page"), 1);
        int size = parse(req.param("pageSize"), 10);
        List<Map<String, Object>> lives = new ArrayList<>(LIVES);
        int from = Math.min((page - 1) * size, lives.size());
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("pageCount", (lives.size() + size - 1) / size);
        data.put("appointmentList", page == 1 ? new ArrayList<>(ANNOUNCEMENTS) : new ArrayList<>());
        data.put("videoList", lives.subList(from, Math.min(from + size, lives.size())));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("result", 0);
        m.put("errorCode", "");
        m.put("msg", "");
        m.put("data", data);
        return StubHttp.json(m);
    }

    private static int parse(String s, int dflt) {
        try {
            return Math.max(1, Integer.parseInt(s));
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    private static StubHttp.Reply remindStatus(StubHttp.Req req) {
        String token = String.valueOf(req.param("deviceToken"));
        Map<String, String> mine = REMINDERS.getOrDefault(token, Collections.emptyMap());
        List<Object> list = new ArrayList<>();
        for (String id : String.valueOf(req.param("announceIds")).replaceAll("[\\[\\]\"\\s]", "").split(",")) {
            if (!id.isEmpty()) {
                Map<String, Object> s = new LinkedHashMap<>();
                s.put("announceId", id);
                s.put("status", mine.getOrDefault(id, "0"));
                list.add(s);
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("deviceToken", token);
        data.put("list", list);
        return StubHttp.ok(data);
    }

    private static StubHttp.Reply remindSave(StubHttp.Req req) {
        String id = req.param("announceId");
        String status = req.param("status");
        boolean known = false;
        for (Map<String, Object> a : ANNOUNCEMENTS) {
            known |= String.valueOf(a.get("id")).equals(id);
        }
        if (!known || !("0".equals(status) || "1".equals(status))) {
            return StubHttp.fail("1", "预告不存在");
        }
        REMINDERS.computeIfAbsent(String.valueOf(req.param("deviceToken")), k -> new ConcurrentHashMap<>()).put(id, status);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("announceId", id);
        data.put("status", status);
        return StubHttp.ok(data);
    }
}
