package stubs.mine;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import stubs.Passport;
import stubs.StubHttp;
import stubs.home.DiscoveryServer;
import stubs.im.ImServer;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Function;

/**
 * Stand-in for the backend endpoints of the "me" screens (not part of the app), on
 * {@link StubHttp}; state in memory, the user from the passport cookie ({@link Passport#user}):
 * system config (with the IM platform account), profile save (sensitive words answer "0104" with the word in riskList; a city
 * code takes its province and city names from the app's city_area.json) and query, uploaded
 * avatars, address book, collections (save, list by type with the index cursor, delete), sign-ups
 * (kept and listed by {@link DiscoveryServer}), comment history, feedback, and the plain web pages
 * of register, forgotten password, safe centre, VIP and orders.
 */
public final class MineServer {

    /** Words the profile save refuses. */
    public static final List<String> SENSITIVE = Arrays.asList("傻瓜", "垃圾");
    /** Switches of /snfs-data/sys/config/get ("1" = show). */
    public static final Map<String, String> CONFIG = new ConcurrentHashMap<>();
    /** Feedback received: one map per message (custNum, content, mobile, pictures). */
    public static final List<Map<String, Object>> ADVICE = Collections.synchronizedList(new ArrayList<>());

    private static final Map<String, byte[]> FACES = new ConcurrentHashMap<>();
    /** owner custNum -> (contact custNum -> remark name). */
    private static final Map<String, Map<String, String>> BOOKS = new ConcurrentHashMap<>();
    /** owner custNum -> collections, newest last. */
    private static final Map<String, List<Map<String, Object>>> COLLECTS = new ConcurrentHashMap<>();
    /** type -> the target map a collection list shows for a target id (other areas' stand-ins add theirs). */
    public static final Map<String, Function<String, Map<String, Object>>> TARGETS = new ConcurrentHashMap<>();
    /** remarks by member, oldest first. */
    private static final Map<String, List<Map<String, Object>>> REMARKS = new ConcurrentHashMap<>();
    private static final AtomicLong IDS = new AtomicLong(1000);
    static final int PAGE = 10;

    static {
        CONFIG.put("ticketEntrySwitch", "1");
        CONFIG.put("vipEntrySwitch", "1");
    }

    private MineServer() {
    }

