/*
 * Wraps an Apache HttpClient entity so reading its content stamps the given entry with read start
 * and end times. Streams from getContent set the start on the first read and the end when a read
 * returns -1. writeTo times the whole copy instead.
 */
package com.mivaro.statistics.tools.httpclient;

import com.mivaro.statistics.beans.HttpInformationEntry;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

/**
 * 记录响应体的读取时间（remainingPkgStart/End）
 */
public final class EntityWrapper extends HttpEntityWrapper {
    private final HttpInformationEntry entry;

    public EntityWrapper(HttpEntity entity, HttpInformationEntry entry) {
        super(entity);
        this.entry = entry;
    }

    @Override
    public InputStream getContent() throws IOException {
        InputStream content = super.getContent();
        return content == null ? null : new TimedStream(content);
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        // Here the start is set unconditionally, so it overwrites any start recorded by an earlier
        // read through getContent.
        entry.remainingPkgStart = System.currentTimeMillis();
        super.writeTo(out);
        entry.remainingPkgEnd = System.currentTimeMillis();
    }

    private final class TimedStream extends FilterInputStream {
        TimedStream(InputStream in) {
            super(in);
        }

        @Override
        public int read() throws IOException {
            return record(super.read());
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            return record(super.read(b, off, len));
        }

        private int record(int result) {
            long now = System.currentTimeMillis();
            // The zero check lets only the first read, single-byte or array, set the start.
            if (entry.remainingPkgStart == 0) {
                entry.remainingPkgStart = now;
            }
            // A stream closed before the end of its data leaves remainingPkgEnd as it was.
            if (result == -1) {
                entry.remainingPkgEnd = now;
            }
            return result;
        }
    }
}
