/*
 * Resolves a host through InetAddress and returns a one-line summary of the form "DNS host: addr
 * addr (Nms)". Each address found is also appended to the caller's list. Only the lazy creation of
 * the shared instance is synchronized.
 */
package com.mivaro.statistics.tools.netcheck;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

/**
 * 网络诊断的DNS解析：返回解析结果的文字说明，并把解析出的地址放入列表
 */
public final class DataSource {
    private static DataSource instance;

    public static synchronized DataSource getInstance() {
        if (instance == null) {
            instance = new DataSource();
        }
        return instance;
    }

    public String resolve(String host, List out) {
        long start = System.currentTimeMillis();
        StringBuilder sb = new StringBuilder("DNS ").append(host).append(":");
        try {
            InetAddress[] addresses = InetAddress.getAllByName(host);
            for (InetAddress address : addresses) {
                out.add(address);
                sb.append(" ").append(address.getHostAddress());
            }
        } catch (UnknownHostException e) {
            sb.append(" unknown host");
        }
        sb.append(" (").append(System.currentTimeMillis() - start).append("ms)");
        return sb.toString();
    }
}
