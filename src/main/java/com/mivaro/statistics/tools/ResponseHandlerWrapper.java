/*
 * Wrapper that records response details into the entry, then delegates to the caller's handler and
 * returns its result.
 */
package com.mivaro.statistics.tools;

import com.mivaro.statistics.beans.HttpInformationEntry;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;

/**
 * 先记录响应信息，再交给调用方的ResponseHandler
 */
final class ResponseHandlerWrapper<T> implements ResponseHandler<T> {
    private final HttpInformationEntry entry;
    private final ResponseHandler<? extends T> handler;

    ResponseHandlerWrapper(HttpInformationEntry entry, ResponseHandler<? extends T> handler) {
        this.entry = entry;
        this.handler = handler;
    }

    @Override
    public T handleResponse(HttpResponse response) throws ClientProtocolException, IOException {
        // Filling the entry first means it holds the response details even when the delegate
        // throws.
        SNInstrumentation.fillResponseInfo(response, entry);
        return handler.handleResponse(response);
    }
}
