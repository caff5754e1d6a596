package com.mivaro.football.logic.biggie;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mivaro.football.R;
import com.mivaro.football.logic.biggie.adapter.LiveBroadCastAdapter;
import com.mivaro.football.logic.biggie.entity.result.LiveBroadCastListResult;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import stubs.StubHttp;
import stubs.mine.BiggieServer;

/**
 * D18 rule: the first row of the live hall shows the announcements; "提醒我" asks to be reminded
 * ("1"), and once the stand-in holds the reminder the button turns to "取消提醒" and asks for "0".
 */
@RunWith(RobolectricTestRunner.class)
public class LiveReminderTest {

    @BeforeClass
    public static void server() throws Exception {
        StubHttp.start();
        BiggieServer.install();
    }

    private static String http(String method, String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(StubHttp.base() + path).openConnection();
        c.setRequestMethod(method);
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            c.getOutputStream().write(form.getBytes("UTF-8"));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(StubHttp.readAll(in), "UTF-8");
        }
    }

    @Test
    public void announcementButtonTogglesTheReminder() throws Exception {
        String host = BiggieServer.makeBigShot("13911110018", "主播十八", "", false).custNum;
        long announceId = BiggieServer.announce(host, "周末德比预告", "2026-12-20 19:30:00");
        BiggieServer.addLive(host, "德比直播", true);
        LiveBroadCastListResult hall = StubHttp.GSON.fromJson(
                http("GET", "/sport/hall/videoList.api?page=1&pageSize=10", null), LiveBroadCastListResult.class);
        assertEquals(0, hall.result);

        final List<String> asked = new ArrayList<>();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView rv = new RecyclerView(activity);
        rv.setLayoutManager(new LinearLayoutManager(activity));
        LiveBroadCastAdapter adapter = new LiveBroadCastAdapter(activity, R.layout.item_live_broadcast_list,
                hall.data.videoList, new LiveBroadCastAdapter.BroadCastClickListener() {
            @Override
            public void broadcastClick(LiveBroadCastListResult.LiveBroadCastEntity.BroadCastEntity entity) {
            }

            @Override
            public void remindClick(String id, String status) {
                asked.add(id + ":" + status);
            }
        });
        applyStatus(hall, announceId);
        adapter.setAppointData(hall.data.appointmentList);
        rv.setAdapter(adapter);
        activity.setContentView(rv);
        ShadowLooper.idleMainLooper();

        TextView button = buttonOf(rv, announceId);
        assertEquals("提醒我", button.getText().toString());
        button.performClick();
        assertEquals(announceId + ":1", asked.get(0));

        http("POST", "/snfs-club/live/followRemind/save", "announceId=" + announceId + "&deviceToken=dev18&status=1");
        applyStatus(hall, announceId);
        adapter.notifyItemChanged(0);
        ShadowLooper.idleMainLooper();
        button = buttonOf(rv, announceId);
        assertEquals("取消提醒", button.getText().toString());
        button.performClick();
        assertEquals(announceId + ":0", asked.get(1));
    }

    /** As the live list does: the reminder status of the device, put on the announcement. */
    private static void applyStatus(LiveBroadCastListResult hall, long announceId) throws Exception {
        String status = http("POST", "/snfs-club/live/followRemind/statusList", "announceIds=" + announceId + "&deviceToken=dev18");
        for (LiveBroadCastListResult.LiveBroadCastEntity.AppointEntity a : hall.data.appointmentList) {
            if (a.id == announceId) {
                a.status = status.contains("\"status\":\"1\"") ? "1" : "0";
            }
        }
    }

    /** The reminder button of the announcement with that id in the first row. */
    private static TextView buttonOf(RecyclerView rv, long announceId) {
        android.widget.LinearLayout list = (android.widget.LinearLayout) rv.getChildAt(0).findViewById(R.id.appoint_layout);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.appoint_title)).getText().toString().equals("周末德比预告")) {
                return (TextView) row.findViewById(R.id.appoint_btn);
            }
        }
        throw new AssertionError("announcement " + announceId + " not shown");
    }
}
