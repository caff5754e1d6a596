/*
 * Robolectric tests that send the app's params through Volley and OkHttp to a local StubHttp
 * server with Passport installed. They check the parsed results, the copied tags, what the server
 * received and how the cookie jar changes. Several things are shared across tests: the lazily
 * built static queue, the CookieJarManager singleton jar, and the server's request log. The tests
 * clear or search these to stay independent of one another. The server must be started before any
 * send.
 */
package com.android.volley.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.activity.DefaultApplication;
import com.android.volley.cookie.CookieJarManager;
import com.android.volley.pojos.params.IParams;
import com.android.volley.pojos.params.JPostParams;
import com.android.volley.pojos.parser.IParser;
import com.android.volley.pojos.result.IResult;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.Volley;
import com.mivaro.football.logic.discovery.entity.request.UserInfoReqParam;
import com.mivaro.football.logic.discovery.entity.request.UserInfoReqResult;
import com.mivaro.football.logic.mine.entity.request.LogoutParams;
import com.mivaro.football.logic.mine.entity.request.LogoutResult;
import com.mivaro.football.logic.mine.entity.request.VertifyParams;
import com.mivaro.football.logic.mine.entity.request.VertifyResult;
import com.mivaro.framework.utils.FUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.OkHttpClient;
import stubs.Passport;
import stubs.StubHttp;
import stubs.im.ImProfiles;

