package stubs;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Stand-in image host (not part of the app): answers every path under {@value #PREFIX} with a
 * picture made from the request, as the picture URLs of CommUtil ask for it: query w and h give
 * the size (default 200 x 150), format=gif gives a GIF, anything else a PNG. The picture is one
 * solid colour taken from the path, with a darker band across the middle, so different pictures
 * look different.
 */
public final class ImageServer {

    public static final String PREFIX = "/image/";

    private ImageServer() {
    }

    public static void install() {
        StubHttp.route(PREFIX, ImageServer::handle);
    }

    /** {@code http://<setting>/image/<name>}: a picture URL that this stand-in answers. */
    public static String url(String name) {
        return StubHttp.base() + PREFIX + name;
    }

    static StubHttp.Reply handle(StubHttp.Req req) throws IOException {
        int w = size(req.query.get("w"), 200);
        int h = size(req.query.get("h"), 150);
        boolean gif = "gif".equals(req.query.get("format"));
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Color colour = Color.getHSBColor((req.path.hashCode() & 0xff) / 255f, 0.5f, 0.9f);
        Graphics2D g = image.createGraphics();
        g.setColor(colour);
        g.fillRect(0, 0, w, h);
        g.setColor(colour.darker());
        g.fillRect(0, h / 3, w, Math.max(1, h / 3));
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, gif ? "gif" : "png", out);
        StubHttp.Reply reply = new StubHttp.Reply();
        reply.contentType = gif ? "image/gif" : "image/png";
        reply.body = out.toByteArray();
        return reply;
    }

    private static int size(String value, int dflt) {
        try {
            int n = Integer.parseInt(value);
            return n > 0 && n <= 2048 ? n : dflt;
        } catch (NumberFormatException e) {
            return dflt;
        }
    }
}
