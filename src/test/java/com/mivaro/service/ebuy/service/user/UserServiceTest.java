/*
 * Registers a passport account with three receivers. It then drives UserService through a refused
 * login, a successful login, user info and receiver queries, a restart that signs in again from
 * the stored login, and a logout. An Events subscriber on the event bus records each UserEvent
 * type so the order of notifications can be checked at the end. The second test starts from an
 * expired remembered-login cookie and waits for the service to sign out.
 */
package com.mivaro.service.ebuy.service.user;

import static com.mivaro.service.ebuy.EbuyServers.await;
import static com.mivaro.service.ebuy.EbuyServers.awaitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.sastatistics.StatisticsProcessor;
import com.mivaro.service.ebuy.EbuyServers;
import com.mivaro.service.ebuy.SNApplication;
import com.mivaro.service.ebuy.service.base.event.EventBusProvider;
import com.mivaro.service.ebuy.service.base.event.EventBusSubscriber;
import com.mivaro.service.ebuy.service.base.event.UserEvent;
import com.mivaro.service.ebuy.service.user.model.SNReceiver;
import com.mivaro.service.ebuy.service.user.model.UserInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.HttpCookie;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import stubs.Passport;
import stubs.ebuy.Members;

/** Login with its refusals, user info and receivers, the login kept across a restart, logout. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SNApplication.class)
public class UserServiceTest {
    private static final String ACCOUNT = "13900000009";

    @BeforeClass
    public static void servers() throws Exception {
        EbuyServers.start();
        String custNum = Passport.addAccount(ACCOUNT, "买家").custNum;
        // Three receivers are added but the query below returns only one. The list the service
        // gives back is therefore narrower than what Members holds.
        Members.addReceiver(custNum, "2", "张三", "13900000009", "100", "9173", "11365", "中山路1号");
        Members.addReceiver(custNum, "2", "李四", "", "100", "9173", "11365", "中山路2号");
        Members.addReceiver(custNum, "1", "王五", "13900000008", "100", "9173", "11365", "中山路3号");
    }

    public static class Events implements EventBusSubscriber {
        /**
         * Kept in delivery order, so the final comparison checks the sequence of events and not
         * only their count.
         */
        final List<Integer> types = new ArrayList<>();

        public void onEvent(UserEvent event) {
            types.add(event.getEventType());
        }
    }

    /**
     * Passes true to force a query, then waits for onQuerySuccess. onQueryFail is ignored, so a
     * failure surfaces as await's "no answer" timeout rather than as the error code.
     */
    private static UserInfo userInfo(UserService user) throws Exception {
        final AtomicReference<UserInfo> info = new AtomicReference<>();
        user.queryUserInfo(true, new UserService.QueryUserInfoCallback() {
            @Override
            public void onQuerySuccess(UserInfo userInfo) {
                info.set(userInfo);
            }

            @Override
            public void onQueryFail(int errorCode, String errorMessage) {
            }
        });
        return await(info);
    }

    @Test
    public void loginUserInfoReceiversAutoLoginAndLogout() throws Exception {
        SNApplication app = (SNApplication) RuntimeEnvironment.getApplication();
        SuningCaller.getInstance().removeAllCookies();
        StatisticsProcessor.init();
        Events events = new Events();
        EventBusProvider.register(events);
        UserService user = new UserService();
        user.onApplicationCreate(app);

        final AtomicReference<Bundle> refused = new AtomicReference<>();
        // The refusal comes through the same callback with a bundle. Its loginFailType and
        // loginFailRemainTimes keys are read below.
        user.login(ACCOUNT, "", "", "", (success, bundle) -> refused.set(bundle));
        assertEquals(UserService.LOGIN_FAIL_BAD_PASSWORD, await(refused).getInt("loginFailType"));
        assertEquals(4, refused.get().getInt("loginFailRemainTimes"));

        final AtomicReference<Boolean> loggedIn = new AtomicReference<>();
        user.login(ACCOUNT, "secret", "encrypted", "", (success, bundle) -> loggedIn.set(success));
        assertTrue(await(loggedIn));
        assertEquals(Passport.account(ACCOUNT).custNum, userInfo(user).custNum);

        final AtomicReference<List<SNReceiver>> receivers = new AtomicReference<>();
        user.queryReceiverList(true, new UserService.QueryReceiverListCallback() {
            @Override
            public void onQuerySuccess(List<SNReceiver> receiverList) {
                receivers.set(receiverList);
            }

            @Override
            public void onQueryFail(int errorCode, String errorMessage) {
            }
        });
        assertEquals(1, await(receivers).size());
        assertEquals("张三", receivers.get().get(0).name);

        // a restart: the session cookies are gone, the stored login signs in again
        SuningCaller.getInstance().removeAllCookies();
        // A fresh UserService is created rather than reused. Both instances post to the one bus,
        // so their events collect in the same list.
        UserService restarted = new UserService();
        restarted.onApplicationCreate(app);
        // Two events are the first login and the automatic one after the restart. Waiting for both
        // ensures the restarted service is logged in before its user info is read.
        awaitUntil(() -> events.types.size() == 2);
        assertEquals(Passport.account(ACCOUNT).custNum, userInfo(restarted).custNum);

        final AtomicReference<Boolean> loggedOut = new AtomicReference<>();
        restarted.logout(success -> loggedOut.set(success));
        assertTrue(await(loggedOut));
        assertFalse(restarted.isLogin());
        // There are exactly two logins and one logout, so the refused login posted no event.
        assertEquals(Arrays.asList(UserEvent.TYPE_LOGIN, UserEvent.TYPE_LOGIN, UserEvent.TYPE_LOGOUT), events.types);
        // Unregistering stops this subscriber from collecting events from later tests in the same
        // run.
        EventBusProvider.unregister(events);
    }

    @Test
    public void refusedAutoLoginSignsOut() throws Exception {
        // Starting with no cookies means the only remembered login is the one added below.
        SuningCaller.getInstance().removeAllCookies();
        // a remembered login that the passport no longer knows, as after it expired
        SuningCaller.getInstance().addCookie(new URI(SuningUrl.PASSPORT_SUNING_COM + "ids/login"),
                new HttpCookie("ids_r_me", "expired"));
        UserService user = new UserService();
        user.onApplicationCreate((SNApplication) RuntimeEnvironment.getApplication());
        // isLogin() is true right after onApplicationCreate, before the passport has refused the
        // remembered cookie. awaitUntil then waits for that refusal to turn it false.
        assertTrue(user.isLogin());
        awaitUntil(() -> !user.isLogin());
    }
}