/**
 * Params go out as the app's loader sends them (GET query, POST form or JSON) through
 * SuningRequest on an OkHttpStack that shares the app's cookie jar; replies come back parsed by
 * the params' parser with the tags copied on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DefaultApplication.class)
public class SuningRequestTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once for the class, so the request log keeps requests from every test run so far.
        StubHttp.start();
        Passport.install();
    }

    /** The passport form, as the login screen's LoginParams sends it. */
    public static class SignInParams extends JPostParams {
        /**
         * The field names become the form field names, because send maps these fields with
         * object2Map.
         */
        public String username;
        public String password2;

        SignInParams(String username, String password2) {
            this.username = username;
            this.password2 = password2;
        }

        @Override
        public String getAction() {
            return "/ids/login";
        }

        @Override
        public Class<? extends IResult> getResultClass() {
            return BaseResult.class;
        }

        @Override
        public boolean isJson() {
            // false makes send post a form body built from getParams instead of a JSON body.
            return false;
        }
    }

    @Test
    public void getAndPostComeBackParsedWithTags() throws Exception {
        VertifyParams get = new VertifyParams();
        get.username = Passport.DEFAULT_USER;
        get.setTag("vertify");
        get.setTag2(7);
        VertifyResult vertify = (VertifyResult) send(get);
        assertEquals("0", vertify.retCode);
        assertFalse(vertify.needVerifyCode);
        assertEquals("vertify", vertify.getTag());
        assertEquals(7, vertify.getTag2());
        // GET params travel in the query string, so the check reads the query and not the body.
        assertEquals(Passport.DEFAULT_USER, lastRequest("/ids/").query.get("username"));

        LogoutParams post = new LogoutParams();
        post.jsonViewType = "true";
        post.setTag2("logout");
        LogoutResult logout = (LogoutResult) send(post);
        assertTrue(logout.success);
        assertEquals("logout", logout.getTag2());
        // A POST carries its params in the form body, which params() reads.
        assertEquals("true", lastRequest("/ids/").params().get("jsonViewType"));
    }

    @Test
    public void signInPutsTicketAndMemberIntoTheJarAndSignOutTakesThemOut() throws Exception {
        // The jar is emptied first, so a sign-in left over from an earlier test cannot hide the
        // refusal.
        CookieJarManager.getInstance().clearCookieStore();
        BaseResult refused = (BaseResult) send(new SignInParams("nobody", "x"));
        assertEquals("1", refused.retCode);
        // The helper returns "" when the cookie is missing, so this checks that no ticket was set.
        assertEquals("", cookie("TGC"));

        BaseResult signedIn = (BaseResult) send(new SignInParams(Passport.DEFAULT_USER, "cipher"));
        assertEquals("0", signedIn.retCode);
        assertEquals(Passport.account(Passport.DEFAULT_USER).custNum, cookie("custno"));
        assertFalse(cookie("TGC").isEmpty());
        // the device cookie the loader adds goes out beside the jar's cookies
        assertEquals("dev-1", lastRequest("/ids/").cookies.get("_device_session_id"));

        send(new LogoutParams());
        // The logout request still carries the ticket; only the reply removes it from the jar.
        assertTrue(lastRequest("/ids/").cookies.containsKey("TGC"));
        assertEquals("", cookie("TGC"));
        assertEquals("", cookie("custno"));
    }

    @Test
    public void memberInfoLookupReturnsTheMembers() throws Exception {
        ImProfiles.install();
        // Adds an account at run time; the lookup sends its custNum and expects the nick back.
        Passport.Account member = Passport.addAccount("13800000301", "中卫老何");
        UserInfoReqParam lookup = new UserInfoReqParam();
        lookup.custNum = Collections.singletonList(member.custNum);
        UserInfoReqResult found = (UserInfoReqResult) send(lookup);
        assertEquals("0", found.retCode);
        assertEquals("中卫老何", found.data.get(0).userInfo.nick);
    }

    /**
     * Returns the value of the first cookie in the jar with this name, or "" when there is none,
     * so "" also matches a cookie whose value is empty.
     */
    private static String cookie(String name) {
        for (Cookie c : CookieJarManager.getCookieJar().getCookieStore().getAllCookie()) {
            if (c.name().equals(name)) {
                return c.value();
            }
        }
        return "";
    }

    /** The last request on a path (other tests' background uploads share the server). */
    private static StubHttp.Req lastRequest(String path) {
        // Searching from the end makes the newest match win. The match is on a path prefix, so
        // "/ids/" matches "/ids/login" and other paths. Returns null when nothing matched, and the
        // callers then fail on the dereference.
        java.util.List<StubHttp.Req> log = StubHttp.log();
        for (int i = log.size() - 1; i >= 0; i--) {
            if (log.get(i).path.startsWith(path)) {
                return log.get(i);
            }
        }
        return null;
    }

    /**
     * Created on the first send and reused, so every test shares one OkHttp client wired to the
     * singleton cookie jar.
     */
    private static RequestQueue sQueue;

    /** Sends the params the way the app's AsyncDataLoader.execute does, and parses the reply. */
    private static IResult send(final IParams params) throws Exception {
        if (sQueue == null) {
            sQueue = Volley.newRequestQueue(RuntimeEnvironment.getApplication(), new OkHttpStack(
                    new OkHttpClient.Builder().cookieJar(CookieJarManager.getCookieJar())));
        }
        String url = StubHttp.base() + params.getAction();
        // GET params are appended to the URL; other methods send them through getParams or getBody
        // below.
        if (params.getDoType() == IParams.DO_GET) {
            url = FUtils.params2UrlExludeAction(url, params).toString();
        }
        RequestFuture<String> future = RequestFuture.newFuture();
        SuningRequest req = new SuningRequest(params.getDoType(), url, future, future) {
            @Override
            protected Map<String, String> getParams() {
                return FUtils.object2Map(params);
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                // JSON params replace Volley's form encoding of getParams with their JSON text.
                return params.isJson() ? FUtils.object2JSON(params).getBytes() : super.getBody();
            }

            @Override
            public String getBodyContentType() {
                return params.isJson() ? "application/json; charset=utf-8" : super.getBodyContentType();
            }
        };
        // Added per request, so it goes out next to whatever the jar holds.
        req.addCookieByDomain("_device_session_id", "dev-1");
        sQueue.add(req);
        // Volley delivers responses through the main looper, so the loop pumps it. The wait lasts
        // up to 30 s; after that, future.get with a zero wait throws and the test fails.
        long end = System.currentTimeMillis() + 30000;
        while (!future.isDone() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
        // Parsing follows the loader's order: first the result class, then the raw reply, then the
        // tags copied from the params.
        IParser parser = params.getParser();
        parser.setResultClass(params.getResultClass());
        parser.setResult(future.get(0, TimeUnit.MILLISECONDS));
        IResult result = parser.getParseResult();
        result.setTag(params.getTag());
        result.setTag2(params.getTag2());
        return result;
    }
}
