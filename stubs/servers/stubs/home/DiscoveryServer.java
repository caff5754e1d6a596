package stubs.home;

import static stubs.home.HomeServer.m;

import stubs.Passport;
import stubs.SignUps;
import stubs.StubHttp;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Discovery of the stand-in backend (see {@link HomeServer}): the module groups with their
 * versions, activities (list, also of one member's sign-ups; detail, the multipart application,
 * approved members), fun guessing
 * (all, and those the member took part in), location sign-in tasks (list, the member's sign-ins,
 * who signed a task; the tasks, signing in within {@value #SIGN_RADIUS} m and tasks near a place
 * are {@link SignUps}' store and routes) and people nearby (members who uploaded their place,
 * nearest first, by gender). Places are "latitude,longitude".
 */
public final class DiscoveryServer {

    static final String FEED_ACTIVITY = "a1";
    static final int SIGN_RADIUS = 1000;

    static final class Module {
        final String id;
        final String name;
        final String content;
        final int type;
        volatile String version = "1";

        Module(String id, String name, String content, int type) {
            this.id = id;
            this.name = name;
            this.content = content;
            this.type = type;
        }
    }

    static final class Activity {
        final String id;
        final long index;
        final String name;
        final String status;
        final String condition;
        final int capacity;
        final List<Signup> signups = new ArrayList<>();
        String beginDate = "2017-07-01";
        String endDate = "2017-07-02";

        Activity(String id, long index, String name, String status, String condition, int capacity) {
            this.id = id;
            this.index = index;
            this.name = name;
            this.status = status;
            this.condition = condition;
            this.capacity = capacity;
        }
    }

    static final class Signup {
        final String custNum;
        final String name;
        final String mobile;
        final int status;
        final int index;
        final List<String> imgs;
        final String date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());

        Signup(String custNum, String name, String mobile, int status, int index, List<String> imgs) {
            this.custNum = custNum;
            this.name = name;
            this.mobile = mobile;
            this.status = status;
            this.index = index;
            this.imgs = imgs;
        }
    }

    static final List<List<Module>> MODULES = Arrays.asList(
            Arrays.asList(new Module("d1", "活动", "activity", 1), new Module("d2", "签到", "sign", 1)),
            Arrays.asList(new Module("d3", "附近的人", "nearby", 1), new Module("d4", "趣味竞猜", "guessing", 1)),
            Arrays.asList(new Module("d5", "球迷商城", "", 2)));
    static final List<Activity> ACTIVITIES = new CopyOnWriteArrayList<>();
    /** Guess ids a member took part in. */
    static final Map<String, Set<String>> GUESSED = new ConcurrentHashMap<>();
    /** The last place each member uploaded. */
    static final Map<String, double[]> PLACES = new ConcurrentHashMap<>();

    static {
        Passport.Account me = Passport.account(Passport.DEFAULT_USER);
        String[][] acts = {{"球迷节", "0", "12345"}, {"观赛团", "0", ""}, {"青训营", "1", "3"}, {"足球嘉年华", "4", "2"}};
        for (int k = 1; k <= 12; k++) {
            String[] a = acts[(k - 1) % acts.length];
            ACTIVITIES.add(new Activity("a" + k, 300 - k, a[0] + k, a[1], a[2], k == 2 ? 3 : 50));
        }
        for (int i = 1; i <= 3; i++) {
            ACTIVITIES.get(0).signups.add(new Signup("", "球迷" + i, "1390000000" + i, 3, i, new ArrayList<>()));
            ACTIVITIES.get(1).signups.add(new Signup("", "观众" + i, "1370000000" + i, 3, i, new ArrayList<>()));
        }
        for (int k = 1; k <= 12; k++) {
            SignUps.addTask("主场签到" + k, "主场东门", 32.0909 + k * 0.01, 118.8988, SIGN_RADIUS);
        }
        GUESSED.put(me.custNum, ConcurrentHashMap.newKeySet());
        GUESSED.get(me.custNum).addAll(Arrays.asList("g1", "g2"));
        String[][] people = {{"13800000021", "小芳", "1"}, {"13800000022", "大壮", "0"}, {"13800000023", "阿娟", "1"},
                {"13800000024", "老周", "0"}};
        for (int i = 0; i < people.length; i++) {
            Passport.Account a = Passport.addAccount(people[i][0], people[i][1]);
            a.gender = people[i][2];
            PLACES.put(a.custNum, new double[]{32.0909 + (i + 1) * 0.002, 118.8988});
        }
    }

    private DiscoveryServer() {
    }

    static void register() {
        StubHttp.route("/snfs-club/marketing/module/list", DiscoveryServer::modules);
        StubHttp.route("/snfs-club/activity/list", DiscoveryServer::activities);
        StubHttp.route("/snfs-club/activity/get", DiscoveryServer::activity);
        StubHttp.route("/snfs-club/activity/signup/save", DiscoveryServer::apply);
        StubHttp.route("/snfs-club/activity/signup/list", DiscoveryServer::approved);
        StubHttp.route("/snfs-club/marketing/subject/list", req -> guesses(req, false));
        StubHttp.route("/snfs-club/marketing/subjectResult/mysubjectlist", req -> guesses(req, true));
        StubHttp.route("/snfs-club/signup/signup/list", DiscoveryServer::tasks);
        SignUps.install();
        StubHttp.route("/snfs-club/signup/record/list", DiscoveryServer::mySigns);
        StubHttp.route("/snfs-club/signup/record/get", DiscoveryServer::signers);
        StubHttp.route("/snfs-member/member/baseinfo/nearSearch", DiscoveryServer::people);
        StubHttp.route("/snfs-member/member/baseinfo/uploadLocation", DiscoveryServer::upload);
    }

    /** A new version of a module, as the operators publish it (the app shows its red point again). */
    public static void setModuleVersion(String id, String version) {
        for (List<Module> group : MODULES) {
            for (Module mod : group) {
                if (mod.id.equals(id)) {
                    mod.version = version;
                }
            }
        }
    }

    /** An open activity (50 places) after the others; returns its id. */
    public static synchronized String addActivity(String name, String beginDate, String endDate) {
        Activity last = ACTIVITIES.get(ACTIVITIES.size() - 1);
        Activity a = new Activity("a" + (ACTIVITIES.size() + 1), last.index - 1, name, "0", "", 50);
        a.beginDate = beginDate;
        a.endDate = endDate;
        ACTIVITIES.add(a);
        return a.id;
    }

    /** The member's sign-up to an activity, in a review state (2 under review, 3 approved, 4 refused). */
    public static void signUp(String custNum, String activityId, int status) {
        Activity a = activity(activityId);
        Passport.Account member = Passport.member(custNum);
        synchronized (a) {
            a.signups.add(new Signup(custNum, member.nick, member.mobile, status, a.signups.size() + 1, new ArrayList<>()));
        }
    }

    static String activityName(String id) {
        Activity a = activity(id);
        return a == null ? "" : a.name;
    }

    private static Activity activity(String id) {
        for (Activity a : ACTIVITIES) {
            if (a.id.equals(id)) {
                return a;
            }
        }
        return null;
    }

    private static int pageNo(StubHttp.Req req) {
        return (int) Math.max(1, HomeServer.num(req.param("pageNo")));
    }

    private static <T> List<T> pageOf(List<T> all, int pageNo, int size) {
        int from = Math.min((pageNo - 1) * size, all.size());
        return new ArrayList<>(all.subList(from, Math.min(from + size, all.size())));
    }

    private static double[] place(String location) {
        try {
            String[] parts = location.split(",");
            return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Metres between two places. */
    static double distance(double[] a, double[] b) {
        double r = 6371000;
        double dLat = Math.toRadians(b[0] - a[0]);
        double dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a[0]))
                * Math.cos(Math.toRadians(b[0])) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.sqrt(h));
    }

    private static StubHttp.Reply modules(StubHttp.Req req) {
        List<List<Map<String, Object>>> groups = new ArrayList<>();
        for (List<Module> group : MODULES) {
            List<Map<String, Object>> g = new ArrayList<>();
            for (Module mod : group) {
                g.add(m("id", mod.id, "name", mod.name, "icon", HomeServer.picture("mod-" + mod.id),
                        "content", mod.type == 2 ? NewsServer.H5("mall") : mod.content, "type", mod.type,
                        "version", mod.version, "desc", mod.name + "介绍"));
            }
            groups.add(g);
        }
        return StubHttp.ok(groups);
    }

    private static Map<String, Object> json(Activity a, Passport.Account user) {
        synchronized (a) {
            int status = 0;
            String signupDate = "";
            for (Signup s : a.signups) {
                if (user != null && s.custNum.equals(user.custNum)) {
                    status = s.status;
                    signupDate = s.date;
                }
            }
            return m("id", a.id, "activityName", a.name, "beginDate", a.beginDate, "endDate", a.endDate,
                    "deadline", "2017-06-25", "address", "南京奥体中心", "poster", HomeServer.picture("poster-" + a.id),
                    "description", "<p>" + a.name + "活动介绍</p>", "resultShowDate", "2017-06-28",
                    "customCondition", "球衣号码", "signupCondition", a.condition, "signupStatus", status,
                    "signupFull", a.signups.size() >= a.capacity ? 1 : 0, "signUpTotal", a.signups.size(),
                    "signupDate", signupDate, "status", a.status, "label", "热门", "uploadDesc", "请上传2张生活照",
                    "uploadTotal", "2", "topFlag", 0, "index", a.index);
        }
    }

    private static StubHttp.Reply activities(StubHttp.Req req) {
        Passport.Account user = Passport.user(req);
        String custNo = req.param("custNo");
        List<Activity> all = new ArrayList<>();
        for (Activity a : ACTIVITIES) {
            boolean joined = false;
            synchronized (a) {
                for (Signup s : a.signups) {
                    joined |= s.custNum.equals(custNo);
                }
            }
            if (custNo == null || custNo.isEmpty() || joined) {
                all.add(a);
            }
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Activity a : HomeServer.page(all, x -> x.index, HomeServer.num(req.param("index")), 10)) {
            list.add(json(a, user));
        }
        return StubHttp.ok(list);
    }

    private static StubHttp.Reply activity(StubHttp.Req req) {
        Passport.Account user = Passport.user(req);
        Activity a = activity(req.param("activityId"));
        if (a == null) {
            return StubHttp.fail("0501", "活动不存在");
        }
        Map<String, Object> d = json(a, user);
        int approved = 0;
        synchronized (a) {
            for (Signup s : a.signups) {
                approved += s.status == 3 ? 1 : 0;
            }
            d.put("remainder", String.valueOf(Math.max(0, a.capacity - a.signups.size())));
        }
        d.put("remarkList", RemarkServer.first(CircleServer.PREFIX, a.id, 5, user));
        d.put("remarkTimes", String.valueOf(RemarkServer.count(CircleServer.PREFIX, a.id)));
        d.put("share", m("content", a.name, "icon", d.get("poster"), "title", a.name, "url", NewsServer.H5("activity-" + a.id)));
        d.put("latitude", "32.0409");
        d.put("longitude", "118.7268");
        d.put("approvedCount", approved);
        return StubHttp.ok(d);
    }

    private static StubHttp.Reply apply(StubHttp.Req req) {
        Passport.Account user = Passport.user(req);
        if (user == null) {
            return HomeServer.notSignedIn();
        }
        Map<String, String> p = req.params();
        Activity a = activity(p.get("activityId"));
        if (a == null) {
            return StubHttp.fail("0501", "活动不存在");
        }
        String name = p.get("name") == null ? "" : p.get("name");
        String mobile = p.get("mobile") == null ? "" : p.get("mobile");
        if (name.length() < 2 || !mobile.matches("1[0-9]{10}")) {
            return StubHttp.fail("0502", "报名信息不完整");
        }
        List<String> imgs = new ArrayList<>();
        for (StubHttp.Part part : req.parts()) {
            if (part.filename != null && "imgList".equals(part.name)) {
                imgs.add(HomeServer.store(part));
            }
        }
        synchronized (a) {
            if (!"0".equals(a.status)) {
                return StubHttp.fail("0503", "报名已截止");
            }
            if (a.signups.size() >= a.capacity) {
                return StubHttp.fail("0504", "名额已满");
            }
            for (Signup s : a.signups) {
                if (s.custNum.equals(user.custNum)) {
                    return StubHttp.fail("0505", "您已报名");
                }
            }
            a.signups.add(new Signup(user.custNum, name, mobile, 2, a.signups.size() + 1, imgs));
        }
        return StubHttp.ok(m("id", a.id, "riskList", new ArrayList<>()));
    }

    private static StubHttp.Reply approved(StubHttp.Req req) {
        Activity a = activity(req.param("activityId"));
        if (a == null) {
            return StubHttp.fail("0501", "活动不存在");
        }
        List<Signup> passed = new ArrayList<>();
        synchronized (a) {
            for (Signup s : a.signups) {
                if (s.status == 3) {
                    passed.add(s);
                }
            }
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Signup s : HomeServer.page(passed, x -> x.index, HomeServer.num(req.param("index")), 10)) {
            list.add(m("mobile", s.mobile.substring(0, 3) + "****" + s.mobile.substring(7), "name", s.name, "index", s.index));
        }
        return StubHttp.ok(list);
    }

    private static StubHttp.Reply guesses(StubHttp.Req req, boolean mine) {
        Passport.Account user = Passport.user(req);
        if (mine && user == null) {
            return HomeServer.notSignedIn();
        }
        Set<String> took = user == null ? null : GUESSED.get(user.custNum);
        List<Map<String, Object>> all = new ArrayList<>();
        for (int k = 1; k <= 12; k++) {
            String id = "g" + k;
            boolean joined = took != null && took.contains(id);
            if (mine && !joined) {
                continue;
            }
            Map<String, Object> match = m("goal", k % 2 == 0 ? "2:1" : "", "teamList", Arrays.asList(
                    m("logo", HomeServer.picture("team-11"), "name", "江苏队", "tag", "0"),
                    m("logo", HomeServer.picture("team-12"), "name", "上海队", "tag", "1")));
            all.add(m("matchInfo", match, "beginDate", "2017-06-" + (10 + k) + " 19:35", "id", id, "title", "竞猜" + k,
                    "prize", "球衣一件", "persoinNumber", String.valueOf(100 + k), "status", k % 2 == 0 ? "1" : "0",
                    "myStatus", joined ? "1" : "0", "right", joined && k == 2 ? "1" : "0",
                    "type", k % 3 == 1 ? "1" : "0", "coverImg", HomeServer.picture("guess-" + id),
                    "url", NewsServer.H5("guess-" + id), "index", (long) (100 - k)));
        }
        long cursor = HomeServer.num(req.param("index"));
        return StubHttp.ok(HomeServer.page(all, x -> (Long) x.get("index"), cursor, 10));
    }

    private static StubHttp.Reply tasks(StubHttp.Req req) {
        Passport.Account user = Passport.user(req);
        List<Map<String, Object>> list = new ArrayList<>();
        int size = (int) Math.max(1, HomeServer.num(req.param("pageSize")));
        for (SignUps.Task t : pageOf(SignUps.tasks(), pageNo(req), size)) {
            list.add(t.entity(user));
        }
        return StubHttp.ok(list);
    }

    private static StubHttp.Reply mySigns(StubHttp.Req req) {
        Passport.Account user = Passport.user(req);
        if (user == null) {
            return HomeServer.notSignedIn();
        }
        List<SignUps.Task> mine = new ArrayList<>();
        for (SignUps.Task t : SignUps.tasks()) {
            if (t.signed.contains(user.custNum)) {
                mine.add(t);
            }
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (SignUps.Task t : pageOf(mine, pageNo(req), (int) Math.max(1, HomeServer.num(req.param("pageSize"))))) {
            list.add(t.entity(user));
        }
        return StubHttp.ok(list);
    }

    private static StubHttp.Reply signers(StubHttp.Req req) {
        SignUps.Task t = SignUps.task(String.valueOf(req.param("taskId")));
        if (t == null) {
            return StubHttp.fail("0901", "签到任务不存在");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (String custNum : pageOf(new ArrayList<>(t.signed), pageNo(req), (int) Math.max(1, HomeServer.num(req.param("pageSize"))))) {
            list.add(HomeServer.userInfo(Passport.member(custNum)));
        }
        return StubHttp.ok(list);
    }

    private static StubHttp.Reply people(StubHttp.Req req) {
        Passport.Account user = Passport.user(req);
        if (user == null) {
            return HomeServer.notSignedIn();
        }
        double[] at = req.param("location") == null ? null : place(req.param("location"));
        if (at == null) {
            return StubHttp.fail("0601", "位置信息有误");
        }
        String gender = req.param("gender") == null ? "" : req.param("gender");
        List<Map<String, Object>> all = new ArrayList<>();
        for (Map.Entry<String, double[]> e : PLACES.entrySet()) {
            Passport.Account a = Passport.member(e.getKey());
            if (a == null || a.custNum.equals(user.custNum) || (!gender.isEmpty() && !gender.equals(a.gender))) {
                continue;
            }
            double d = distance(at, e.getValue());
            all.add(m("userInfo", HomeServer.userInfo(a), "distance", String.format("%.1fkm", d / 1000),
                    "custNum", a.custNum, "metres", d));
        }
        all.sort(Comparator.comparingDouble(x -> (Double) x.get("metres")));
        List<Map<String, Object>> page = pageOf(all, pageNo(req), 10);
        for (Map<String, Object> x : page) {
            x.remove("metres");
        }
        return StubHttp.ok(page);
    }

    private static StubHttp.Reply upload(StubHttp.Req req) {
        Passport.Account user = Passport.user(req);
        if (user == null) {
            return HomeServer.notSignedIn();
        }
        double[] at = req.param("location") == null ? null : place(req.param("location"));
        if (at == null) {
            return StubHttp.fail("0601", "位置信息有误");
        }
        PLACES.put(user.custNum, at);
        return StubHttp.ok(null);
    }
}
