package stubs.home;

import stubs.Passport;
import stubs.StubHttp;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.ToLongFunction;

import javax.imageio.ImageIO;

/**
 * Stand-in for the backend of the home, circle and discovery screens (not part of the app), on
 * {@link StubHttp}: news ({@link NewsServer}), remarks and collections ({@link RemarkServer}),
 * circles and posts ({@link CircleServer}), activities, sign-in tasks, guessing and people nearby
 * ({@link DiscoveryServer}). State lives in memory; the member is the one the request's passport
 * cookie names ({@link Passport#user}). Pictures (seeded ones drawn here, uploaded ones as sent)
 * are served under {@value #IMG}, and plain H5 pages under {@value #H5}.
 */
public final class HomeServer {

    static final String IMG = "/snfs-club/img/";
    static final String H5 = "/h5/";

    private static final Map<String, byte[]> FILES = new ConcurrentHashMap<>();
    private static final AtomicInteger NEXT_FILE = new AtomicInteger();

    private HomeServer() {
    }

    public static void install() {
        StubHttp.route(IMG, HomeServer::image);
        StubHttp.route(H5, req -> StubHttp.text("<html><head><title>" + req.path.substring(H5.length())
                + "</title></head><body><h3>" + req.path.substring(H5.length()) + "</h3></body></html>",
                "text/html;charset=UTF-8"));
        NewsServer.register();
        RemarkServer.register();
        CircleServer.register();
        DiscoveryServer.register();
    }

    /** A map from key, value pairs, in order. */
    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put((String) kv[i], kv[i + 1]);
        }
        return map;
    }

    /**
     * One page of an ordered list: from the start when the cursor is 0, else after the item whose
     * index is the cursor (the index of the last item the app holds).
     */
    static <T> List<T> page(List<T> ordered, ToLongFunction<T> index, long cursor, int size) {
        int from = 0;
        if (cursor != 0) {
            from = ordered.size();
            for (int i = 0; i < ordered.size(); i++) {
                if (index.applyAsLong(ordered.get(i)) == cursor) {
                    from = i + 1;
                    break;
                }
            }
        }
        return new ArrayList<>(ordered.subList(Math.min(from, ordered.size()), Math.min(from + size, ordered.size())));
    }

    static long num(String value) {
        try {
            return value == null || value.isEmpty() ? 0 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The envelope for a refused request. */
    static StubHttp.Reply notSignedIn() {
        return StubHttp.fail("1001", "请先登录");
    }

    /** A member as the app's UserBaseInfo. */
    static Map<String, Object> userInfo(Passport.Account a) {
        if (a == null) {
            return null;
        }
        Map<String, Object> u = a.userInfo();
        u.put("gender", a.gender);
        u.put("bigShotType", "");
        return u;
    }

    /** The URL of a seeded picture, drawn in a colour taken from its name. */
    static String picture(String name) {
        return StubHttp.base() + IMG + name;
    }

    /** Stores an uploaded file and returns its URL. */
    public static String store(StubHttp.Part part) {
        String name = "u" + NEXT_FILE.incrementAndGet();
        FILES.put(name, part.data);
        return StubHttp.base() + IMG + name;
    }

    static StubHttp.Reply image(StubHttp.Req req) throws Exception {
        String name = req.path.substring(IMG.length()).split("[^A-Za-z0-9-]")[0];
        byte[] data = FILES.get(name);
        StubHttp.Reply reply = new StubHttp.Reply();
        reply.contentType = "image/png";
        if (data == null) {
            BufferedImage image = new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.5f, 0.9f));
            g.fillRect(0, 0, 120, 90);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            data = out.toByteArray();
        } else if (data.length > 3 && data[0] == 'G' && data[1] == 'I' && data[2] == 'F') {
            reply.contentType = "image/gif";
        } else if (data.length > 2 && (data[0] & 0xff) == 0xff && (data[1] & 0xff) == 0xd8) {
            reply.contentType = "image/jpeg";
        }
        reply.body = data;
        return reply;
    }
}