    public static void install() {
        StubHttp.route("/snfs-data/sys/config/get", req -> {
            Map<String, Object> config = new LinkedHashMap<>(CONFIG);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("configMap", config);
            Map<String, Object> platform = new LinkedHashMap<>();
            platform.put("id", ImServer.PLATFORM);
            platform.put("name", ImServer.PLATFORM_NAME);
            data.put("serviceAccountList", Collections.singletonList(platform));
            data.put("sysTime", now());
            return StubHttp.ok(data);
        });
        StubHttp.route("/snfs-member/member/baseinfo/save", MineServer::saveProfile);
        StubHttp.route("/snfs-member/member/baseinfo/query", MineServer::queryProfile);
        StubHttp.route("/snfs-member/member/face/", req -> {
            byte[] png = FACES.get(req.path.substring(req.path.lastIndexOf('/') + 1));
            if (png == null) {
                return StubHttp.status(404);
            }
            StubHttp.Reply r = new StubHttp.Reply();
            r.contentType = "image/png";
            r.body = png;
            return r;
        });
        StubHttp.route("/snfs-member/member/addressbook/", MineServer::addressBook);
        StubHttp.route("/snfs-member/member/collect/", MineServer::collect);
        StubHttp.route("/snfs-member/remark/his", req -> {
            List<Map<String, Object>> all = REMARKS.getOrDefault(String.valueOf(req.param("custNo")),
                    Collections.emptyList());
            List<Map<String, Object>> newestFirst = new ArrayList<>(all);
            Collections.reverse(newestFirst);
            return StubHttp.ok(page(newestFirst, req.param("index")));
        });
        StubHttp.route("/snfs-member/member/advise/save", MineServer::advise);
        for (String path : new String[] {"/wap/person.do", "/asc/wap/forgetpsw/show_1.do",
                "/asc/wap/index/show_1.do", "/wap/mine.html", "/wx/order.do"}) {
            StubHttp.route(path, req -> StubHttp.text("<html><head><title>" + req.path + "</title></head><body><h1>"
                    + req.path + "</h1></body></html>", "text/html;charset=UTF-8"));
        }
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** Items after the one whose "index" is the cursor (0 = from the start), at most PAGE of them. */
    static List<Map<String, Object>> page(List<Map<String, Object>> items, String cursor) {
        long index = cursor == null || cursor.isEmpty() ? 0 : Long.parseLong(cursor);
        int from = 0;
        if (index != 0) {
            for (int i = 0; i < items.size(); i++) {
                if (((Number) items.get(i).get("index")).longValue() == index) {
                    from = i + 1;
                }
            }
        }
        return new ArrayList<>(items.subList(Math.min(from, items.size()), Math.min(from + PAGE, items.size())));
    }

    static StubHttp.Reply notLogged() {
        return StubHttp.fail("1001", "请先登录");
    }

    /** The member's base info with the viewer's remark name and the member's rights. */
    static Map<String, Object> userInfo(Passport.Account member, String viewer) {
        Map<String, Object> info = member.userInfo();
        Map<String, String> book = viewer == null ? null : BOOKS.get(viewer);
        info.put("remarks", book == null ? null : book.get(member.custNum));
        return info;
    }

    private static StubHttp.Reply saveProfile(StubHttp.Req req) {
        Passport.Account me = Passport.user(req);
        if (me == null) {
            return notLogged();
        }
        Map<String, String> p = req.params();
        for (String field : new String[] {"nick", "signature"}) {
            String value = p.get(field);
            for (String word : SENSITIVE) {
                if (value != null && value.contains(word)) {
                    Map<String, Object> risk = new LinkedHashMap<>();
                    risk.put("field", field);
                    risk.put("risk", Collections.singletonList(word));
                    Map<String, Object> data = new LinkedHashMap<>();
                    data.put("riskList", Collections.singletonList(risk));
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("retCode", "0104");
                    m.put("retMsg", "含有敏感词");
                    m.put("data", data);
                    return StubHttp.json(m);
                }
            }
        }
        // an empty field leaves the stored value as it is
        synchronized (me) {
            if (notEmpty(p.get("nick"))) {
                me.nick = p.get("nick");
            }
            if (notEmpty(p.get("signature"))) {
                me.signature = p.get("signature");
            }
            if (notEmpty(p.get("gender"))) {
                me.gender = p.get("gender");
            }
            String birthday = notEmpty(p.get("birthday")) ? p.get("birthday") : p.get("birth");
            if (notEmpty(birthday)) {
                me.birthday = birthday;
            }
            if (notEmpty(p.get("cityId"))) {
                me.cityId = p.get("cityId");
                String[] place = place(me.cityId);
                me.province = place == null ? "" : place[0];
                me.city = notEmpty(p.get("city")) ? p.get("city") : place == null ? "" : place[1];
            }
            for (StubHttp.Part part : req.parts()) {
                if ("face".equals(part.name) && part.filename != null && part.data.length > 0) {
                    String id = me.custNum + "-" + IDS.incrementAndGet() + ".png";
                    FACES.put(id, part.data);
                    me.face = StubHttp.base() + "/snfs-member/member/face/" + id;
                }
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("userInfo", me.userInfo());
        return StubHttp.ok(data);
    }

    /** Province and city names of a city code, from the app's own list (its asset city_area.json), or null. */
    private static String[] place(String cityId) {
        try (Reader in = Files.newBufferedReader(Paths.get(System.getProperty("user.dir"), "src/main/assets/city_area.json"))) {
            for (JsonElement province : JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("data")) {
                for (JsonElement city : province.getAsJsonObject().getAsJsonArray("cityList")) {
                    if (cityId.equals(city.getAsJsonObject().get("code").getAsString())) {
                        return new String[] {province.getAsJsonObject().get("name").getAsString(),
                                city.getAsJsonObject().get("name").getAsString()};
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return null;
    }

    private static boolean notEmpty(String s) {
        return s != null && !s.isEmpty();
    }

    private static StubHttp.Reply queryProfile(StubHttp.Req req) {
        Passport.Account member = Passport.member(String.valueOf(req.param("custNum")));
        if (member == null) {
            return StubHttp.fail("1", "用户不存在");
        }
        Passport.Account me = Passport.user(req);
        return StubHttp.ok(userInfo(member, me == null ? null : me.custNum));
    }

    private static StubHttp.Reply addressBook(StubHttp.Req req) {
        Passport.Account me = Passport.user(req);
        if (me == null) {
            return notLogged();
        }
        Map<String, String> book = BOOKS.computeIfAbsent(me.custNum, k -> new ConcurrentHashMap<>());
        String op = req.path.substring(req.path.lastIndexOf('/') + 1);
        String custNum = req.param("custNum");
        if ("list".equals(op)) {
            List<Object> data = new ArrayList<>();
            for (Map.Entry<String, String> e : book.entrySet()) {
                Passport.Account member = Passport.member(e.getKey());
                if (member != null) {
                    Map<String, Object> c = new LinkedHashMap<>();
                    c.put("custNum", member.custNum);
                    c.put("nick", member.nick);
                    c.put("face", member.face);
                    c.put("signature", member.signature);
                    c.put("remaks", e.getValue());
                    c.put("delFlag", "0");
                    c.put("userInfo", userInfo(member, me.custNum));
                    data.add(c);
                }
            }
            return StubHttp.ok(data);
        }
        if (custNum == null || Passport.member(custNum) == null) {
            return StubHttp.fail("1", "用户不存在");
        }
        if ("save".equals(op)) {
            String remark = req.param("remaks");
            book.put(custNum, remark == null ? "" : remark);
            return StubHttp.ok(null);
        }
        if ("delete".equals(op)) {
            return book.remove(custNum) == null ? StubHttp.fail("1", "不是联系人") : StubHttp.ok(null);
        }
        return StubHttp.status(404);
    }

    /** Puts a member into another's address book, as the personal card's "add" does. */
    public static void addContact(String owner, String custNum, String remark) {
        BOOKS.computeIfAbsent(owner, k -> new ConcurrentHashMap<>()).put(custNum, remark);
    }

    /**
     * Collects a target for the member: type "news", "topic" or "match"; the target is the map
     * the list shows. Returns the collection id.
     */
    public static String collect(String custNum, String type, Map<String, Object> target) {
        List<Map<String, Object>> list = COLLECTS.computeIfAbsent(custNum, k -> Collections.synchronizedList(new ArrayList<>()));
        long id = IDS.incrementAndGet();
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("id", String.valueOf(id));
        c.put("index", id);
        c.put("type", type);
        c.put("createDate", now());
        c.put("target", target);
        list.add(c);
        return String.valueOf(id);
    }

    /** The collection's kind for the app's targetType: "0" news, "1" match, else a post. */
    private static String kind(String targetType) {
        return "1".equals(targetType) ? "match" : "0".equals(targetType) ? "news" : "topic";
    }

    /**
     * Collects a target by its targetType and id (the collect buttons of the news, match and post
     * screens) unless the member has it already; returns the collection id.
     */
    public static synchronized String save(String custNum, String targetType, String targetId) {
        String id = collectionOf(custNum, targetType, targetId);
        if (id != null) {
            return id;
        }
        // targetType "1" = match; the others keep the id they were given
        Function<String, Map<String, Object>> known = TARGETS.get(kind(targetType));
        Map<String, Object> target = known == null ? null : known.apply(targetId);
        if (target == null) {
            target = new LinkedHashMap<>();
            target.put("id", targetId);
            target.put("matchId", targetId);
        }
        return collect(custNum, kind(targetType), target);
    }

    /** The id of the member's collection of that target, or null. */
    public static String collectionOf(String custNum, String targetType, String targetId) {
        List<Map<String, Object>> list = COLLECTS.getOrDefault(custNum, Collections.emptyList());
        synchronized (list) {
            for (Map<String, Object> c : list) {
                Map<?, ?> target = (Map<?, ?>) c.get("target");
                if (kind(targetType).equals(c.get("type")) && target != null
                        && String.valueOf(targetId).equals(String.valueOf(target.get("id")))) {
                    return String.valueOf(c.get("id"));
                }
            }
        }
        return null;
    }

    /** Removes the member's collections with those ids; false when none of them was there. */
    public static boolean delete(String custNum, List<String> ids) {
        List<Map<String, Object>> list = COLLECTS.getOrDefault(custNum, Collections.emptyList());
        synchronized (list) {
            return list.removeIf(c -> ids.contains(String.valueOf(c.get("id"))));
        }
    }

    /** The ids of the member's collections. */
    public static List<String> collected(String custNum) {
        List<String> ids = new ArrayList<>();
        for (Map<String, Object> c : COLLECTS.getOrDefault(custNum, Collections.emptyList())) {
            ids.add(String.valueOf(c.get("id")));
        }
        return ids;
    }

    /** The remark name the owner gave that member in the address book, or null when not a contact. */
    public static String remarkOf(String owner, String custNum) {
        Map<String, String> book = BOOKS.get(owner);
        return book == null ? null : book.get(custNum);
    }

    private static StubHttp.Reply collect(StubHttp.Req req) {
        Passport.Account me = Passport.user(req);
        if (me == null) {
            return notLogged();
        }
        String op = req.path.substring(req.path.lastIndexOf('/') + 1);
        List<Map<String, Object>> list = COLLECTS.computeIfAbsent(me.custNum, k -> Collections.synchronizedList(new ArrayList<>()));
        if ("save".equals(op)) {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("id", save(me.custNum, req.param("targetType"), req.param("targetId")));
            return StubHttp.ok(data);
        }
        if ("delete".equals(op)) {
            List<String> ids = new ArrayList<>();
            for (String id : String.valueOf(req.param("ids")).replaceAll("[\\[\\]\"\\s]", "").split(",")) {
                ids.add(id);
            }
            return delete(me.custNum, ids) ? StubHttp.ok(null) : StubHttp.fail("1", "收藏不存在");
        }
        List<Map<String, Object>> ofType = new ArrayList<>();
        synchronized (list) {
            for (Map<String, Object> c : list) {
                if (op.equals(c.get("type"))) {
                    ofType.add(c);
                }
            }
        }
        Collections.reverse(ofType);
        return StubHttp.ok(page(ofType, req.param("index")));
    }

    /** Records a remark the member made (content) on a target whose own text is parentContent. */
    public static void remark(String custNum, String content, String parentContent, String parentType) {
        Passport.Account member = Passport.member(custNum);
        long id = IDS.incrementAndGet();
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("id", String.valueOf(id));
        r.put("index", id);
        r.put("content", content);
        r.put("createDate", now());
        r.put("praiseTotal", "0");
        r.put("userInfo", member == null ? null : member.userInfo());
        Map<String, Object> parent = new LinkedHashMap<>();
        parent.put("id", String.valueOf(id - 1));
        parent.put("content", parentContent);
        parent.put("type", parentType);
        r.put("parent", parent);
        REMARKS.computeIfAbsent(custNum, k -> Collections.synchronizedList(new ArrayList<>())).add(r);
    }

    private static StubHttp.Reply advise(StubHttp.Req req) {
        Passport.Account me = Passport.user(req);
        if (me == null) {
            return notLogged();
        }
        String content = req.param("content");
        if (content == null || content.trim().isEmpty() || content.length() > 500) {
            return StubHttp.fail("1", "请输入500字以内的建议");
        }
        int pictures = 0;
        for (StubHttp.Part part : req.parts()) {
            if (part.filename != null) {
                pictures++;
            }
        }
        if (pictures > 3) {
            return StubHttp.fail("1", "最多上传3张图片");
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("custNum", me.custNum);
        m.put("content", content);
        m.put("mobile", req.param("mobile"));
        m.put("pictures", pictures);
        ADVICE.add(m);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", String.valueOf(IDS.incrementAndGet()));
        return StubHttp.ok(data);
    }

}
