package stubs;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.imageio.ImageIO;

/**
 * Stand-in for the passport sign-in service and its image-code service (not part of the app), on
 * {@link StubHttp}. It signs in the accounts it knows and sets the cookies {@code TGC} (the
 * sign-in ticket) and {@code custno} (the member number) that identify the user to the API
 * stand-ins ({@link #user}). The password comes RSA-encrypted (PKCS#1, Base64) with the public half
 * of this stand-in's own key pair, which {@link #install()} publishes as the system property
 * {@value #KEY_SETTING} (the app takes it as its RSA key when the host setting is given); it is
 * decrypted and checked against the account's password. An account made without a password takes
 * any non-empty one; an empty one counts as wrong. Three wrong tries ask for
 * the image code, five lock the account. Others are refused with the error fields the app's login
 * screen reads ({@code errorCode}, {@code remainTimes}, {@code needVerifyCode}). A sign-in with
 * {@code rememberMe=true} also sets {@code ids_r_me}, a token that signs the member in again
 * without a password (as the cookie, or as the field of that name).
 */
public final class Passport {

    /** A member: the passport account and the profile the API stand-ins show and change. */
    public static final class Account {
        public final String username;
        public final String custNum;
        public String nick;
        public String mobile;
        public String face = "";
        public String gender = "";
        public String birthday = "";
        public String province = "";
        public String city = "";
        public String cityId = "";
        public String signature = "";
        /** The sign-in password, or null for any non-empty one. */
        public String password;
        /** Further userInfo fields other stand-ins give the member (rightList, bigShotType, ...). */
        public final Map<String, Object> extra = new ConcurrentHashMap<>();
        int failures;

        Account(String username, String custNum, String nick) {
            this.username = username;
            this.custNum = custNum;
            this.nick = nick;
            this.mobile = username;
        }

        /** The member's base info, shaped as the app's UserBaseInfo. */
        public Map<String, Object> userInfo() {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("custNum", custNum);
            m.put("nick", nick);
            m.put("mobile", mobile);
            m.put("face", face);
            m.put("gender", gender);
            m.put("birthday", birthday);
            m.put("province", province);
            m.put("city", city);
            m.put("cityId", cityId);
            m.put("signature", signature);
            m.putAll(extra);
            return m;
        }
    }

    public static final String DEFAULT_USER = "13800000000";
    /** The system property holding this stand-in's RSA public key (X.509, Base64). */
    public static final String KEY_SETTING = "mivaro.passport.key";
    static final int MAX_TRIES = 5;
    static final int TRIES_BEFORE_CODE = 3;

    private static final Map<String, Account> ACCOUNTS = new ConcurrentHashMap<>();
    private static final Map<String, Account> TICKETS = new ConcurrentHashMap<>();
    private static final Map<String, String> CODES = new ConcurrentHashMap<>();
    /** Remembered logins: the ids_r_me token of a "rememberMe" sign-in, which signs its member in again. */
    private static final Map<String, Account> REMEMBERED = new ConcurrentHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final KeyPair KEYS;

    static {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024, RANDOM);
            KEYS = generator.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static {
        addAccount(DEFAULT_USER, "球迷小明");
    }

    private Passport() {
    }

    public static void install() {
        System.setProperty(KEY_SETTING, Base64.getEncoder().encodeToString(KEYS.getPublic().getEncoded()));
        StubHttp.route("/ids/login", Passport::login);
        StubHttp.route("/ids/logout", Passport::logout);
        StubHttp.route("/ids/needVerifyCode", req -> {
            Account account = ACCOUNTS.get(String.valueOf(req.param("username")));
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("retCode", "0");
            m.put("retMsg", "");
            m.put("needVerifyCode", account != null && account.failures >= TRIES_BEFORE_CODE);
            return StubHttp.json(m);
        });
        StubHttp.route("/vcs/imageCode.htm", Passport::imageCode);
    }

    /** Adds (or returns) the account with that user name; member numbers are given in order. */
    public static synchronized Account addAccount(String username, String nick) {
        return ACCOUNTS.computeIfAbsent(username,
                u -> new Account(u, String.valueOf(7000000001L + ACCOUNTS.size()), nick));
    }

    /** The code the image fetched for that uuid shows (null when none was fetched or it was used). */
    public static String code(String uuid) {
        return CODES.get(uuid);
    }

    public static Account account(String username) {
        return ACCOUNTS.get(username);
    }

    /** The member with that member number, or null. */
    public static Account member(String custNum) {
        for (Account a : ACCOUNTS.values()) {
            if (a.custNum.equals(custNum)) {
                return a;
            }
        }
        return null;
    }

    /** Every member the passport knows. */
    public static List<Account> members() {
        return new ArrayList<>(ACCOUNTS.values());
    }

    /** The member a sign-in ticket (the TGC value) was issued to, or null. */
    public static Account ticket(String tgc) {
        return tgc == null ? null : TICKETS.get(tgc);
    }

    /** The member a request's TGC cookie was issued to, or null when it is not signed in. */
    public static Account user(StubHttp.Req req) {
        String tgc = req.cookies.get("TGC");
        return tgc == null ? null : TICKETS.get(tgc);
    }

