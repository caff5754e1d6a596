package com.mivaro.mobile.im;

import static com.mivaro.mobile.im.ImTestSupport.await;
import static com.mivaro.mobile.im.ImTestSupport.count;
import static com.mivaro.mobile.im.ImTestSupport.login;
import static com.mivaro.mobile.im.ImTestSupport.newUser;
import static com.mivaro.mobile.im.ImTestSupport.notices;
import static com.mivaro.mobile.im.ImTestSupport.server;
import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.mivaro.mobile.im.control.ContactController;
import com.mivaro.mobile.push.ex.ConnectExceptionListener;
import com.mivaro.mobile.push.packet.Packet;
import com.mivaro.mobile.push.tcp.TcpConnection;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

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

    /** The push connection's states, each with whether the connection was up when it came. */
    private static List<String> states(final TcpConnection connection) {
        final List<String> states = new CopyOnWriteArrayList<>();
        connection.setConnectionExceptionListener(new ConnectExceptionListener() {
            @Override
            public void onNetConnectState(int state, Bundle bundle) {
                states.add(state + (connection.isConnected() ? " up" : " down"));
            }

            @Override
            public void onMessageSendFail(Packet packet) {
            }
        });
        return states;
    }

    /** Signing in as someone else over a live connection reports the old one closed before the new one comes up. */
    @Test
    public void switchingUserReportsTheCloseBeforeReconnecting() throws Exception {
        String me = newUser();
        String next = newUser();
        TcpConnection connection = new TcpConnection();
        List<String> states = states(connection);
        connection.connect("127.0.0.1", ImTestSupport.port, me, ImTestSupport.token(me), "1", "{}");
        await(() -> states.size() == 1);
        connection.connect("127.0.0.1", ImTestSupport.port, next, ImTestSupport.token(next), "1", "{}");
        await(() -> states.size() == 3);
        assertEquals(Arrays.asList("0 up", "4 down", "0 up"), states);
        connection.closeConnect();
    }

    /** A close with no connection open is forgotten: a later connection that drops is reported as dropped. */
    @Test
    public void dropAfterAnEarlyCloseIsReported() throws Exception {
        String me = newUser();
        TcpConnection connection = new TcpConnection();
        List<String> states = states(connection);
        connection.closeConnect();
        connection.connect("127.0.0.1", ImTestSupport.port, me, ImTestSupport.token(me), "1", "{}");
        await(() -> states.size() == 1);
        server.drop(me);
        await(() -> states.contains("4 down"));
        assertEquals(Arrays.asList("0 up", "1 down", "4 down"), states);
    }
}
