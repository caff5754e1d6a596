package stubs.home;

import static stubs.home.HomeServer.m;

import stubs.Passport;
import stubs.StubHttp;
import stubs.player.Mp4;
import stubs.player.VideoCloud;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * News of the stand-in backend (see {@link HomeServer}): the home feed
 * ({@code /snfs-data/news/index}: banner, channels, nearest match, a page of rows of every kind),
 * a channel's news ({@code /news/list}) and the text, picture and video details
 * ({@code /news}, {@code /news/picture}, {@code /news/video}). Pages hold 10 rows after the row
 * whose index the app sends. Remark counts and first remarks come from {@link RemarkServer}, the
 * collected state of a news item or match from the member's collections there. Feed rows of kind
 * 5 and 6 are the activities and posts of {@link DiscoveryServer} and {@link CircleServer}.
 */
public final class NewsServer {

    static final String PREFIX = "/snfs-data";

    /** One feed row; kinds 0 text, 1 pictures, 2 video, 3 web page, 4 live, 5 activity, 6 post. */
    static final class News {
        final String id;
        final long index;
        final String type;
        final String channelId;
        final String title;
        final List<String> imgs;
        String videoId;

        News(String id, long index, String type, String channelId, String title, List<String> imgs) {
            this.id = id;
            this.index = index;
            this.type = type;
            this.channelId = channelId;
            this.title = title;
            this.imgs = imgs;
        }

        String publishTime() {
            return String.format("2017-05-%02d 09:30", 1 + (int) (index % 28));
        }
    }

    static final List<News> NEWS = new ArrayList<>();
    static final String MATCH_ID = "m1";

    static {
        long index = 10000;
        String[] titles = {"中超第12轮前瞻", "训练营开放日图集", "进球集锦", "球迷节报名开启", "德比直播", "", ""};
        for (int k = 0; k < 7; k++) {
            String type = String.valueOf(k);
            String id = k == 3 ? H5("news-3") : k == 5 ? DiscoveryServer.FEED_ACTIVITY : k == 6 ? CircleServer.FEED_TOPIC : "n" + (k + 1);
            NEWS.add(new News(id, index--, type, k < 3 ? "1" : "", titles[k], pictures("n" + (k + 1), k == 1 ? 4 : 1)));
        }
        for (int k = 8; k <= 24; k++) {
            String type = String.valueOf(k % 3);
            NEWS.add(new News("n" + k, index--, type, k % 2 == 0 ? "1" : "2", "新闻" + k,
                    pictures("n" + k, "1".equals(type) ? 3 : 1)));
        }
        Passport.Account a = Passport.addAccount("13800000011", "老球迷");
        Passport.Account b = Passport.addAccount("13800000012", "看台小李");
        for (int i = 1; i <= 7; i++) {
            RemarkServer.add(PREFIX, "n1", (i % 2 == 0 ? a : b).custNum, "第" + i + "条评论", null);
        }
        RemarkServer.add(PREFIX, "n2", a.custNum, "图片不错", null);
    }

    private NewsServer() {
    }

    static String H5(String name) {
        return StubHttp.base() + HomeServer.H5 + name;
    }

    private static List<String> pictures(String name, int n) {
        List<String> list = new ArrayList<>();
        for (int i = 1; i <= n; i++) {
            list.add(HomeServer.picture(name + "-" + i));
        }
        return list;
    }

    static void register() {
        VideoCloud.install();
        StubHttp.route(PREFIX + "/news/index", NewsServer::index);
        StubHttp.route(PREFIX + "/news/list", NewsServer::list);
        StubHttp.route(PREFIX + "/news/picture", req -> detail(req, "1"));
        StubHttp.route(PREFIX + "/news/video", req -> detail(req, "2"));
        StubHttp.route(PREFIX + "/news", req -> detail(req, "0"));
    }

    static News find(String id) {
        for (News n : NEWS) {
            if (n.id.equals(id)) {
                return n;
            }
        }
        return null;
    }

    private static String remarkTimes(News n) {
        if ("5".equals(n.type) || "6".equals(n.type)) {
            return String.valueOf(RemarkServer.count(CircleServer.PREFIX, n.id));
        }
        return "3".equals(n.type) || "4".equals(n.type) ? "0" : String.valueOf(RemarkServer.count(PREFIX, n.id));
    }

