/*
 * Wraps an okhttp3 Response.Builder so that any body set on it is replaced by one whose source
 * stamps a request entry. It stamps the entry when reading starts and again when the stream is
 * exhausted. The entry is taken from StatisticsRecorder when body() is called, so body() must run
 * on the thread that is tracking that request. Later reads may run on any thread and still write
 * to that same entry. Content type and length come straight from the original body.
 */
package com.mivaro.statistics.tools.http;

import com.mivaro.statistics.beans.HttpInformationEntry;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * 重建响应，响应体换成记录读取时间（remainingPkgStart/End）的包装
 */
public final class ResponseBuilderWrapper {
    private final Response.Builder builder;

    public ResponseBuilderWrapper(Response.Builder builder) {
        this.builder = builder;
    }

    public ResponseBuilderWrapper body(ResponseBody body) {
        // A null body is passed through unwrapped, so no read times are kept for it. getEntry
        // creates an entry when the thread has none, so the wrapper always has an entry to stamp.
        builder.body(body == null ? null : new TimedBody(body, StatisticsRecorder.current().getEntry()));
        return this;
    }

    public Response build() {
        return builder.build();
    }

    private static final class TimedBody extends ResponseBody {
        private final ResponseBody body;
        private final BufferedSource source;

        TimedBody(ResponseBody body, final HttpInformationEntry entry) {
            this.body = body;
            this.source = Okio.buffer(new ForwardingSource(body.source()) {
                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long now = System.currentTimeMillis();
                    // The start is zero until the first read, so only that read sets it.
                    if (entry.remainingPkgStart == 0) {
                        entry.remainingPkgStart = now;
                    }
                    long read = super.read(sink, byteCount);
                    // -1 means the source is exhausted. A body closed before that point never gets
                    // an end time.
                    if (read == -1) {
                        entry.remainingPkgEnd = System.currentTimeMillis();
                    }
                    return read;
                }
            });
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() {
            return body.contentLength();
        }

        @Override
        public BufferedSource source() {
            return source;
        }
    }
}
