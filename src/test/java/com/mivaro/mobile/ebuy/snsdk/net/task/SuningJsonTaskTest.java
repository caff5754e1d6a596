/*
 * Runs live-room tasks against a stub server and checks which cookies they send and the thread
 * that delivers their results. Setup points the follow URLs at the stub. The follow test signs in
 * with an OkHttp client on CookieJarManager's jar, then copies the cookies into SuningCaller. It
 * expects follow calls to succeed while signed in and to fail once the cookies are removed. run
 * attaches a listener and executes the task. It then pumps the main looper until a result arrives
 * and checks that the result came on the main looper with the task stopped.
 */
package com.mivaro.mobile.ebuy.snsdk.net.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.android.volley.activity.DefaultApplication;
import com.android.volley.cookie.CookieJarManager;
import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.snlive.requests.AddCancelFollowTask;
import com.mivaro.mobile.snlive.requests.CheckIsFollowTask;
import com.mivaro.mobile.snlive.requests.GetCouponTask;
import com.mivaro.mobile.snlive.utils.Constants;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import okhttp3.Cookie;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import stubs.Follows;
import stubs.Passport;
import stubs.StubHttp;

/**
 * The live room's tasks run through SuningJsonTask with the sign-in cookies the login screen
 * copies into SuningCaller, and hand their results to the listener on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DefaultApplication.class)
public class SuningJsonTaskTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubHttp.start();
        Passport.install();
        Follows.install();
        // The follow URLs are static fields, rewritten in place to point at the stub.
        Constants.ADD_FOLLOW = local(Constants.ADD_FOLLOW);
        Constants.IS_FOLLOW = local(Constants.IS_FOLLOW);
    }

    private static String local(String url) {
        return StubHttp.base() + url.substring(url.indexOf('/', url.indexOf("//") + 2));
    }

    @Test
    public void followTaskSendsSignInCookiesAndDeliversOnMainThread() throws Exception {
        // Signs in through the stub passport using the app's cookie jar, so the sign-in cookies
        // land in CookieJarManager's store; closing the body releases the response.
        new OkHttpClient.Builder().cookieJar(CookieJarManager.getCookieJar()).build().newCall(new Request.Builder()
                .url(StubHttp.base() + "/ids/login")
                .post(new FormBody.Builder().add("username", Passport.DEFAULT_USER).add("password2", "c").build())
                .build()).execute().body().close();
        // as LoginActivity does after a sign-in
        SuningCaller.getInstance().removeAllCookies();
        // Each stored cookie is copied by name, value and domain after SuningCaller's earlier
        // cookies were removed.
        for (Cookie cookie : CookieJarManager.getCookieJar().getCookieStore().getAllCookie()) {
            SuningCaller.getInstance().addPublicCookie(cookie.name(), cookie.value(), cookie.domain());
        }

        assertTrue(run(new AddCancelFollowTask("anchor-9", true)).isSuccess());
        assertTrue(run(new CheckIsFollowTask("anchor-9")).isSuccess());

        // With the cookies gone, the same check fails, which shows that success depended on the
        // copied sign-in cookies.
        SuningCaller.getInstance().removeAllCookies();
        assertFalse(run(new CheckIsFollowTask("anchor-9")).isSuccess());
    }

    @Test
    public void failedRequestWhoseTaskGivesNoResultStillDeliversAFailedOne() throws Exception {
        // The stub serves no route at this path, so the request fails; the listener must still
        // receive a failed result carrying an error message.
        Constants.GET_COUPON = StubHttp.base() + "/no-route/anchor/receiveCoupon.api";
        SuningNetResult result = run(new GetCouponTask("no-such-activity", "a", "r"));
        assertFalse(result.isSuccess());
        assertNotNull(result.getErrorMessage());
    }

    private static SuningNetResult run(SuningJsonTask task) throws InterruptedException {
        // One-element arrays let the anonymous listener record the result and the looper it ran
        // on.
        final SuningNetResult[] delivered = new SuningNetResult[1];
        final Looper[] on = new Looper[1];
        task.setOnResultListener(new SuningNetTask.OnResultListener() {
            @Override
            public <T> void onResult(SuningNetTask<T> t, SuningNetResult result) {
                delivered[0] = result;
                on[0] = Looper.myLooper();
            }
        });
        task.execute();
        long end = System.currentTimeMillis() + 30000;
        // Polls for up to 30 seconds, running main-looper tasks so a result posted to the main
        // thread can arrive. If none comes, on[0] stays null and assertSame fails.
        while (delivered[0] == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
        assertSame(Looper.getMainLooper(), on[0]);
        // By the time its result is delivered, the task must no longer report itself as running.
        assertFalse(task.isRunning());
        return delivered[0];
    }
}
