/*
 * Wraps an existing HttpURLConnection so the app keeps using it as before while an
 * HttpInformationEntry records the request's outcome. Each overridden method forwards to the
 * wrapped connection, and the constructor passes the URL and the entry to
 * SNInstrumentation.getRequestInfo at wrap time. Connecting, reading content or response status,
 * and opening either stream report any IOException with the entry to
 * SNInstrumentation.getException and then rethrow it. The two getContent variants and
 * getInputStream, once they succeed, fill in status code, content length and end time and pass the
 * entry to SNInstrumentation.SyncHttpList, skipping this when the entry is null.
 */
package com.mivaro.statistics.tools;

import com.mivaro.statistics.beans.HttpInformationEntry;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.security.Permission;
import java.util.List;
import java.util.Map;

/**
 * Http 网络通讯监控类
 *  
 */
public final class InstrumentedHttpConnection extends HttpURLConnection {
    /**
     * HttpURLConnection 类
     */
    private HttpURLConnection connection;
    /**
     * HttpInformationEntry 类
     */
    private HttpInformationEntry entry;

    /**
     * InstrumentedHttpConnection 构造函数
     * 
     * @param connection
     *            HttpURLConnection 类
     * @param entry
     *            HttpInformationEntry 类
     */
    protected InstrumentedHttpConnection(HttpURLConnection connection,
            HttpInformationEntry entry) {
        // The superclass needs a URL; the wrapped connection's URL is used, so a null connection
        // throws NullPointerException here before any field is assigned.
        super(connection.getURL());
        this.connection = connection;
        this.entry = entry;
        // Request details are captured once, at wrap time, from the URL and entry; later changes
        // made through the wrapper are not passed to getRequestInfo again.
        SNInstrumentation.getRequestInfo(this.connection.getURL(), this.entry);
    }

    @Override
    public final void addRequestProperty(String field, String newValue) {
        connection.addRequestProperty(field, newValue);
    }

    /**
     * Disconnecting does not touch the entry; a request dropped before any content getter has
     * succeeded is never passed to SyncHttpList by this class.
     */
    @Override
    public final void disconnect() {
        connection.disconnect();
    }

    @Override
    public final boolean usingProxy() {
        return connection.usingProxy();
    }

    /**
     * On failure the IOException goes to SNInstrumentation.getException together with the entry
     * and is then rethrown as the same object, so callers see exactly what the plain connection
     * would throw.
     */
    @Override
    public final void connect() throws IOException {
        try {
            connection.connect();
        } catch (IOException e) {
            SNInstrumentation.getException(e, entry);
            throw e;
        }
    }

    @Override
    public final boolean getAllowUserInteraction() {
        return connection.getAllowUserInteraction();
    }

    @Override
    public final int getConnectTimeout() {
        return connection.getConnectTimeout();
    }

    /**
     * Completion is recorded only after the wrapped getContent has returned; if it throws, only
     * the exception report happens and the entry is not synced.
     */
    @Override
    public final Object getContent() throws IOException {
        Object object = null;
        try {
            object = connection.getContent();
        } catch (IOException e) {
            SNInstrumentation.getException(e, entry);
            throw e;
        }
        if (entry != null) {
            // Numbers become strings by concatenation: a 200 response whose Content-Length is 512
            // stores "200" and "512", while an unknown length is -1 from getContentLength and is
            // stored as "-1".
            entry.setStatusCode("" + connection.getResponseCode());
            entry.setResponseLength("" + connection.getContentLength());
            entry.setEndTime(System.currentTimeMillis());
            // SyncHttpList is called only after all three fields are set, so it receives the
            // filled-in entry.
            SNInstrumentation.SyncHttpList(entry);
        }
        return object;
    }

    /**
     * Same recording as getContent(), but the wrapped connection is asked for content matching the
     * given types.
     */
    @Override
    public final Object getContent(Class[] types) throws IOException {
        Object object = null;
        try {
            object = connection.getContent(types);
        } catch (IOException e) {
            SNInstrumentation.getException(e, entry);
            throw e;
        }
        // Each successful content or input-stream call completes and syncs the entry again, so
        // using more than one of them on the same request hands the same entry to SyncHttpList
        // more than once, each time with a newer end time.
        if (entry != null) {
            entry.setStatusCode("" + connection.getResponseCode());
            entry.setResponseLength("" + connection.getContentLength());
            entry.setEndTime(System.currentTimeMillis());
            SNInstrumentation.SyncHttpList(entry);
        }
        return object;
    }

    @Override
    public final String getContentEncoding() {
        return connection.getContentEncoding();
    }

    @Override
    public final int getContentLength() {
        return connection.getContentLength();
    }

    @Override
    public final String getContentType() {
        return connection.getContentType();
    }

    @Override
    public final long getDate() {
        return connection.getDate();
    }

    /**
     * Not instrumented; with the standard implementation an error status makes getInputStream
     * throw, so such requests are reported through getException there rather than completed.
     */
    @Override
    public final InputStream getErrorStream() {
        return connection.getErrorStream();
    }

    @Override
    public final long getHeaderFieldDate(String field, long defaultValue) {
        return connection.getHeaderFieldDate(field, defaultValue);
    }

    @Override
    public final boolean getInstanceFollowRedirects() {
        return connection.getInstanceFollowRedirects();
    }

    @Override
    public final Permission getPermission() throws IOException {
        return connection.getPermission();
    }

