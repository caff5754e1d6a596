package com.mivaro.football.IM;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import com.mivaro.football.AppSession;
import com.mivaro.football.R;
import com.mivaro.football.logic.mine.activity.LoginActivity;
import com.mivaro.mobile.im.BeepManager;
import com.mivaro.mobile.im.beep.msgbody.TextMsg;
import com.mivaro.mobile.im.protocol.Ids;
import com.mivaro.mobile.pushapi.CoreService;
import com.mivaro.mobile.pushapi.IClient;
import com.mivaro.mobile.pushapi.IService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.Notices;
import stubs.Passport;
import stubs.Phone;
import stubs.StubHttp;
import stubs.im.ImFileServer;
import stubs.im.ImProfiles;
import stubs.im.ImServer;
import stubs.im.MemberSearch;
import stubs.im.SysNotices;
import stubs.mine.MineServer;

/**
 * Test support for the IM screens: the stand-in servers, a member signed in through the login
 * screen (which starts IM through LoginController and InitLoader, on the phone the start prepares:
 * CoreService served to bindService as Android would), and a second member on another device talking to the first.
 */
final class ImScreens {

    static ImServer server;
    private static int members;

    private ImScreens() {
    }

    static synchronized void start() throws Exception {
        StubHttp.start();
        Passport.install();
        Notices.install();
        SysNotices.install();
        MemberSearch.install();
        MineServer.install();
        ImProfiles.install();
        ImFileServer.install();
        server = ImServer.install();
    }

    /** A new member of the passport (any password signs in). */
    static synchronized Passport.Account member(String nick) {
        return Passport.addAccount("1390000" + String.format("%04d", ++members), nick);
    }

    /** Puts the contacts into the member's address book (synced by the app at sign-in). */
    static void contacts(Passport.Account me, Passport.Account... others) {
        for (Passport.Account o : others) {
            MineServer.addContact(me.custNum, o.custNum, "");
        }
    }

    /** Signs the member in on the login screen and waits until IM is connected. */
    static void signIn(Passport.Account me) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the statistics SDK the screens' clicks report to (App leaves its start to the host setting)
        com.mivaro.sastatistics.StatisticsProcessor.init().start(app);
        Phone.prepare();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.account)).setText(me.username);
        ((EditText) login.findViewById(R.id.password)).setText("secret12");
        login.findViewById(R.id.login_btn).performClick();
        await(() -> BeepManager.getInstance().getConnectStatus() == 0 && server.isOnline(me.custNum));
    }

    /** The app's sign-out (IM logout, the session cleared); CoreService ends once stopService was asked. */
    static void signOut() {
        Application app = RuntimeEnvironment.getApplication();
        com.mivaro.football.IM.utils.InitLoader.getInstance().processLogout(app);
        AppSession.logOut();
        Phone.stopped();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits up to 10 s for the condition, running the main looper (and its clock) meanwhile. */
    static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 10 s");
            }
            Thread.sleep(20);
        }
    }

    /** Another member's phone: its own CoreService, driven through IService. */
    static final class Peer extends IClient.Stub {
        final String id;
        final List<String[]> packets = new CopyOnWriteArrayList<>();
        final List<Integer> statuses = new CopyOnWriteArrayList<>();
        private final ServiceController<CoreService> service;
        private final IService binder;

        Peer(Passport.Account member) throws Exception {
            id = member.custNum;
            ImServer.account(id, "t" + id);
            service = Robolectric.buildService(CoreService.class).create();
            binder = IService.Stub.asInterface(service.get().onBind(null));
            binder.setClient(this);
            binder.connect("127.0.0.1", server.port(), id, "t" + id, "1", "{}", "");
            await(() -> statuses.contains(0));
        }

        @Override
        public void recvPacket(String packetId, String opCode, String body) {
            packets.add(new String[] {packetId, opCode, body});
        }

        @Override
        public void recvStatus(int status, Bundle bundle) {
            statuses.add(status);
        }

        /** Sends a text message to the member. */
        void say(String to, String text) throws Exception {
            String from = id + "@snfs/0";
            binder.sendPacket(Ids.newId(), "3001", new TextMsg(Ids.nextId(), from, to + "@snfs",
                    String.valueOf(System.currentTimeMillis()), from, "1", text).toJson());
        }

        /** The contents of the text messages this phone received. */
        List<String> heard() throws Exception {
            List<String> out = new CopyOnWriteArrayList<>();
            for (String[] p : packets) {
                if (p[1].equals("3001") || p[1].equals("3203")) {
                    org.json.JSONObject body = new org.json.JSONObject(p[2]);
                    org.json.JSONArray list = body.optJSONArray("messageList");
                    for (int i = 0; list != null && i < list.length(); i++) {
                        out.add(list.getJSONObject(i).optString("content"));
                    }
                    if (list == null) {
                        out.add(body.optString("content"));
                    }
                }
            }
            return out;
        }

        void close() {
            service.destroy();
        }
    }
}
