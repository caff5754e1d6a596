/*
 * Resolves names with OkHttp's system DNS and stamps dnsStart and dnsEnd on the traced entry of
 * the current request when there is one. If the lookup throws, dnsEnd is not written and the
 * exception propagates.
 */
package okhttp3;

import com.mivaro.statistics.beans.HttpInformationEntry;
import com.mivaro.statistics.tools.tracing.RequestTracker;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

/**
 * 系统DNS解析，为当前请求记录解析的开始与结束时间
 */
public final class SNDns implements Dns {

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        HttpInformationEntry entry = RequestTracker.current().getEntry();
        if (entry != null) {
            entry.dnsStart = System.currentTimeMillis();
        }
        List<InetAddress> addresses = Dns.SYSTEM.lookup(hostname);
        if (entry != null) {
            entry.dnsEnd = System.currentTimeMillis();
        }
        return addresses;
    }
}
