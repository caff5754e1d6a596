package stubs;

import com.mivaro.football.utils.AESUtils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the app-update service (not part of the app), on {@link StubHttp}: the releases
 * published per app code, kept in memory. The version check answers the newest release of the
 * asked {@code appCode} as one switch ({@code switchValue} = its version code,
 * {@code fourceUpdateValue} = the installed version codes that must update, {@code switchUrl} = its
 * APK here), AES-encrypted with the app's key ({@link AESUtils#KEY}) as the real service does;
 * no release gives an empty switch list. {@code /apk/<appCode>-<version>.apk} serves the APK.
 */
public final class AppUpdate {

    /** A published version. */
    public static final class Release {
        public final int versionCode;
        public final String forcedFor;
        public final String detail;
        public final byte[] apk;

        Release(int versionCode, String forcedFor, String detail, byte[] apk) {
            this.versionCode = versionCode;
            this.forcedFor = forcedFor;
            this.detail = detail;
            this.apk = apk;
        }
    }

    private static final Map<String, Release> RELEASES = new ConcurrentHashMap<>();

    private AppUpdate() {
    }

    public static void install() {
        StubHttp.route("/suning-web-mobile/shopguide/storeman/getClientVersionV2.do", AppUpdate::check);
        StubHttp.route("/apk/", AppUpdate::apk);
    }

    /**
     * Publishes a version of an app; {@code forcedFor} lists the installed version codes that
     * must take it (comma separated, "" for none).
     */
    public static void publish(String appCode, int versionCode, String forcedFor, String detail, byte[] apk) {
        RELEASES.put(appCode, new Release(versionCode, forcedFor, detail, apk));
    }

    public static void withdraw(String appCode) {
        RELEASES.remove(appCode);
    }

    private static StubHttp.Reply check(StubHttp.Req req) throws Exception {
        String appCode = req.param("appCode");
        Release release = appCode == null ? null : RELEASES.get(appCode);
        List<Map<String, Object>> switches = new ArrayList<>();
        if (release != null) {
            Map<String, Object> s = new LinkedHashMap<>();
            s.put("switchName", appCode);
            s.put("switchTitle", "发现新版本 " + release.versionCode);
            s.put("switchDetail", release.detail);
            s.put("switchValue", String.valueOf(release.versionCode));
            s.put("fourceUpdateValue", release.forcedFor);
            s.put("switchUrl", StubHttp.base() + "/apk/" + appCode + "-" + release.versionCode + ".apk");
            s.put("diffUpdateValue", "");
            s.put("diffUrl", "");
            switches.add(s);
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("switchList", switches);
        return StubHttp.text(encrypt(StubHttp.GSON.toJson(body)), "text/plain;charset=UTF-8");
    }

    private static StubHttp.Reply apk(StubHttp.Req req) {
        String name = req.path.substring("/apk/".length());
        for (Map.Entry<String, Release> e : RELEASES.entrySet()) {
            if (name.equals(e.getKey() + "-" + e.getValue().versionCode + ".apk")) {
                StubHttp.Reply r = new StubHttp.Reply();
                r.contentType = "application/vnd.android.package-archive";
                r.body = e.getValue().apk;
                return r;
            }
        }
        return StubHttp.status(404);
    }

    static String encrypt(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(AESUtils.KEY.getBytes(StandardCharsets.UTF_8), "AES"));
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }
}
