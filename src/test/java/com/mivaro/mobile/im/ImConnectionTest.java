package com.mivaro.mobile.im;

import static com.mivaro.mobile.im.ImTestSupport.await;
import static com.mivaro.mobile.im.ImTestSupport.count;
import static com.mivaro.mobile.im.ImTestSupport.login;
import static com.mivaro.mobile.im.ImTestSupport.newUser;
import static com.mivaro.mobile.im.ImTestSupport.notices;
import static com.mivaro.mobile.im.ImTestSupport.server;
import static org.junit.Assert.assertEquals;

import com.mivaro.mobile.im.control.ContactController;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** IM sign-in, connection states and reconnecting. */
@RunWith(RobolectricTestRunner.class)
public class ImConnectionTest {

    @BeforeClass
    public static void servers() throws Exception {
        ImTestSupport.startServers();
    }

    @After
    public void tearDown() {
        ImTestSupport.logout();
    }

    /** Signing in syncs, asks for the friend list, reports the device; the friends are stored and announced. */
    @Test
    public void signInSyncsAndStoresFriends() throws Exception {
        String me = newUser();
        String friend = newUser();
        server.befriend(me, friend);
        List<Integer> whats = notices();
        login(me);
        await(() -> server.received(me, "2001").size() == 1 && count(whats, 776) == 1);
        assertEquals(1, server.received(me, "9002").size());
        await(() -> ContactController.getInstance().getContacts(me).size() == 1);
        assertEquals(friend, ContactController.getInstance().getContacts(me).get(0).getId());
    }

    /** A wrong token reports an authentication failure; a login elsewhere kicks this one out. */
    @Test
    public void authFailureAndKick() throws Exception {
        String me = newUser();
        List<Integer> whats = notices();
        ImTestSupport.connect(me, "wrong");
        await(() -> count(whats, 1065) == 1);
        ImTestSupport.logout();
        login(me);
        List<Integer> after = notices();
        ImTestSupport.Peer other = new ImTestSupport.Peer(me);
        await(() -> count(after, 1064) == 1 && BeepManager.getInstance().getConnectStatus() == 1);
        other.close();
    }
}
