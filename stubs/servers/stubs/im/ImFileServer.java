package stubs.im;

import stubs.StubHttp;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in IM file server (not part of the app): the yxfs file service the chat images go through
 * ({@code MediaConfiguration.ChatImagePath.getYxfsURL()}, {@code http://<mivaro.server>/yxfs-web/files/oa/}
 * under the host setting) and its object store ({@code /yxfs-oss/}). Upload is three steps:
 * {@code doupload} signs a target for an account's token, the file is posted there as the
 * multipart part "image" (the signature is checked), and the callback binds the stored object to
 * the file id. {@code download} checks that the token's user is the uploader or the file's ACL
 * entity and signs a GET of the stored bytes. State (pending uploads, objects, files) is kept in
 * memory.
 */
public final class ImFileServer {

    private static final String SECRET = UUID.randomUUID().toString();
    private static final String ACCOUNT = "im";
    private static final String BUCKET = "chat";

    /** A file id: who uploaded it, whom the ACL names, and the stored object once uploaded. */
    private static final class FileEntry {
        final String fileId;
        final String owner;
        final String entity;
        final String fileName;
        final String accessId;
        volatile String objectKey;

        FileEntry(String fileId, String owner, String entity, String fileName, String accessId) {
            this.fileId = fileId;
            this.owner = owner;
            this.entity = entity;
            this.fileName = fileName;
            this.accessId = accessId;
        }
    }

    private static final Map<String, FileEntry> FILES = new ConcurrentHashMap<>();
    private static final Map<String, FileEntry> BY_ACCESS = new ConcurrentHashMap<>();
    private static final Map<String, byte[]> OBJECTS = new ConcurrentHashMap<>();
    private static int counter;

    private ImFileServer() {
    }

    public static void install() {
        StubHttp.route("/yxfs-web/files/oa/", ImFileServer::service);
        StubHttp.route("/yxfs-oss/", ImFileServer::store);
    }

    /** The bytes stored for a file id, or null. */
    public static byte[] content(String fileId) {
        FileEntry f = FILES.get(fileId);
        return f == null || f.objectKey == null ? null : OBJECTS.get(f.objectKey);
    }

    /** Stores bytes as an uploaded file of the owner for the entity and returns its file id. */
    public static String put(String owner, String entity, String fileName, byte[] bytes) {
        FileEntry f = newEntry(owner, entity, fileName);
        f.objectKey = objectKey(f);
        OBJECTS.put(f.objectKey, bytes);
        return f.fileId;
    }

    private static synchronized FileEntry newEntry(String owner, String entity, String fileName) {
        counter++;
        FileEntry f = new FileEntry("f" + counter + Long.toHexString(System.nanoTime()), owner, entity, fileName,
                "ak" + counter + Long.toHexString(System.nanoTime()));
        FILES.put(f.fileId, f);
        BY_ACCESS.put(f.accessId, f);
        return f;
    }

    private static String objectKey(FileEntry f) {
        return f.fileId + "_" + f.fileName;
    }

    private static String sign(String accessId, String path, String expires) throws Exception {
        byte[] d = MessageDigest.getInstance("SHA-256")
                .digest((SECRET + "|" + accessId + "|" + path + "|" + expires).getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (byte b : d) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private static Map<String, Object> signed(FileEntry f, String name, String path) throws Exception {
        String expires = String.valueOf(System.currentTimeMillis() / 1000 + 1800);
        Map<String, Object> oss = new LinkedHashMap<>();
        oss.put("fileraddr", StubHttp.base() + "/yxfs-oss");
        oss.put("accountId", ACCOUNT);
        oss.put("bucketName", BUCKET);
        oss.put(name, path);
        oss.put("accessId", f.accessId);
        oss.put("expireTime", expires);
        oss.put("signature", sign(f.accessId, path, expires));
        oss.put("fileId", f.fileId);
        return oss;
    }

    private static StubHttp.Reply status(String status) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("httpStatus", status);
        return StubHttp.json(m);
    }

    private static StubHttp.Reply service(StubHttp.Req req) throws Exception {
        String op = req.path.substring(req.path.lastIndexOf('/') + 1);
        Map<String, String> q = req.query;
        if ("callback".equals(op)) {
            FileEntry f = BY_ACCESS.get(q.get("requestId"));
            if (f == null || !OBJECTS.containsKey(String.valueOf(q.get("objectId")))) {
                return status("404");
            }
            f.objectKey = q.get("objectId");
            return status("0");
        }
        String user = ImServer.userOfToken(String.valueOf(q.get("oa-token")));
        if (user == null) {
            return status("401");
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        if ("doupload".equals(op)) {
            String fileName = q.get("fileName");
            if (fileName == null || fileName.isEmpty()) {
                return status("400");
            }
            FileEntry f = newEntry(user, q.get("aclToken.entityId"), fileName);
            Map<String, Object> ext = new LinkedHashMap<>();
            ext.put("callbackUri", StubHttp.base() + "/yxfs-web/files/oa/callback");
            reply.put("httpStatus", "0");
            reply.put("extension", ext);
            reply.put("ossFileInfo", signed(f, "fileName", objectKey(f)));
            return StubHttp.json(reply);
        }
        if ("download".equals(op)) {
            FileEntry f = FILES.get(q.get("fileId"));
            if (f == null || f.objectKey == null) {
                return status("404");
            }
            if (!user.equals(f.owner) && !user.equals(f.entity)) {
                return status("403");
            }
            reply.put("httpStatus", "0");
            reply.put("extension", new LinkedHashMap<>());
            reply.put("ossFileInfo", signed(f, "objectId", f.objectKey));
            return StubHttp.json(reply);
        }
        return status("404");
    }

    /** /yxfs-oss/<account>/<bucket>/<object>: POST stores the "image" part, GET returns the bytes. */
    private static StubHttp.Reply store(StubHttp.Req req) throws Exception {
        String prefix = "/yxfs-oss/" + ACCOUNT + "/" + BUCKET + "/";
        if (!req.path.startsWith(prefix)) {
            return StubHttp.status(404);
        }
        String key = java.net.URLDecoder.decode(req.path.substring(prefix.length()), "UTF-8");
        String accessId = req.query.get("SDOSSAccessKeyId");
        String expires = req.query.get("Expires");
        FileEntry f = accessId == null ? null : BY_ACCESS.get(accessId);
        if (f == null || !objectKey(f).equals(key) || !sign(accessId, key, expires).equals(req.query.get("Signature"))) {
            return StubHttp.status(403);
        }
        if ("POST".equals(req.method)) {
            byte[] image = part(req, "image");
            if (image == null) {
                return StubHttp.status(400);
            }
            OBJECTS.put(key, image);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("Key", key);
            return StubHttp.json(m);
        }
        byte[] bytes = OBJECTS.get(key);
        if (bytes == null) {
            return StubHttp.status(404);
        }
        StubHttp.Reply r = new StubHttp.Reply();
        r.contentType = "image/jpeg";
        r.body = bytes;
        return r;
    }

    /** The content of the multipart/form-data part with the given name, or null. */
    static byte[] part(StubHttp.Req req, String name) {
        String type = req.header("Content-Type");
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) {
            return null;
        }
        String boundary = type.substring(b + 9).replace("\"", "").split(";")[0].trim();
        byte[] body = req.body;
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int headStart = pos + delim.length + 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            if (headEnd < 0) {
                return null;
            }
            String head = new String(body, headStart, headEnd - headStart, StandardCharsets.ISO_8859_1);
            int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), headEnd);
            if (next < 0) {
                return null;
            }
            if (head.contains("name=\"" + name + "\"")) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                out.write(body, headEnd + 4, next - headEnd - 4);
                return out.toByteArray();
            }
            pos = next + 2;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
