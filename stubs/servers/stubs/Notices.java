package stubs;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the member notice service (not part of the app), on {@link StubHttp}: the notices
 * sent to each member ({@link Passport#user}), kept in memory. {@code notifyMsg/list} answers the
 * signed-in member's notices newest first, ten after the one whose {@code index} is the cursor;
 * without a sign-in it answers with the {@code passport.login.flag} header, as the backend does for an expired session.
 */
public final class Notices {
    static final int PAGE = 10;
    private static final Map<String, List<Map<String, Object>>> NOTICES = new ConcurrentHashMap<>();
    private static int sNext;

    private Notices() {
    }

    public static void install() {
        StubHttp.route("/snfs-member/member/notifyMsg/list", Notices::list);
    }

    /** Sends a notice to a member; it links to {@code url} about the object {@code bizId}. */
    public static synchronized void send(String custNum, String content, String url, String bizId) {
        Map<String, Object> n = new LinkedHashMap<>();
        long now = System.currentTimeMillis();
        n.put("index", ++sNext);
        n.put("content", content);
        n.put("url", url);
        n.put("createDate", now);
        n.put("createDateStr", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(now)));
        Map<String, Object> biz = new LinkedHashMap<>();
        biz.put("id", bizId);
        n.put("bizData", biz);
        NOTICES.computeIfAbsent(custNum, k -> new CopyOnWriteArrayList<>()).add(0, n);
    }

    private static StubHttp.Reply list(StubHttp.Req req) {
        Passport.Account user = Passport.user(req);
        if (user == null) {
            return needLogin();
        }
        List<Map<String, Object>> all = NOTICES.getOrDefault(user.custNum, new ArrayList<>());
        // the cursor is the "index" of the last notice the app has (0: from the newest)
        int from = 0;
        for (int i = 0; i < all.size(); i++) {
            if (String.valueOf(all.get(i).get("index")).equals(String.valueOf(req.param("index")))) {
                from = i + 1;
            }
        }
        List<Map<String, Object>> page = new ArrayList<>();
        for (int i = from; i < all.size() && page.size() < PAGE; i++) {
            page.add(all.get(i));
        }
        return StubHttp.ok(page);
    }

    /** The backend's answer to a request without a valid sign-in. */
    static StubHttp.Reply needLogin() {
        return StubHttp.fail("9999", "请先登录").header("passport.login.flag", "true");
    }
}
