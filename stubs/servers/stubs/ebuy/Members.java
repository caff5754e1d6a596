package stubs.ebuy;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import stubs.Passport;
import stubs.StubHttp;

/**
 * Stand-in for the ebuy member service (not part of the app), on {@link StubHttp}: the signed-in
 * member's info and delivery addresses, the member known by the passport's TGC cookie
 * ({@link Passport#user}). Addresses are kept in memory per member number; answers are
 * {@code {"code":"0","data":...}}, or code "1" when nobody is signed in.
 */
public final class Members {
    private static final Map<String, List<Map<String, Object>>> RECEIVERS = new ConcurrentHashMap<>();

    private Members() {
    }

    public static void install() {
        StubHttp.route("/user/info.do", req -> {
            Passport.Account account = Passport.user(req);
            if (account == null) {
                return notSignedIn();
            }
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("custNum", account.custNum);
            info.put("userId", account.username);
            info.put("custLevelNum", "161000000100");
            info.put("nickName", account.nick);
            return reply(info);
        });
        StubHttp.route("/user/receivers.do", req -> {
            Passport.Account account = Passport.user(req);
            if (account == null) {
                return notSignedIn();
            }
            String type = req.param("type");
            List<Object> data = new ArrayList<>();
            for (Map<String, Object> r : RECEIVERS.getOrDefault(account.custNum, new ArrayList<>())) {
                if (type == null || type.equals(r.get("type"))) {
                    data.add(r);
                }
            }
            return reply(data);
        });
    }

    /** Adds a delivery address of the given type to the member. */
    public static synchronized void addReceiver(String custNum, String type, String name, String mobile,
                                                String provinceCode, String cityCode, String districtCode,
                                                String address) {
        List<Map<String, Object>> list = RECEIVERS.computeIfAbsent(custNum, k -> new ArrayList<>());
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("id", custNum + "-" + (list.size() + 1));
        r.put("type", type);
        r.put("name", name);
        r.put("mobile", mobile);
        r.put("provinceCode", provinceCode);
        r.put("cityCode", cityCode);
        r.put("districtCode", districtCode);
        r.put("address", address);
        list.add(r);
    }

    private static StubHttp.Reply notSignedIn() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", "1");
        m.put("msg", "未登录");
        return StubHttp.json(m);
    }

    private static StubHttp.Reply reply(Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", "0");
        m.put("data", data);
        return StubHttp.json(m);
    }
}
