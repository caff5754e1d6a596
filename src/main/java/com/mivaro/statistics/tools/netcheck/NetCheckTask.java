/*
 * Runs one network diagnosis for the host of a failed HTTP entry and writes DNS, traceroute and
 * ping text into that entry. NetCheckTaskManager's worker thread calls run directly. Afterwards
 * the entry is handed to SNInstrumentation.SyncHttpList.
 */
package com.mivaro.statistics.tools.netcheck;

import android.content.Context;

import com.mivaro.statistics.beans.HttpInformationEntry;
import com.mivaro.statistics.tools.SNInstrumentation;
import com.mivaro.statistics.tools.StatisticsLog;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public final class NetCheckTask implements Runnable {
    private HttpInformationEntry entry;
    private Context context;
    private String host;
    private String taskId;

    public NetCheckTask(Context context, HttpInformationEntry entry, String host) {
        this.context = context;
        this.host = host;
        this.entry = entry;
    }

    public final void setTaskId(String id) {
        taskId = id;
    }

    @Override
    public final void run() {
        try {
            long time = System.currentTimeMillis();
            List dnslist = new ArrayList();
            // resolve fills dnslist as well as returning its text. When the list stays empty, the
            // system resolver is tried instead.
            String dnsValue = DataSource.getInstance().resolve(this.host, dnslist);
            this.entry.setDnsValue(dnsValue);
            InetAddress[] inetAddresses = new InetAddress[0];
            if (dnslist.size() > 0) {
                inetAddresses = (InetAddress[]) dnslist.toArray(new InetAddress[dnslist.size()]);
            } else {
                try {
                    inetAddresses = InetAddress.getAllByName(this.host);
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                }
            }
            // Traceroute runs over the resolved addresses, but ping is given the host name. Both
            // are skipped when no address is found.
            if (inetAddresses != null && inetAddresses.length > 0) {
                String values = TracerouteUtil.getInstance().runTraceroute(this.context, inetAddresses);
                this.entry.setTracerouteValue(values.trim());
                String pings = PingUtil.getInstance().ping(this.host);
                this.entry.setPingValue(pings.trim());
            }
            StatisticsLog.debug("net check task spend time: " + (System.currentTimeMillis() - time) + "ms, id: " + this.taskId);
            StatisticsLog.debug("\n" + this.entry.getDnsValue());
            StatisticsLog.debug("\n" + this.entry.getTracerouteValue());
            StatisticsLog.debug("\n" + this.entry.getPingValue());
        } catch (Exception e2) {
        }
        // This is reached even when the check throws an Exception, since that is swallowed, so the
        // entry is passed on with whatever fields were filled.
        SNInstrumentation.SyncHttpList(this.entry);
    }
}
