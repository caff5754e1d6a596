package stubs;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the talent-show follow service the live room calls (not part of the app), on
 * {@link StubHttp}: who the signed-in member ({@link Passport#user}) follows, kept in memory.
 * Adding and cancelling answer {@code code} "1", or "0" without a sign-in or a target; the query
 * answers one {@code {targetUserId, followed}} per asked id.
 */
public final class Follows {
    private static final Map<String, Set<String>> FOLLOWS = new ConcurrentHashMap<>();

    private Follows() {
    }

    public static void install() {
        StubHttp.route("/higou/follow/private/addFollowRel.do", req -> change(req, true));
        StubHttp.route("/higou/follow/private/cancelFollowRel.do", req -> change(req, false));
        StubHttp.route("/higou/follow/private/isFollow.do", Follows::isFollow);
    }

    /** How many members follow the target (the live room's anchor card shows it). */
    public static int followers(String target) {
        int n = 0;
        for (Set<String> followed : FOLLOWS.values()) {
            if (followed.contains(target)) {
                n++;
            }
        }
        return n;
    }

    private static Set<String> of(Passport.Account user) {
        return FOLLOWS.computeIfAbsent(user.custNum, k -> ConcurrentHashMap.newKeySet());
    }

    private static StubHttp.Reply change(StubHttp.Req req, boolean follow) {
        Passport.Account user = Passport.user(req);
        String target = req.param("targetUserId");
        Map<String, Object> m = new LinkedHashMap<>();
        if (user == null || target == null || target.isEmpty()) {
            m.put("code", "0");
            m.put("msg", user == null ? "请先登录" : "缺少关注对象");
            return StubHttp.json(m);
        }
        if (follow) {
            of(user).add(target);
        } else {
            of(user).remove(target);
        }
        m.put("code", "1");
        return StubHttp.json(m);
    }

    private static StubHttp.Reply isFollow(StubHttp.Req req) {
        Passport.Account user = Passport.user(req);
        List<Map<String, Object>> data = new ArrayList<>();
        String ids = req.param("targetUserIds");
        for (String id : ids == null ? new String[0] : ids.split(",")) {
            if (id.isEmpty()) {
                continue;
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("targetUserId", id);
            item.put("followed", user != null && of(user).contains(id) ? 1 : 0);
            data.add(item);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", "1");
        m.put("data", data);
        return StubHttp.json(m);
    }
}
