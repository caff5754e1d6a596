package stubs.home;

import static stubs.home.HomeServer.m;

import com.google.gson.JsonElement;

import stubs.Passport;
import stubs.StubHttp;
import stubs.mine.MineServer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Remarks and collections of the stand-in backend (see {@link HomeServer}): the remark list, save,
 * reply, delete, praise and report under each prefix ({@code /snfs-data} news, {@code /snfs-club}
 * posts, activities, blogs), and {@code /snfs-member/member/collect/save|delete}. A remark names
 * its target by prefix and id; the detail endpoints read the counts and first remarks from here.
 * Remarks of posts run oldest first (floors), all others newest first. A remark holding a word of
 * {@link #SENSITIVE} is refused with "0104" and the word.
 */
public final class RemarkServer {

    static final List<String> SENSITIVE = Collections.singletonList("违禁词");

    /** One remark. */
    public static final class Remark {
        public final String id;
        public final String prefix;
        public final String targetId;
        public final String custNum;
        public final String content;
        public final String createDate;
        public final Remark parent;
        public final long index;
        final Set<String> praised = ConcurrentHashMap.newKeySet();
        final Set<String> reported = ConcurrentHashMap.newKeySet();

        Remark(long index, String prefix, String targetId, String custNum, String content, Remark parent) {
            this.index = index;
            this.id = "r" + index;
            this.prefix = prefix;
            this.targetId = targetId;
            this.custNum = custNum;
            this.content = content;
            this.parent = parent;
            this.createDate = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
        }
    }

    /** One collected target of a member. */
    public static final class Collect {
        public final String id;
        public final String custNum;
        public final String type;
        public final String targetId;

        Collect(String id, String custNum, String type, String targetId) {
            this.id = id;
            this.custNum = custNum;
            this.type = type;
            this.targetId = targetId;
        }
    }

    private static final List<Remark> REMARKS = new ArrayList<>();
    private static final Set<String> OLDEST_FIRST = ConcurrentHashMap.newKeySet();
    private static long sNext = 1000;

    private RemarkServer() {
    }

    static void register() {
        for (String prefix : Arrays.asList("/snfs-data", "/snfs-club")) {
            StubHttp.route(prefix + "/remark/list", req -> list(req, prefix));
            StubHttp.route(prefix + "/remark/save", req -> save(req, prefix));
            StubHttp.route(prefix + "/remark/reply", req -> reply(req, prefix));
            StubHttp.route(prefix + "/remark/delete", req -> delete(req, prefix));
            StubHttp.route(prefix + "/remark/praise", req -> praise(req, prefix));
            StubHttp.route(prefix + "/report/remark/save", req -> report(req, prefix));
        }
        StubHttp.route("/snfs-member/member/collect/save", RemarkServer::collect);
        StubHttp.route("/snfs-member/member/collect/delete", RemarkServer::uncollect);
    }

    /** The target's remarks run oldest first (a post's floors). */
    static void oldestFirst(String prefix, String targetId) {
        OLDEST_FIRST.add(prefix + "|" + targetId);
    }

    /** Adds a remark as the member (by member number) would post it. */
    public static synchronized Remark add(String prefix, String targetId, String custNum, String content, Remark parent) {
        Remark r = new Remark(++sNext, prefix, targetId, custNum, content, parent);
        REMARKS.add(r);
        return r;
    }

    /** The target's remarks in the order the app shows them. */
    public static synchronized List<Remark> of(String prefix, String targetId) {
        List<Remark> list = new ArrayList<>();
        for (Remark r : REMARKS) {
            if (r.prefix.equals(prefix) && r.targetId.equals(targetId)) {
                list.add(r);
            }
        }
        if (!OLDEST_FIRST.contains(prefix + "|" + targetId)) {
            Collections.reverse(list);
        }
        return list;
    }

    public static int count(String prefix, String targetId) {
        return of(prefix, targetId).size();
    }

    private static synchronized Remark find(String id) {
        for (Remark r : REMARKS) {
            if (r.id.equals(id)) {
                return r;
            }
        }
        return null;
    }

    /** The first remarks of a target, as the detail replies carry them. */
    public static List<Map<String, Object>> first(String prefix, String targetId, int n, Passport.Account viewer) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Remark r : HomeServer.page(of(prefix, targetId), x -> x.index, 0, n)) {
            out.add(json(r, viewer));
        }
        return out;
    }

    static Map<String, Object> json(Remark r, Passport.Account viewer) {
        Map<String, Object> parent = r.parent == null ? null : m("id", r.parent.id, "content", r.parent.content,
                "createDate", r.parent.createDate, "userInfo", HomeServer.userInfo(Passport.member(r.parent.custNum)));
        return m("id", r.id, "content", r.content, "createDate", r.createDate,
                "userInfo", HomeServer.userInfo(Passport.member(r.custNum)),
                "praise", viewer != null && r.praised.contains(viewer.custNum),
                "report", viewer != null && r.reported.contains(viewer.custNum),
                "praiseTotal", String.valueOf(r.praised.size()), "parent", parent, "index", r.index);
    }

    private static StubHttp.Reply list(StubHttp.Req req, String prefix) {
        Map<String, String> p = req.params();
        List<Map<String, Object>> out = new ArrayList<>();
        for (Remark r : HomeServer.page(of(prefix, p.get("targetId")), x -> x.index, HomeServer.num(p.get("index")), 20)) {
            out.add(json(r, Passport.user(req)));
        }
        return StubHttp.ok(out);
    }

    private static StubHttp.Reply risky(String content) {
        for (String word : SENSITIVE) {
            if (content != null && content.contains(word)) {
                Map<String, Object> m = m("retCode", "0104", "retMsg", "内容含有敏感词",
                        "data", m("id", null, "riskList", Collections.singletonList(m("field", "content",
                                "risk", Collections.singletonList(word)))));
                return StubHttp.json(m);
            }
        }
        return null;
    }

    private static StubHttp.Reply save(StubHttp.Req req, String prefix) {
        Passport.Account user = Passport.user(req);
        Map<String, String> p = req.params();
        if (user == null) {
            return HomeServer.notSignedIn();
        }
        String content = p.get("content");
        if (content == null || content.trim().isEmpty() || p.get("targetId") == null) {
            return StubHttp.fail("0101", "评论内容不能为空");
        }
        StubHttp.Reply refused = risky(content);
        if (refused != null) {
            return refused;
        }
        Remark r = add(prefix, p.get("targetId"), user.custNum, content, null);
        return StubHttp.ok(m("id", r.id, "riskList", new ArrayList<>()));
    }

    private static StubHttp.Reply reply(StubHttp.Req req, String prefix) {
        Passport.Account user = Passport.user(req);
        Map<String, String> p = req.params();
        if (user == null) {
            return HomeServer.notSignedIn();
        }
        Remark parent = find(p.get("remarkId"));
        if (parent == null || !parent.prefix.equals(prefix)) {
            return StubHttp.fail("0102", "评论不存在");
        }
        String content = p.get("content");
        if (content == null || content.trim().isEmpty()) {
            return StubHttp.fail("0101", "评论内容不能为空");
        }
        StubHttp.Reply refused = risky(content);
        if (refused != null) {
            return refused;
        }
        Remark r = add(prefix, parent.targetId, user.custNum, content, parent);
        return StubHttp.ok(m("id", r.id, "riskList", new ArrayList<>()));
    }

    private static StubHttp.Reply delete(StubHttp.Req req, String prefix) {
        Passport.Account user = Passport.user(req);
        if (user == null) {
            return HomeServer.notSignedIn();
        }
        Remark r = find(req.param("remarkId"));
        if (r == null || !r.prefix.equals(prefix)) {
            return StubHttp.fail("0102", "评论不存在");
        }
        if (!r.custNum.equals(user.custNum) && !CircleServer.adminOfTopic(user, r.targetId)) {
            return StubHttp.fail("0403", "无权删除该评论");
        }
        synchronized (RemarkServer.class) {
            REMARKS.remove(r);
        }
        return StubHttp.ok(null);
    }

    private static StubHttp.Reply praise(StubHttp.Req req, String prefix) {
        Passport.Account user = Passport.user(req);
        if (user == null) {
            return HomeServer.notSignedIn();
        }
        Remark r = find(req.param("remarkId"));
        if (r == null || !r.prefix.equals(prefix)) {
            return StubHttp.fail("0102", "评论不存在");
        }
        if (!r.praised.add(user.custNum)) {
            return StubHttp.fail("0412", "您已点过赞");
        }
        return StubHttp.ok(null);
    }

    private static StubHttp.Reply report(StubHttp.Req req, String prefix) {
        Passport.Account user = Passport.user(req);
        if (user == null) {
            return HomeServer.notSignedIn();
        }
        Remark r = find(req.param("remarkId"));
        if (r == null || !r.prefix.equals(prefix)) {
            return StubHttp.fail("0102", "评论不存在");
        }
        if (!r.reported.add(user.custNum)) {
            return StubHttp.fail("0414", "您已举报");
        }
        return StubHttp.ok(null);
    }

    /** The member's collection of a target ("0" news, "1" match, "2" post), or null. */
    public static Collect collected(Passport.Account user, String type, String targetId) {
        // one collection store for all screens: the one "my collections" lists (stubs.mine.MineServer)
        String id = user == null ? null : MineServer.collectionOf(user.custNum, type, targetId);
        return id == null ? null : new Collect(id, user.custNum, type, targetId);
    }

    private static StubHttp.Reply collect(StubHttp.Req req) {
        Passport.Account user = Passport.user(req);
        Map<String, String> p = req.params();
        if (user == null) {
            return HomeServer.notSignedIn();
        }
        if (p.get("targetId") == null || p.get("targetType") == null) {
            return StubHttp.fail("0201", "收藏对象不存在");
        }
        return StubHttp.ok(m("id", MineServer.save(user.custNum, p.get("targetType"), p.get("targetId"))));
    }

    private static StubHttp.Reply uncollect(StubHttp.Req req) {
        Passport.Account user = Passport.user(req);
        if (user == null) {
            return HomeServer.notSignedIn();
        }
        JsonElement ids = req.json().get("ids");
        if (ids == null || !ids.isJsonArray() || ids.getAsJsonArray().size() == 0) {
            return StubHttp.fail("0201", "请选择要取消的收藏");
        }
        List<String> list = new ArrayList<>();
        for (JsonElement id : ids.getAsJsonArray()) {
            list.add(id.getAsString());
        }
        MineServer.delete(user.custNum, list);
        return StubHttp.ok(null);
    }
}
