package stubs.home;

import static stubs.home.HomeServer.m;

import stubs.Passport;
import stubs.StubHttp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Circles and posts of the stand-in backend (see {@link HomeServer}), under {@code /snfs-club/club}:
 * circle lists (all, and those a member follows), follow and unfollow, a circle's posts (pinned
 * first), hot posts, a member's posts, a post's detail, the admin's pin, unpin and delete, the
 * report (a second one answers "0414") and the multipart publish, whose files are kept and listed
 * in the order of the post's uuids. As the app reads them: isAdmin "0" means the member is the
 * circle's admin, isCollection "0" not collected, join opType "0" unfollows, topic opType 0
 * unpins, 1 pins, 2 deletes.
 */
public final class CircleServer {

    static final String PREFIX = "/snfs-club";
    static final String FEED_TOPIC = "t1";

    static final class Circle {
        final String id;
        final long index;
        final String name;
        final Set<String> members = ConcurrentHashMap.newKeySet();
        final Set<String> admins = ConcurrentHashMap.newKeySet();

        Circle(String id, long index, String name) {
            this.id = id;
            this.index = index;
            this.name = name;
        }
    }

    static final class Topic {
        final String id;
        final long index;
        final Circle circle;
        final String custNum;
        final String title;
        final String content;
        final List<String> uuids;
        final List<String> imgs;
        volatile int topFlag;
        final Set<String> reported = ConcurrentHashMap.newKeySet();

        Topic(String id, long index, Circle circle, String custNum, String title, String content, List<String> uuids, List<String> imgs) {
            this.id = id;
            this.index = index;
            this.circle = circle;
            this.custNum = custNum;
            this.title = title;
            this.content = content;
            this.uuids = uuids;
            this.imgs = imgs;
        }
    }

    static final List<Circle> CIRCLES = new ArrayList<>();
    static final List<Topic> TOPICS = new ArrayList<>();
    private static long sNextTopic = 100;

    static {
        Passport.Account me = Passport.account(Passport.DEFAULT_USER);
        Passport.Account fan = Passport.addAccount("13800000011", "老球迷");
        String[] names = {"江苏球迷会", "中超观察", "亚冠之路", "足球装备", "青训天地", "女足风采", "战术板", "看台故事",
                "球衣收藏", "业余联赛", "门将俱乐部", "南京球友"};
        for (int k = 0; k < names.length; k++) {
            Circle c = new Circle("c" + (k + 1), 500 - k, names[k]);
            c.members.add(fan.custNum);
            CIRCLES.add(c);
        }
        CIRCLES.get(0).admins.add(me.custNum);
        CIRCLES.get(0).members.add(me.custNum);
        CIRCLES.get(1).members.add(me.custNum);
        for (int k = 1; k <= 24; k++) {
            String custNum = k % 3 == 0 ? me.custNum : fan.custNum;
            List<String> uuids = new ArrayList<>();
            List<String> imgs = new ArrayList<>();
            String content = "第" + k + "个帖子的正文";
            if (k % 4 == 1) {
                uuids.add("{u" + k + "a}");
                uuids.add("{u" + k + "b}");
                imgs.add(HomeServer.picture("t" + k + "-1"));
                imgs.add(HomeServer.picture("t" + k + "-2"));
                content = "上半场" + uuids.get(0) + "下半场" + uuids.get(1) + "终场";
            }
            addTopic("t" + k, CIRCLES.get(k <= 22 ? 0 : 1), custNum, "帖子" + k, content, uuids, imgs);
        }
        find("t3").topFlag = 1;
        RemarkServer.add(PREFIX, "t1", fan.custNum, "沙发", null);
        RemarkServer.add(PREFIX, "t1", me.custNum, "板凳", null);
    }

    private CircleServer() {
    }

    private static synchronized Topic addTopic(String id, Circle circle, String custNum, String title, String content,
            List<String> uuids, List<String> imgs) {
        long index = ++sNextTopic;
        Topic t = new Topic(id == null ? "t" + index : id, index, circle, custNum, title, content, uuids, imgs);
        TOPICS.add(t);
        RemarkServer.oldestFirst(PREFIX, t.id);
        return t;
    }

    static void register() {
        StubHttp.route(PREFIX + "/club/list", CircleServer::circles);
        StubHttp.route(PREFIX + "/club/my/list", CircleServer::myCircles);
        StubHttp.route(PREFIX + "/club/join", CircleServer::join);
        StubHttp.route(PREFIX + "/club/get", req -> {
            Circle c = circle(req.param("clubId"));
            return c == null ? StubHttp.fail("0401", "圈子不存在") : StubHttp.ok(json(c, Passport.user(req)));
        });
        StubHttp.route(PREFIX + "/club/topic/list", CircleServer::topics);
        StubHttp.route(PREFIX + "/club/topic/hot", CircleServer::hot);
        StubHttp.route(PREFIX + "/club/topic/my/list", CircleServer::memberTopics);
        StubHttp.route(PREFIX + "/club/topic/get", CircleServer::topic);
        StubHttp.route(PREFIX + "/club/topic/operate", CircleServer::operate);
        StubHttp.route(PREFIX + "/club/topic/report", CircleServer::report);
        StubHttp.route(PREFIX + "/club/topic/save", CircleServer::save);
    }

