/*
 * Sends event records for a module to a custom statistics processor at three stages: start,
 * success with a cost, and failure. Every public method ends in base, which builds one map with
 * the same seven keys each time and fills unused fields with 0 or empty strings. A failure first
 * resolves the host of eif to an IP address on a background thread and then submits the record.
 */
package com.mivaro.mobile.ebuy.snsdk.statistics;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.ebuy.snsdk.util.SuningUrlUtil;
import com.mivaro.statistics.CloudytraceStatisticsProcessor;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

public class BPSTools {
    /**
     * Status codes written under estatus: start is 1, success 2, failure 3.
     */
    private static final String STATUS_START = "1";
    private static final String STATUS_SUCCESS = "2";
    private static final String STATUS_FAIL = "3";


    /**
     * A start record has cost 0, and its interface, error and IP fields are all empty.
     */
    public static void start(final Context context, final String emodule,boolean control) {
        base(context, STATUS_START, emodule, 0, "", "", "", "",control);
    }

    /**
     * The overloads without control pass true, so the processor receives false as its last
     * argument.
     */
    public static void start(final Context context, final String emodule) {
        start(context, emodule,true);
    }

    public static void success(final Context context, final String emodule, final long ecost,boolean control) {
        base(context, STATUS_SUCCESS, emodule, ecost, "", "", "", "",control);
    }

    public static void success(final Context context, final String emodule, final long ecost) {
        success(context, emodule, ecost,true);
    }

    public static void fail(final Context context, final String emodule, final String eif, final String eerrcode, final String eerrdetail,final boolean control) {
        // Each call starts a new thread because InetAddress.getByName can block on a DNS lookup.
        // The record is submitted from that thread, so the caller returns at once.
        Thread thread = new Thread() {
            @Override
            public void run() {
                String host = null;
                // With an empty eif, host stays null and no host extraction is tried.
                if (!TextUtils.isEmpty(eif)) {
                    host = SuningUrlUtil.obtainHost(eif);
                }
                InetAddress addr = null;
                // An unknown host or a security denial is logged and leaves addr null, so the
                // record still goes out with an empty erouterip.
                try {
                    addr = InetAddress.getByName(host);
                } catch (UnknownHostException e) {
                    SuningLog.e("BPSTools", e);
                } catch (SecurityException e) {
                    SuningLog.e("BPSTools", e);
                }
                String erouterip = "";
                if (addr != null) {
                    erouterip = addr.getHostAddress();
                }
                // Keeps null out of the map for erouterip.
                if (erouterip == null) {
                    erouterip = "";
                }
                base(context, STATUS_FAIL, emodule, 0, eif, eerrcode, eerrdetail, erouterip,control);
            };
        };
        thread.start();
    }

    public static void fail(final Context context, final String emodule, final String eif, final String eerrcode, final String eerrdetail) {
        fail(context, emodule, eif, eerrcode, eerrdetail,true);
    }

    private static void base(final Context context, final String estatus, final String emodule, final long ecost, final String eif,
            final String eerrcode, final String eerrdetail, final String erouterip,boolean control) {
        // A new map is built for each record, and the keys are fixed, so every status has the same
        // schema.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("estatus", estatus);
        map.put("emodule", emodule);
        map.put("ecost", ecost);
        map.put("eif", eif);
        map.put("eerrcode", eerrcode);
        map.put("eerrdetail", eerrdetail);
        map.put("erouterip", erouterip);
        // The last argument is the inverse of control: true becomes false, and false becomes true.
        CloudytraceStatisticsProcessor.setCustomData("IPCC", "SNmobile4", map, (control? false:true));
    }
}
