/*
 * Extends OkHttp 2's Call so each request fills an entry. begin resets the thread's tracker, takes
 * the given entry or a new tracked one, and records URL details, request headers and send time.
 * finish adds status, length, headers and end time, and queues the entry unless
 * StatUtils.needNetCheck says a network check is needed. execute does both on the calling thread
 * and always resets the tracker afterwards. enqueue records the start and runs finish in the async
 * callback.
 */
package com.squareup.okhttp;

import com.mivaro.statistics.beans.HttpInformationEntry;
import com.mivaro.statistics.tools.SNInstrumentation;
import com.mivaro.statistics.tools.StatUtils;
import com.mivaro.statistics.tools.tracing.RequestTracker;

import java.io.IOException;

/**
 * OkHttp 2的Call：在执行请求的线程上记录本次请求，完成后放入待发送列表，失败时记录异常
 */
public final class SNCall extends Call {
    private final Request request;
    private final HttpInformationEntry givenEntry;

    /**
     * @param entry 已有的记录，为null时执行时新建
     */
    public SNCall(OkHttpClient client, Request request, HttpInformationEntry entry) {
        super(client, request);
        this.request = request;
        this.givenEntry = entry;
    }

    @Override
    public Response execute() throws IOException {
        HttpInformationEntry entry = begin();
        try {
            return finish(super.execute(), entry);
        } catch (IOException e) {
            // Failures are rethrown as the exception SNInstrumentation.getException builds from
            // the entry.
            throw SNInstrumentation.getException(e, entry);
        } finally {
            RequestTracker.reset();
        }
    }

    @Override
    public void enqueue(final Callback responseCallback) {
        final HttpInformationEntry entry = begin();
        // The tracker is dropped at once because the callback runs on another thread, and the
        // callback keeps the entry through the captured variable.
        RequestTracker.reset();
        super.enqueue(new Callback() {
            @Override
            public void onFailure(Request failed, IOException e) {
                responseCallback.onFailure(failed, SNInstrumentation.getException(e, entry));
            }

            @Override
            public void onResponse(Response response) throws IOException {
                responseCallback.onResponse(finish(response, entry));
            }
        });
    }

    private HttpInformationEntry begin() {
        RequestTracker.reset();
        // A given entry is not placed in the tracker, so per-thread stage hooks see no entry for
        // this request unless something else creates one.
        HttpInformationEntry entry = givenEntry != null ? givenEntry : RequestTracker.current().newEntry();
        SNInstrumentation.getRequestInfo(request.urlString(), entry);
        if (request.headers().size() > 0) {
            // Headers become one line, with ';' in place of newlines.
            entry.setRequestHead(request.headers().toString().replace("\n", ";"));
        }
        entry.sendStart = System.currentTimeMillis();
        return entry;
    }

    private static Response finish(Response response, HttpInformationEntry entry) {
        entry.setFirstPkgEnd(System.currentTimeMillis());
        entry.setStatusCode(String.valueOf(response.code()));
        // The length comes from the Content-Length header, or an empty string when that header is
        // absent.
        entry.setResponseLength(response.header("Content-Length", ""));
        // Newlines become ';' and pipes become spaces, keeping the header text on one line and
        // free of '|'.
        entry.setResponseHead(response.headers().toString().replace("\n", ";").replace("|", " "));
        entry.setEndTime(System.currentTimeMillis());
        if (!StatUtils.needNetCheck(entry)) {
            SNInstrumentation.SyncHttpList(entry);
        }
        return response;
    }
}