    static Circle circle(String id) {
        for (Circle c : CIRCLES) {
            if (c.id.equals(id)) {
                return c;
            }
        }
        return null;
    }

    static synchronized Topic find(String id) {
        for (Topic t : TOPICS) {
            if (t.id.equals(id)) {
                return t;
            }
        }
        return null;
    }

    static String topicTitle(String id) {
        Topic t = find(id);
        return t == null ? "" : t.title;
    }

    static String topicClub(String id) {
        Topic t = find(id);
        return t == null ? "" : t.circle.name;
    }

    /** The member (by member number) follows the circle. */
    public static boolean follows(String clubId, String custNum) {
        Circle c = circle(clubId);
        return c != null && c.members.contains(custNum);
    }

    /** The member is the admin of the circle the post is in. */
    static boolean adminOfTopic(Passport.Account user, String topicId) {
        Topic t = find(topicId);
        return user != null && t != null && t.circle.admins.contains(user.custNum);
    }

    private static synchronized List<Topic> topicsOf(Circle circle) {
        List<Topic> list = new ArrayList<>();
        for (Topic t : TOPICS) {
            if (circle == null || t.circle == circle) {
                list.add(t);
            }
        }
        list.sort(Comparator.comparingInt((Topic t) -> -t.topFlag).thenComparingLong(t -> -t.index));
        return list;
    }

    static Map<String, Object> json(Circle c, Passport.Account user) {
        return m("index", c.index, "id", c.id, "clubName", c.name, "memberTotal", String.valueOf(c.members.size()),
                "topicTotal", String.valueOf(topicsOf(c).size()), "logo", HomeServer.picture("logo-" + c.id),
                "remark", c.name + "的圈子简介", "isJoin", user != null && c.members.contains(user.custNum) ? "1" : "0",
                "isAdmin", user != null && c.admins.contains(user.custNum) ? "0" : "1");
    }

    private static Map<String, Object> json(Topic t) {
        return m("index", t.index, "id", t.id, "title", t.title, "createDate", createDate(t), "clubName", t.circle.name,
                "content", t.content, "imgs", String.join(",", t.imgs), "imgCount", t.imgs.size(),
                "uuids", String.join(",", t.uuids), "remarkTotal", String.valueOf(RemarkServer.count(PREFIX, t.id)),
                "topFlag", t.topFlag, "userInfo", HomeServer.userInfo(Passport.member(t.custNum)));
    }

    private static String createDate(Topic t) {
        return String.format("2017-06-%02d 20:%02d", 1 + (int) (t.index % 28), t.index % 60);
    }

