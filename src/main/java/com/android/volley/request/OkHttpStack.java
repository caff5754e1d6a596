/*
 * Adapts Volley's Apache-style stack interface to OkHttp. For each request, performRequest copies
 * Volley's URL, headers, method and body into an OkHttp request. It runs the call synchronously on
 * the calling thread. It then wraps the status, body stream and headers in a BasicHttpResponse,
 * which Volley reads.
 */
package com.android.volley.request;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.HurlStack;

import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * A Volley stack whose requests are made as OkHttp calls from the given builder, so its cookie
 * jar and interceptors (ErrorInterceptor) see every request. The client is built for each
 * request, with the request's timeout, so changes made through getBuilder() reach the following
 * requests.
 */
public class OkHttpStack extends HurlStack {
    private final OkHttpClient.Builder mBuilder;

    public OkHttpStack(OkHttpClient.Builder builder) {
        // The HurlStack settings are left null; this class opens its connections in performRequest
        // instead.
        super(null, null);
        this.mBuilder = builder;
    }

    @Override
    public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        int timeoutMs = request.getTimeoutMs();
        // Building a client and then calling newBuilder() applies the timeouts to a copy, so the
        // shared builder keeps its own. One timeout value is used for all three phases; a 10000 ms
        // request gets 10 s each for connect, read and write.
        OkHttpClient client = mBuilder.build().newBuilder()
                .connectTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .readTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .writeTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .build();
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(request.getUrl());
        Map<String, String> headers = new HashMap<>(request.getHeaders());
        // The additional headers are added last, so they override request headers that have the
        // same name.
        headers.putAll(additionalHeaders);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.addHeader(header.getKey(), header.getValue());
        }
        switch (request.getMethod()) {
            case Request.Method.DEPRECATED_GET_OR_POST:
                byte[] postBody = request.getPostBody();
                // With no body this legacy method adds nothing, so the request stays OkHttp's
                // default GET.
                if (postBody != null) {
                    builder.post(RequestBody.create(MediaType.parse(request.getPostBodyContentType()), postBody));
                }
                break;
            case Request.Method.GET:
                builder.get();
                break;
            case Request.Method.DELETE:
                builder.delete();
                break;
            case Request.Method.POST:
                builder.post(body(request));
                break;
            case Request.Method.PUT:
                builder.put(body(request));
                break;
            case Request.Method.HEAD:
                builder.head();
                break;
            case Request.Method.PATCH:
                builder.patch(body(request));
                break;
            default:
                // Any other method is sent as OPTIONS when it equals that constant, and as TRACE
                // otherwise, always without a body.
                builder.method(request.getMethod() == Request.Method.OPTIONS ? "OPTIONS" : "TRACE", null);
        }
        // Blocks until the reply headers arrive; failures surface as IOException to Volley.
        Response response = client.newCall(builder.build()).execute();
        // The status line always reports HTTP/1.1, whatever protocol OkHttp actually used.
        BasicHttpResponse result = new BasicHttpResponse(new BasicStatusLine(
                new ProtocolVersion("HTTP", 1, 1), response.code(), response.message()));
        ResponseBody responseBody = response.body();
        BasicHttpEntity entity = new BasicHttpEntity();
        // The body stream is handed over unread and unclosed; whoever reads the entity consumes
        // it.
        entity.setContent(responseBody.byteStream());
        // contentLength() is -1 when the length is unknown.
        entity.setContentLength(responseBody.contentLength());
        entity.setContentEncoding(response.header("Content-Encoding"));
        if (responseBody.contentType() != null) {
            entity.setContentType(responseBody.contentType().toString());
        }
        result.setEntity(entity);
        Headers responseHeaders = response.headers();
        // Indexing by position keeps repeated headers such as Set-Cookie as separate entries.
        for (int i = 0; i < responseHeaders.size(); i++) {
            result.addHeader(responseHeaders.name(i), responseHeaders.value(i));
        }
        return result;
    }

    private static RequestBody body(Request<?> request) throws AuthFailureError {
        byte[] body = request.getBody();
        MediaType type = MediaType.parse(request.getBodyContentType());
        // A null body becomes an empty one, because OkHttp refuses POST, PUT and PATCH without a
        // body.
        return RequestBody.create(type, body == null ? new byte[0] : body);
    }

    public OkHttpClient.Builder getBuilder() {
        return mBuilder;
    }
}
