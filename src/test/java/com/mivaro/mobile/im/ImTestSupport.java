package com.mivaro.mobile.im;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import com.mivaro.mobile.Common;
import com.mivaro.mobile.Configurations;
import com.mivaro.mobile.im.control.LocalFileManager;
import com.mivaro.mobile.im.database.DatabaseManager;
import com.mivaro.mobile.im.entity.ClientParams;
import com.mivaro.mobile.im.protocol.Ids;
import com.mivaro.mobile.notify.BaseHandler;
import com.mivaro.mobile.notify.HandleListener;
import com.mivaro.mobile.notify.HandleManager;
import com.mivaro.mobile.pushapi.CoreService;
import com.mivaro.mobile.pushapi.IClient;
import com.mivaro.mobile.pushapi.IService;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.Phone;
import stubs.StubHttp;
import stubs.im.ImFileServer;
import stubs.im.ImProfiles;
import stubs.im.ImServer;

/**
 * Test support for the IM SDK: the stand-in servers, a sign-in the way the app makes it after its
 * login (InitLoader.initLoader + initLoaderParams, with CoreService created and its binder served
 * to bindService as Android would), and a second device: another CoreService driven through its
 * IService binder, as a second phone would be.
 */
final class ImTestSupport {

    static ImServer server;
    static int port;

    private ImTestSupport() {
    }

    static synchronized void startServers() throws Exception {
        if (System.getProperty("imlog") != null) {
            ShadowLog.stream = System.out;
        }
        StubHttp.start();
        ImFileServer.install();
        ImProfiles.install();
        server = ImServer.install();
        port = server.port();
    }

    private static int users;

    /** A new account on the IM server (its token is "t" + its id), so tests share no state. */
    static synchronized String newUser() {
        String id = "u" + (++users);
        ImServer.account(id, token(id));
        return id;
    }

    static String token(String userId) {
        return "t" + userId;
    }

    /** Signs the app in as the user, as the app does after its login, and waits for status 0. */
    static void login(String userId) throws Exception {
        connect(userId, token(userId));
        await(() -> BeepManager.getInstance().getConnectStatus() == 0);
    }

    /** What the app does after its login, without waiting for the result. */
    static void connect(String userId, String token) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the phone as the start prepares it (CoreService served to bindService as Android binds it)
        Phone.prepare();
        // InitLoader.initLoader (the Application)
        Configurations.setApplication(app);
        // InitLoader.initLoaderParams(context, token, userId, serverIp, serverPort, "1")
        CacheData.setClientUserId(userId);
        CacheData.setClientToken(token);
        Common.REQUEST_HOST_URL = StubHttp.base();
        DatabaseManager.getInstance().open();
        LocalFileManager.getInstance().createFile(userId);
        ClientParams params = new ClientParams();
        params.setToken(token);
        params.setUserId(userId);
        params.setServerIp("127.0.0.1");
        params.setServerPort(port);
        params.setResource("1");
        BeepManager.getInstance().connect(app, params);
    }

    /** InitLoader.processLogout; CoreService is destroyed once stopService was asked, as Android would. */
    static void logout() {
        Application app = RuntimeEnvironment.getApplication();
        Configurations.close(app);
        Phone.stopped();
        idle();
    }

    /** The "what" codes the SDK posts on its bus (HandleManager) from now on. */
    static List<Integer> notices() {
        final List<Integer> whats = new CopyOnWriteArrayList<>();
        final BaseHandler handler = new BaseHandler(new android.os.Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                whats.add(msg.what);
                return true;
            }
        });
        HandleManager.getInstance().registerNotice(new HandleListener() {
            @Override
            public BaseHandler getCurrentHandler() {
                return handler;
            }

            @Override
            public List<String> getNotifyAction() {
                return null;
            }

            @Override
            public boolean handleMessage(Message msg) {
                return false;
            }
        });
        return whats;
    }

    static int count(List<Integer> whats, int what) {
        int n = 0;
        for (Integer w : whats) {
            if (w == what) {
                n++;
            }
        }
        return n;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper (and its clock) forward. */
    static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits for the condition, running the main looper meanwhile; 30 s only bound a failure on a loaded machine. */
    static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 30 s");
            }
            Thread.sleep(20);
        }
    }

    /** A second device signed in as another user: its own CoreService, driven through IService. */
    static final class Peer extends IClient.Stub {
        final List<String[]> packets = new CopyOnWriteArrayList<>();
        final List<Integer> statuses = new CopyOnWriteArrayList<>();
        private final ServiceController<CoreService> service;
        private final IService binder;

        Peer(String userId) throws Exception {
            service = Robolectric.buildService(CoreService.class).create();
            binder = IService.Stub.asInterface(service.get().onBind(null));
            binder.setClient(this);
            binder.connect("127.0.0.1", port, userId, token(userId), "1", "{}", "");
            await(() -> statuses.contains(0));
        }

        @Override
        public void recvPacket(String id, String opCode, String body) {
            packets.add(new String[] {id, opCode, body});
        }

        @Override
        public void recvStatus(int status, Bundle bundle) {
            statuses.add(status);
        }

        /** Sends a request packet; returns its id. */
        String send(String opCode, String body) throws Exception {
            String id = Ids.newId();
            binder.sendPacket(id, opCode, body);
            return id;
        }

        /** The bodies received with the op code. */
        List<JSONObject> received(String opCode) throws Exception {
            List<JSONObject> out = new CopyOnWriteArrayList<>();
            for (String[] p : packets) {
                if (p[1].equals(opCode)) {
                    out.add(new JSONObject(p[2]));
                }
            }
            return out;
        }

        void close() {
            service.destroy();
        }
    }
}