    @Override
    public final String getRequestMethod() {
        return connection.getRequestMethod();
    }

    /**
     * Reading the status code does not complete the entry; it only reports a failure, the same way
     * as connect.
     */
    @Override
    public final int getResponseCode() throws IOException {
        try {
            return connection.getResponseCode();
        } catch (IOException e) {
            SNInstrumentation.getException(e, entry);
            throw e;
        }
    }

    /**
     * Same report-and-rethrow handling as getResponseCode.
     */
    @Override
    public final String getResponseMessage() throws IOException {
        try {
            return connection.getResponseMessage();
        } catch (IOException e) {
            SNInstrumentation.getException(e, entry);
            throw e;
        }
    }

    @Override
    public final void setChunkedStreamingMode(int chunkLength) {
        connection.setChunkedStreamingMode(chunkLength);
    }

    @Override
    public final void setFixedLengthStreamingMode(int contentLength) {
        connection.setFixedLengthStreamingMode(contentLength);
    }

    @Override
    public final void setInstanceFollowRedirects(boolean followRedirects) {
        connection.setInstanceFollowRedirects(followRedirects);
    }

    /**
     * The method is forwarded without reporting, so a ProtocolException reaches the caller
     * directly.
     */
    @Override
    public final void setRequestMethod(String method) throws ProtocolException {
        connection.setRequestMethod(method);
    }

    @Override
    public final boolean getDefaultUseCaches() {
        return connection.getDefaultUseCaches();
    }

    @Override
    public final boolean getDoInput() {
        return connection.getDoInput();
    }

    @Override
    public final boolean getDoOutput() {
        return connection.getDoOutput();
    }

    @Override
    public final long getExpiration() {
        return connection.getExpiration();
    }

    @Override
    public final String getHeaderField(int pos) {
        return connection.getHeaderField(pos);
    }

    @Override
    public final String getHeaderField(String key) {
        return connection.getHeaderField(key);
    }

    @Override
    public final int getHeaderFieldInt(String field, int defaultValue) {
        return connection.getHeaderFieldInt(field, defaultValue);
    }

    @Override
    public final String getHeaderFieldKey(int posn) {
        return connection.getHeaderFieldKey(posn);
    }

    @Override
    public final Map<String, List<String>> getHeaderFields() {
        return connection.getHeaderFields();
    }

    @Override
    public final long getIfModifiedSince() {
        return connection.getIfModifiedSince();
    }

    /**
     * The end time is taken when the stream is handed back, before the caller reads the body, so
     * it does not include the time spent reading the response.
     */
    @Override
    public final InputStream getInputStream() throws IOException {
        InputStream stream = null;
        try {
            stream = connection.getInputStream();
        } catch (IOException e) {
            SNInstrumentation.getException(e, entry);
            throw e;
        }
        if (entry != null) {
            entry.setStatusCode("" + connection.getResponseCode());
            entry.setResponseLength("" + connection.getContentLength());
            entry.setEndTime(System.currentTimeMillis());
            SNInstrumentation.SyncHttpList(entry);
        }
        return stream;
    }

    @Override
    public final long getLastModified() {
        return connection.getLastModified();
    }

    /**
     * Only failure to obtain the stream is reported; errors while writing to the returned stream
     * are not observed by this class.
     */
    @Override
    public final OutputStream getOutputStream() throws IOException {
        try {
            return connection.getOutputStream();
        } catch (IOException e) {
            SNInstrumentation.getException(e, entry);
            throw e;
        }
    }

    @Override
    public final int getReadTimeout() {
        return connection.getReadTimeout();
    }

    @Override
    public final Map<String, List<String>> getRequestProperties() {
        return connection.getRequestProperties();
    }

    @Override
    public final String getRequestProperty(String field) {
        return connection.getRequestProperty(field);
    }

    @Override
    public final URL getURL() {
        return connection.getURL();
    }

    @Override
    public final boolean getUseCaches() {
        return connection.getUseCaches();
    }

    @Override
    public final void setAllowUserInteraction(boolean newValue) {
        connection.setAllowUserInteraction(newValue);
    }

    @Override
    public final void setConnectTimeout(int timeoutMillis) {
        connection.setConnectTimeout(timeoutMillis);
    }

    @Override
    public final void setDefaultUseCaches(boolean newValue) {
        connection.setDefaultUseCaches(newValue);
    }

    @Override
    public final void setDoInput(boolean newValue) {
        connection.setDoInput(newValue);
    }

    @Override
    public final void setDoOutput(boolean newValue) {
        connection.setDoOutput(newValue);
    }

    @Override
    public final void setIfModifiedSince(long newValue) {
        connection.setIfModifiedSince(newValue);
    }

    @Override
    public final void setReadTimeout(int timeoutMillis) {
        connection.setReadTimeout(timeoutMillis);
    }

    @Override
    public final void setRequestProperty(String field, String newValue) {
        connection.setRequestProperty(field, newValue);
    }

    @Override
    public final void setUseCaches(boolean newValue) {
        connection.setUseCaches(newValue);
    }

    @Override
    public final void setFixedLengthStreamingMode(long contentLength) {
        connection.setFixedLengthStreamingMode(contentLength);
    }

    /**
     * Delegating keeps log output identical to the unwrapped connection.
     */
    @Override
    public final String toString() {
        return connection.toString();
    }
}
