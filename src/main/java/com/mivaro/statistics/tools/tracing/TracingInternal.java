/*
 * Stands in for okhttp3's Internal bridge and forwards every call to the wrapped instance. Two of
 * the calls also stamp the current thread's request entry. get records connectStart when the pool
 * has no connection to reuse for the address. apply records secureConnStart just before the TLS
 * connection spec is applied to the socket. Each stamp is set only while it is still zero, so
 * retries and fallback handshakes keep the first time. Nothing is recorded when the thread has no
 * entry.
 */
package com.mivaro.statistics.tools.tracing;

import com.mivaro.statistics.beans.HttpInformationEntry;

import java.net.MalformedURLException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLSocket;

import okhttp3.Address;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionPool;
import okhttp3.ConnectionSpec;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.internal.Internal;
import okhttp3.internal.InternalCache;
import okhttp3.internal.RouteDatabase;
import okhttp3.internal.http.StreamAllocation;
import okhttp3.internal.io.RealConnection;

/**
 * 替换okhttp3的Internal.instance，其余调用原样转交；在新建连接及TLS握手时为当前请求记录开始时间
 */
public final class TracingInternal extends Internal {
    private final Internal internal;

    public TracingInternal(Internal internal) {
        this.internal = internal;
    }

    /**
     * This reads the calling thread's tracker, which has no entry unless that thread started one,
     * so both callers check for null.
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
    public void setCache(OkHttpClient.Builder builder, InternalCache internalCache) {
        internal.setCache(builder, internalCache);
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
        // Example: a first get returning null at t=100 sets connectStart to 100, and a later null
        // result at t=250 leaves it at 100.
        if (connection == null && entry != null && entry.connectStart == 0) {
            entry.connectStart = System.currentTimeMillis();
        }
        return connection;
    }

    @Override
    public void put(ConnectionPool pool, RealConnection connection) {
        internal.put(pool, connection);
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
        // The stamp is taken before delegating, so it marks the moment just before the spec is
        // applied to the socket.
        HttpInformationEntry entry = entry();
        if (entry != null && entry.secureConnStart == 0) {
            entry.secureConnStart = System.currentTimeMillis();
        }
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
