package stubs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the location sign-in service (not part of the app), on {@link StubHttp}: sign-in
 * tasks (a place, a radius, a time) and who signed in where, kept in memory. {@code findNear}
 * answers the open tasks around {@code location} ("lat,lng") nearest first; {@code record/save}
 * signs the member ({@link Passport#user}) in when the given location is within the task's radius
 * (turnout + 1, {@code signed}), else answers "0900".
 */
public final class SignUps {

    /** A sign-in task. */
    public static final class Task {
        public final String id;
        public final String title;
        public final String address;
        public final double lat;
        public final double lng;
        public final int radiusMeters;
        public final Set<String> signed = ConcurrentHashMap.newKeySet();

        Task(String id, String title, String address, double lat, double lng, int radiusMeters) {
            this.id = id;
            this.title = title;
            this.address = address;
            this.lat = lat;
            this.lng = lng;
            this.radiusMeters = radiusMeters;
        }

        public Map<String, Object> entity(Passport.Account user) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", id);
            m.put("title", title);
            m.put("address", address);
            m.put("startTime", "2026-01-01 09:00");
            m.put("endTime", "2026-12-31 18:00");
            m.put("picUrl", "/img/signup/" + id + ".png");
            m.put("turnout", signed.size());
            m.put("signed", user != null && signed.contains(user.custNum));
            m.put("signable", user == null || !signed.contains(user.custNum));
            return m;
        }
    }

    static final double NEAR_METERS = 5000;
    private static final List<Task> TASKS = new CopyOnWriteArrayList<>();

    static {
        addTask("Olympic Sports Centre", "南京奥体中心", 32.0090, 118.7285, 500);
        addTask("Wutaishan Stadium", "南京五台山体育中心", 32.0603, 118.7794, 500);
    }

    private SignUps() {
    }

    public static void install() {
        StubHttp.route("/snfs-club/signup/signup/findNear", SignUps::findNear);
        StubHttp.route("/snfs-club/signup/record/save", SignUps::sign);
    }

    public static synchronized Task addTask(String title, String address, double lat, double lng, int radiusMeters) {
        Task t = new Task(String.valueOf(9001 + TASKS.size()), title, address, lat, lng, radiusMeters);
        TASKS.add(t);
        return t;
    }

    /** The tasks, in the order they were added. */
    public static List<Task> tasks() {
        return TASKS;
    }

    public static Task task(String id) {
        for (Task t : TASKS) {
            if (t.id.equals(id)) {
                return t;
            }
        }
        return null;
    }

    private static StubHttp.Reply findNear(StubHttp.Req req) {
        Passport.Account user = Passport.user(req);
        if (user == null) {
            return Notices.needLogin();
        }
        final double[] at = parse(req.param("location"));
        if (at == null) {
            return StubHttp.fail("0901", "定位信息有误");
        }
        List<Task> near = new ArrayList<>();
        for (Task t : TASKS) {
            if (distance(at, t) <= NEAR_METERS && !t.signed.contains(user.custNum)) {
                near.add(t);
            }
        }
        Collections.sort(near, Comparator.comparingDouble(t -> distance(at, t)));
        List<Map<String, Object>> data = new ArrayList<>();
        for (Task t : near) {
            data.add(t.entity(user));
        }
        return StubHttp.ok(data);
    }

    private static StubHttp.Reply sign(StubHttp.Req req) {
        Passport.Account user = Passport.user(req);
        if (user == null) {
            return Notices.needLogin();
        }
        Task task = task(String.valueOf(req.param("taskId")));
        double[] at = parse(req.param("location"));
        if (task == null) {
            return StubHttp.fail("0902", "签到任务不存在");
        }
        if (at == null || distance(at, task) > task.radiusMeters) {
            return StubHttp.fail("0900", "不在签到范围内");
        }
        task.signed.add(user.custNum);
        return StubHttp.ok(task.entity(user));
    }

    static double[] parse(String location) {
        if (location == null) {
            return null;
        }
        String[] p = location.split(",");
        try {
            return p.length == 2 ? new double[]{Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim())} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Great-circle distance in meters. */
    static double distance(double[] at, Task t) {
        double r = 6371000;
        double dLat = Math.toRadians(t.lat - at[0]);
        double dLng = Math.toRadians(t.lng - at[1]);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(at[0]))
                * Math.cos(Math.toRadians(t.lat)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }
}
