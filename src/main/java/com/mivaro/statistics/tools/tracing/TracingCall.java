/*
 * Forwards every Call method to the wrapped okhttp3 Call and adds work only on failure. On failure
 * it drops the request from SNInstrumentation.callRequest, takes the thread's entry, resets the
 * tracker and gives the caller the exception built by SNInstrumentation.getException. Both execute
 * and enqueue surface that exception in place of the original.
 */
package com.mivaro.statistics.tools.tracing;

import com.mivaro.statistics.beans.HttpInformationEntry;
import com.mivaro.statistics.tools.SNInstrumentation;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * okhttp3请求的包装：请求失败时记录异常信息，其余转交原Call（成功的请求由SNInterceptor记录）
 */
public final class TracingCall implements Call {
    private final Call call;

    public TracingCall(Call call) {
        this.call = call;
    }

    @Override
    public Request request() {
        return call.request();
    }

    @Override
    public Response execute() throws IOException {
        try {
            return call.execute();
        } catch (IOException e) {
            throw failed(e);
        }
    }

    @Override
    public void enqueue(final Callback responseCallback) {
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call failedCall, IOException e) {
                // This runs on okhttp's callback thread, so failed reads that thread's tracker,
                // not the tracker of the thread that called enqueue.
                responseCallback.onFailure(failedCall, failed(e));
            }

            @Override
            public void onResponse(Call responseCall, Response response) throws IOException {
                responseCallback.onResponse(responseCall, response);
            }
        });
    }

    private IOException failed(IOException e) {
        // Removal is keyed by the request's hashCode.
        SNInstrumentation.callRequest.remove(call.request().hashCode());
        HttpInformationEntry entry = RequestTracker.current().getEntry();
        RequestTracker.reset();
        // With no entry on the thread, the original exception is returned unchanged.
        return entry == null ? e : SNInstrumentation.getException(e, entry);
    }

    @Override
    public void cancel() {
        call.cancel();
    }

    @Override
    public boolean isExecuted() {
        return call.isExecuted();
    }

    @Override
    public boolean isCanceled() {
        return call.isCanceled();
    }
}