    private static List<Map<String, Object>> imgList(News n) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String img : n.imgs) {
            list.add(m("img", img));
        }
        return list;
    }

    private static StubHttp.Reply index(StubHttp.Req req) {
        Passport.Account user = Passport.user(req);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (News n : HomeServer.page(NEWS, x -> x.index, HomeServer.num(req.param("index")), 10)) {
            String title = n.title;
            if ("5".equals(n.type)) {
                title = DiscoveryServer.activityName(n.id);
            } else if ("6".equals(n.type)) {
                title = CircleServer.topicTitle(n.id);
            }
            rows.add(m("id", n.id, "index", n.index, "type", n.type, "nick", "", "title", title,
                    "publishTime", n.publishTime(), "remarkTimes", remarkTimes(n), "imgNum", n.imgs.size(),
                    "clubName", "6".equals(n.type) ? CircleServer.topicClub(n.id) : "", "during", "",
                    "status", "4".equals(n.type) ? "1" : "", "lable", "", "describe", title, "imgList", imgList(n)));
        }
        List<Map<String, Object>> ads = Arrays.asList(
                m("type", "1", "img", HomeServer.picture("ad-1"), "url", "n1", "describe", "本周焦点", "newsType", "0"),
                m("type", "2", "img", HomeServer.picture("ad-2"), "url", H5("ad-2"), "describe", "球迷商城", "newsType", ""));
        List<Map<String, Object>> channels = Arrays.asList(
                m("id", "1", "name", "中超", "icon", HomeServer.picture("ch-1"), "type", "0"),
                m("id", "2", "name", "亚冠", "icon", HomeServer.picture("ch-2"), "type", "1"));
        RemarkServer.Collect mark = RemarkServer.collected(user, "1", MATCH_ID);
        Map<String, Object> match = m("collectId", mark == null ? "" : mark.id, "status", "0",
                "collectStatus", mark == null ? "0" : "1", "id", MATCH_ID, "name", "中超第12轮", "field", "奥体中心",
                "season", "2017", "matchDate", "2017-06-03 19:35", "channelId", "1", "ticketUrl", H5("ticket"),
                "teamList", Arrays.asList(
                        m("id", "11", "logo", HomeServer.picture("team-11"), "name", "江苏队", "goal", "", "tag", "0"),
                        m("id", "12", "logo", HomeServer.picture("team-12"), "name", "上海队", "goal", "", "tag", "1")));
        return StubHttp.ok(m("advertList", ads, "channelList", channels, "newsList", rows,
                "nearestMatch", Collections.singletonList(match)));
    }

    private static StubHttp.Reply list(StubHttp.Req req) {
        String channelId = req.param("channelId");
        List<News> ofChannel = new ArrayList<>();
        for (News n : NEWS) {
            if (n.channelId.equals(channelId)) {
                ofChannel.add(n);
            }
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (News n : HomeServer.page(ofChannel, x -> x.index, HomeServer.num(req.param("index")), 10)) {
            rows.add(m("id", n.id, "index", n.index, "type", n.type, "title", n.title, "publishTime", n.publishTime(),
                    "remarkTimes", RemarkServer.count(PREFIX, n.id), "imgNum", n.imgs.size(), "imgList", imgList(n)));
        }
        return StubHttp.ok(rows);
    }

    private static synchronized String videoUrl(News n) {
        if (n.videoId == null) {
            n.videoId = VideoCloud.put(Mp4.movie(3000, 320, 180, 2048));
        }
        return VideoCloud.url(n.videoId);
    }

    private static StubHttp.Reply detail(StubHttp.Req req, String type) {
        Passport.Account user = Passport.user(req);
        News n = find(req.param("newsId"));
        if (n == null || !type.equals(n.type)) {
            return StubHttp.fail("0301", "该资讯不存在");
        }
        RemarkServer.Collect collect = RemarkServer.collected(user, "0", n.id);
        Map<String, Object> d = m("title", n.title, "publishDate", n.publishTime(), "from", "绿茵足球",
                "collectId", collect == null ? "" : collect.id, "isCollect", collect == null ? "0" : "1",
                "remarkTimes", remarkTimes(n), "remarkList", RemarkServer.first(PREFIX, n.id, 5, user),
                "share", m("content", n.title, "icon", n.imgs.get(0), "title", n.title, "url", H5("share-" + n.id)));
        if ("0".equals(type)) {
            d.put("author", "编辑部");
            d.put("content", "<html><body><p>" + n.title + "：比赛前瞻正文。</p><img src=\"" + n.imgs.get(0)
                    + "\"/><p>更多内容请关注后续报道。</p><img src=\"" + HomeServer.picture(n.id + "-body")
                    + "\"/></body></html>");
        } else if ("1".equals(type)) {
            List<Map<String, Object>> imgs = new ArrayList<>();
            for (int i = 0; i < n.imgs.size(); i++) {
                imgs.add(m("img", n.imgs.get(i), "describe", "第" + (i + 1) + "张：" + n.title));
            }
            d.put("imgList", imgs);
        } else {
            List<Map<String, Object>> related = new ArrayList<>();
            for (News v : NEWS) {
                if ("2".equals(v.type) && v != n && related.size() < 3) {
                    related.add(m("id", v.id, "title", v.title, "img", v.imgs.get(0), "publishDate", v.publishTime(),
                            "remarkTimes", String.valueOf(RemarkServer.count(PREFIX, v.id))));
                }
            }
            d.put("resourceId", n.id);
            d.put("reviewTimes", "128");
            d.put("describe", n.title + "：视频简介");
            d.put("highDefinitionUrl", videoUrl(n));
            d.put("refVideo", related);
        }
        return StubHttp.ok(d);
    }
}
