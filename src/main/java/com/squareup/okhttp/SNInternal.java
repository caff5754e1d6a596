/*
 * Wraps another Internal and passes every call through to it, while timing connection setup for
 * the request that RequestTracker.current() is tracing. A pool miss in get marks connectStart.
 * Then apply marks secureConnStart just before TLS. Then put marks connectEnd, and secureConnEnd
 * if TLS began. Each field reads 0 while unset, so start times are written only once per entry and
 * the ends are only written after a start. When no entry is traced, calls still pass through and
 * nothing is timed.
 */
package com.squareup.okhttp;

import com.mivaro.statistics.beans.HttpInformationEntry;
import com.mivaro.statistics.tools.tracing.RequestTracker;
import com.squareup.okhttp.internal.Internal;
import com.squareup.okhttp.internal.InternalCache;
import com.squareup.okhttp.internal.RouteDatabase;
import com.squareup.okhttp.internal.http.StreamAllocation;
import com.squareup.okhttp.internal.io.RealConnection;

import java.net.MalformedURLException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLSocket;

/**
 * 替换OkHttp 2的Internal.instance，其余调用原样转交；记录新建连接、TLS握手的开始及连接建立完成的时间
 */
public final class SNInternal extends Internal {
    /**
     * The delegate that every override forwards to, so pooling, caching and call handling work as
     * they did before the wrapper.
     */
    private final Internal internal;

    public SNInternal(Internal internal) {
        this.internal = internal;
    }

    /**
     * May return null, and every caller checks for that and then skips timing.
     */
    private static HttpInformationEntry entry() {
        return RequestTracker.current().getEntry();
    }

    @Override
    public void addLenient(Headers.Builder builder, String line) {
        internal.addLenient(builder, line);
    }

    @Override
    public void addLenient(Headers.Builder builder, String name, String value) {
        internal.addLenient(builder, name, value);
    }

    @Override
    public void setCache(OkHttpClient client, InternalCache internalCache) {
        internal.setCache(client, internalCache);
    }

    @Override
    public InternalCache internalCache(OkHttpClient client) {
        return internal.internalCache(client);
    }

    /**
     * 连接池中没有可复用的连接时，随后建立新连接
     */
    @Override
    public RealConnection get(ConnectionPool pool, Address address, StreamAllocation streamAllocation) {
        RealConnection connection = internal.get(pool, address, streamAllocation);
        HttpInformationEntry entry = entry();
        // The zero check keeps the first start time when the same entry misses the pool again, so
        // the measured connect time covers every attempt.
        if (connection == null && entry != null && entry.connectStart == 0) {
            entry.connectStart = System.currentTimeMillis();
        }
        return connection;
    }

    /**
     * 新连接放入连接池
     */
    @Override
    public void put(ConnectionPool pool, RealConnection connection) {
        // The delegate runs first, so the end time is taken after the connection is in the pool.
        internal.put(pool, connection);
        HttpInformationEntry entry = entry();
        // connectStart > 0 means get saw a pool miss for this entry; without one, both end times
        // stay unset.
        if (entry != null && entry.connectStart > 0) {
            long now = System.currentTimeMillis();
            entry.connectEnd = now;
            // Plain HTTP connections never reach apply, so their secure fields both stay 0.
            if (entry.secureConnStart > 0) {
                entry.secureConnEnd = now;
            }
        }
    }

    @Override
    public boolean connectionBecameIdle(ConnectionPool pool, RealConnection connection) {
        return internal.connectionBecameIdle(pool, connection);
    }

    @Override
    public RouteDatabase routeDatabase(ConnectionPool connectionPool) {
        return internal.routeDatabase(connectionPool);
    }

    /**
     * TLS握手前调用
     */
    @Override
    public void apply(ConnectionSpec spec, SSLSocket sslSocket, boolean isFallback) {
        HttpInformationEntry entry = entry();
        // A fallback handshake calls apply again, with isFallback true, but the start is not
        // moved.
        if (entry != null && entry.secureConnStart == 0) {
            entry.secureConnStart = System.currentTimeMillis();
        }
        // The timestamp comes before the delegate, so the time spent applying the spec counts
        // toward the handshake.
        internal.apply(spec, sslSocket, isFallback);
    }

    @Override
    public HttpUrl getHttpUrlChecked(String url) throws MalformedURLException, UnknownHostException {
        return internal.getHttpUrlChecked(url);
    }

    @Override
    public void callEnqueue(Call call, Callback responseCallback, boolean forWebSocket) {
        internal.callEnqueue(call, responseCallback, forWebSocket);
    }

    @Override
    public StreamAllocation callEngineGetStreamAllocation(Call call) {
        return internal.callEngineGetStreamAllocation(call);
    }
}