    private static StubHttp.Reply circleList(List<Circle> all, StubHttp.Req req, int size) {
        Passport.Account user = Passport.user(req);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Circle c : HomeServer.page(all, x -> x.index, HomeServer.num(req.param("index")), size)) {
            list.add(json(c, user));
        }
        return StubHttp.ok(m("count", all.size(), "list", list));
    }

    private static StubHttp.Reply circles(StubHttp.Req req) {
        return circleList(CIRCLES, req, 10);
    }

    private static StubHttp.Reply myCircles(StubHttp.Req req) {
        String custNo = req.param("custNo");
        Passport.Account user = Passport.user(req);
        if ((custNo == null || custNo.isEmpty()) && user == null) {
            return HomeServer.notSignedIn();
        }
        String who = custNo == null || custNo.isEmpty() ? user.custNum : custNo;
        List<Circle> joined = new ArrayList<>();
        for (Circle c : CIRCLES) {
            if (c.members.contains(who)) {
                joined.add(c);
            }
        }
        return circleList(joined, req, 20);
    }

    private static StubHttp.Reply join(StubHttp.Req req) {
        Passport.Account user = Passport.user(req);
        if (user == null) {
            return HomeServer.notSignedIn();
        }
        Circle c = circle(req.param("clubId"));
        if (c == null) {
            return StubHttp.fail("0401", "圈子不存在");
        }
        if ("1".equals(req.param("opType"))) {
            if (!c.members.add(user.custNum)) {
                return StubHttp.fail("0402", "您已关注该圈子");
            }
        } else if ("0".equals(req.param("opType"))) {
            if (!c.members.remove(user.custNum)) {
                return StubHttp.fail("0403", "您未关注该圈子");
            }
        } else {
            return StubHttp.fail("0404", "操作类型错误");
        }
        return StubHttp.ok(null);
    }

    private static StubHttp.Reply topicList(List<Topic> all, StubHttp.Req req, int size) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Topic t : HomeServer.page(all, x -> x.index, HomeServer.num(req.param("index")), size)) {
            list.add(json(t));
        }
        return StubHttp.ok(list);
    }

    private static StubHttp.Reply topics(StubHttp.Req req) {
        Circle c = circle(req.param("clubId"));
        return c == null ? StubHttp.fail("0401", "圈子不存在") : topicList(topicsOf(c), req, 10);
    }

    private static StubHttp.Reply hot(StubHttp.Req req) {
        List<Topic> all = topicsOf(null);
        all.sort(Comparator.comparingInt((Topic t) -> -RemarkServer.count(PREFIX, t.id)).thenComparingLong(t -> -t.index));
        return topicList(all.subList(0, Math.min(10, all.size())), req, 10);
    }

    private static StubHttp.Reply memberTopics(StubHttp.Req req) {
        String custNo = req.param("custNo");
        Passport.Account user = Passport.user(req);
        String who = custNo == null || custNo.isEmpty() ? (user == null ? "" : user.custNum) : custNo;
        List<Topic> mine = new ArrayList<>();
        for (Topic t : topicsOf(null)) {
            if (t.custNum.equals(who)) {
                mine.add(t);
            }
        }
        mine.sort(Comparator.comparingLong(t -> -t.index));
        return topicList(mine, req, 10);
    }

    private static StubHttp.Reply topic(StubHttp.Req req) {
        Passport.Account user = Passport.user(req);
        Topic t = find(req.param("id"));
        if (t == null) {
            return StubHttp.fail("0405", "该帖子已被删除");
        }
        Map<String, Object> d = json(t);
        RemarkServer.Collect collect = RemarkServer.collected(user, "2", t.id);
        d.put("isAdmin", user != null && t.circle.admins.contains(user.custNum) ? "0" : "1");
        d.put("isCollection", collect == null ? "0" : "1");
        d.put("collectId", collect == null ? "" : collect.id);
        d.put("remarkTimes", d.get("remarkTotal"));
        d.put("share", m("content", t.content, "icon", t.imgs.isEmpty() ? "" : t.imgs.get(0), "title", t.title,
                "url", NewsServer.H5("topic-" + t.id)));
        d.put("remarkList", RemarkServer.first(PREFIX, t.id, 20, user));
        return StubHttp.ok(d);
    }

    private static StubHttp.Reply operate(StubHttp.Req req) {
        Passport.Account user = Passport.user(req);
        if (user == null) {
            return HomeServer.notSignedIn();
        }
        Topic t = find(req.param("id"));
        if (t == null) {
            return StubHttp.fail("0405", "该帖子已被删除");
        }
        if (!t.circle.admins.contains(user.custNum)) {
            return StubHttp.fail("0406", "您不是圈子管理员");
        }
        switch (String.valueOf(req.param("opType"))) {
            case "0":
                t.topFlag = 0;
                break;
            case "1":
                t.topFlag = 1;
                break;
            case "2":
                synchronized (CircleServer.class) {
                    TOPICS.remove(t);
                }
                break;
            default:
                return StubHttp.fail("0404", "操作类型错误");
        }
        return StubHttp.ok(null);
    }

    private static StubHttp.Reply report(StubHttp.Req req) {
        Passport.Account user = Passport.user(req);
        if (user == null) {
            return HomeServer.notSignedIn();
        }
        Topic t = find(req.param("id"));
        if (t == null) {
            return StubHttp.fail("0405", "该帖子已被删除");
        }
        return t.reported.add(user.custNum) ? StubHttp.ok(null) : StubHttp.fail("0414", "您已举报");
    }

    private static StubHttp.Reply save(StubHttp.Req req) {
        Passport.Account user = Passport.user(req);
        if (user == null) {
            return HomeServer.notSignedIn();
        }
        Map<String, String> p = req.params();
        Circle c = circle(p.get("clubId"));
        if (c == null) {
            return StubHttp.fail("0401", "圈子不存在");
        }
        String content = p.get("content") == null ? "" : p.get("content");
        String title = p.get("title") == null ? "" : p.get("title");
        List<String> uuids = new ArrayList<>();
        String text = content;
        for (String uuid : String.valueOf(p.get("uuids")).split(",")) {
            if (!uuid.isEmpty() && !"null".equals(uuid)) {
                uuids.add(uuid);
                text = text.replace(uuid, "");
            }
        }
        if (title.length() > 36 || text.length() < 5 || text.length() > 2000) {
            return StubHttp.fail("0407", "标题或正文长度不符");
        }
        for (String word : RemarkServer.SENSITIVE) {
            if (content.contains(word) || title.contains(word)) {
                return StubHttp.json(m("retCode", "0104", "retMsg", "内容含有敏感词", "data", m("id", null,
                        "riskList", Collections.singletonList(m("field", "content", "risk", Arrays.asList(word))))));
            }
        }
        List<String> imgs = new ArrayList<>();
        for (StubHttp.Part part : req.parts()) {
            if (part.filename != null && "imgList".equals(part.name)) {
                imgs.add(HomeServer.store(part));
            }
        }
        if (imgs.size() != uuids.size() || imgs.size() > 6) {
            return StubHttp.fail("0408", "图片与正文不符");
        }
        Topic t = addTopic(null, c, user.custNum, title, content, uuids, imgs);
        return StubHttp.ok(m("id", t.id, "riskList", new ArrayList<>()));
    }
}