    private static StubHttp.Reply login(StubHttp.Req req) {
        Map<String, String> p = req.params();
        String rMe = req.cookies.containsKey("ids_r_me") ? req.cookies.get("ids_r_me") : p.get("ids_r_me");
        Account account = REMEMBERED.get(String.valueOf(rMe));
        // the remembered member, unless the form names another account
        String username = p.get("username");
        if (account != null && (username == null || username.isEmpty() || username.equals(account.username))) {
            return signIn(account, p);
        }
        account = ACCOUNTS.get(String.valueOf(p.get("username")));
        if (account == null) {
            return refuse("unknownUsername", "该账户不存在", 0, false);
        }
        synchronized (account) {
            if (account.failures >= MAX_TRIES) {
                return refuse("lockedBySystem", "账户已锁定", 0, false);
            }
            boolean needCode = account.failures >= TRIES_BEFORE_CODE;
            if (needCode) {
                String code = p.get("verifyCode");
                if (code == null || code.isEmpty()) {
                    return refuse("needVerifyCode", "请输入验证码", MAX_TRIES - account.failures, true);
                }
                if (!code.equalsIgnoreCase(CODES.remove(String.valueOf(p.get("uuid"))))) {
                    return refuse("badVerifyCode", "验证码错误", MAX_TRIES - account.failures, true);
                }
            }
            String password = p.get("password2");
            if (password == null || password.isEmpty()
                    || account.password != null && !account.password.equals(decrypt(password))) {
                account.failures++;
                if (account.failures >= MAX_TRIES) {
                    return refuse("lockedBySystem", "账户已锁定", 0, false);
                }
                return refuse("badPassword.msg1", "密码错误", MAX_TRIES - account.failures,
                        account.failures >= TRIES_BEFORE_CODE);
            }
            account.failures = 0;
        }
        return signIn(account, p);
    }

    /** The RSA-encrypted text decrypted with the private key, or null when it is not such a text. */
    private static String decrypt(String base64) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, KEYS.getPrivate());
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static StubHttp.Reply signIn(Account account, Map<String, String> p) {
        String tgc = UUID.randomUUID().toString().replace("-", "");
        TICKETS.put(tgc, account);
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("userInfo", account.userInfo());
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("retCode", "0");
        m.put("retMsg", "");
        m.put("res_code", 0);
        m.put("data", Collections.singletonList(info));
        StubHttp.Reply reply = StubHttp.json(m).cookie("TGC", tgc).cookie("custno", account.custNum);
        if ("true".equals(p.get("rememberMe"))) {
            String rMe = UUID.randomUUID().toString().replace("-", "");
            REMEMBERED.put(rMe, account);
            reply.cookie("ids_r_me", rMe);
        }
        return reply;
    }

    private static StubHttp.Reply refuse(String errorCode, String message, int remainTimes, boolean needVerifyCode) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("retCode", "1");
        m.put("retMsg", message);
        m.put("res_code", -1);
        m.put("res_message", message);
        m.put("errorCode", errorCode);
        m.put("remainTimes", remainTimes);
        m.put("needVerifyCode", needVerifyCode);
        return StubHttp.json(m);
    }

    private static StubHttp.Reply logout(StubHttp.Req req) {
        String tgc = req.cookies.get("TGC");
        if (tgc != null) {
            TICKETS.remove(tgc);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("retCode", "0");
        m.put("retMsg", "");
        m.put("success", true);
        return StubHttp.json(m)
                .header("Set-Cookie", "TGC=; Path=/; Max-Age=0")
                .header("Set-Cookie", "custno=; Path=/; Max-Age=0");
    }

    /** A new four-digit code for the uuid, as a PNG drawn with seven-segment digits. */
    private static StubHttp.Reply imageCode(StubHttp.Req req) throws Exception {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            code.append(RANDOM.nextInt(10));
        }
        CODES.put(String.valueOf(req.param("uuid")), code.toString());
        BufferedImage image = new BufferedImage(88, 36, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 88, 36);
        g.setColor(new Color(0x20, 0x40, 0x90));
        for (int i = 0; i < 4; i++) {
            drawDigit(g, code.charAt(i) - '0', 6 + i * 20, 5);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        StubHttp.Reply reply = new StubHttp.Reply();
        reply.contentType = "image/png";
        reply.body = out.toByteArray();
        return reply;
    }

    /** Segments a-g of each digit, as bits 0-6. */
    private static final int[] SEGMENTS = {0x3f, 0x06, 0x5b, 0x4f, 0x66, 0x6d, 0x7d, 0x07, 0x7f, 0x6f};

    private static void drawDigit(Graphics2D g, int digit, int x, int y) {
        int w = 12;
        int h = 12;
        int t = 3;
        int[][] rects = {
                {x, y, w, t}, {x + w - t, y, t, h}, {x + w - t, y + h, t, h}, {x, y + 2 * h - t, w, t},
                {x, y + h, t, h}, {x, y, t, h}, {x, y + h - 1, w, t}};
        List<int[]> on = new ArrayList<>();
        for (int s = 0; s < 7; s++) {
            if ((SEGMENTS[digit] & (1 << s)) != 0) {
                on.add(rects[s]);
            }
        }
        for (int[] r : on) {
            g.fillRect(r[0], r[1], r[2], r[3]);
        }
    }
}
