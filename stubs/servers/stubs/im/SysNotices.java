package stubs.im;

import stubs.StubHttp;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the platform's system notices (not part of the app), on {@link StubHttp}: notices
 * published by {@link #publish} are kept in memory; {@code GET /snfs-data/sys/notifyMsg/list?index=}
 * answers {@code {"retCode":"0","data":{"index","count","list":[...]}}}, newest first, ten after the
 * notice whose {@code index} is the cursor (0: from the newest).
 */
public final class SysNotices {
    static final int PAGE = 10;
    private static final List<Map<String, Object>> NOTICES = new CopyOnWriteArrayList<>();
    private static int sNext;

    private SysNotices() {
    }

    public static void install() {
        StubHttp.route("/snfs-data/sys/notifyMsg/list", SysNotices::list);
    }

    /**
     * Publishes a notice; {@code msgUrl} is "native:activityDetail" (an activity, id {@code id}), a
     * web address, or empty. Returns its id.
     */
    public static synchronized String publish(String title, String desc, String coverImg, String msgUrl, String shareConfig) {
        Map<String, Object> n = new LinkedHashMap<>();
        int index = ++sNext;
        n.put("id", "sys" + index);
        n.put("title", title);
        n.put("coverImg", coverImg);
        n.put("desc", desc);
        n.put("msgUrl", msgUrl);
        n.put("shareConfig", shareConfig);
        n.put("sendDate", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        n.put("type", "1");
        n.put("index", index);
        NOTICES.add(0, n);
        return (String) n.get("id");
    }

    private static StubHttp.Reply list(StubHttp.Req req) {
        List<Map<String, Object>> all = new ArrayList<>(NOTICES);
        String cursor = req.param("index");
        long index = cursor == null || cursor.isEmpty() ? 0 : Long.parseLong(cursor);
        int from = 0;
        if (index != 0) {
            for (int i = 0; i < all.size(); i++) {
                if (((Number) all.get(i).get("index")).longValue() == index) {
                    from = i + 1;
                }
            }
        }
        List<Map<String, Object>> page = new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + PAGE, all.size())));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("index", page.isEmpty() ? index : page.get(page.size() - 1).get("index"));
        data.put("count", all.size());
        data.put("list", page);
        return StubHttp.ok(data);
    }
}
