/*
 * Sends form-encoded GET and POST requests with Apache HttpClient, each on a new thread, and
 * reports the result through DataCallback on that same thread. Both request methods pass the URL
 * through host, which can send it to another server, and then hand the request to execute.
 */
package com.mivaro.odin.net;

import android.content.Context;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

import java.util.Arrays;

/**
 * 用HttpClient在后台线程发送请求，结果在该线程回调
 */
public class CustomHttpRequest {
    private final Context context;

    public CustomHttpRequest(Context context) {
        this.context = context;
    }

    public interface DataCallback {
        void onSuccess(String data);

        void onFail();
    }

    /**
     * GET请求，参数拼在地址后
     */
    public void httpGetByHttpClient(String url, DataCallback callback, NameValuePair... params) {
        // Parameters are UTF-8 URL-encoded, and with none the URL is used unchanged. The separator
        // is & when the given URL already has a query, and ? otherwise.
        String query = URLEncodedUtils.format(Arrays.asList(params), HTTP.UTF_8);
        execute(new HttpGet(host(url) + (query.length() == 0 ? "" : (url.contains("?") ? "&" : "?") + query)), callback);
    }

    /**
     * POST表单请求
     */
    public void httpPostByHttpClient(String url, DataCallback callback, NameValuePair... params) {
        HttpPost post = new HttpPost(host(url));
        try {
            post.setEntity(new UrlEncodedFormEntity(Arrays.asList(params), HTTP.UTF_8));
        } catch (Exception e) {
            // An encoding failure calls onFail at once on the caller's thread, and no request is
            // sent.
            callback.onFail();
            return;
        }
        execute(post, callback);
    }

    /**
     * 指定了mivaro.server时，请求发往该地址，路径不变
     */
    private static String host(String url) {
        String server = System.getProperty("mivaro.server");
        return server == null ? url : url.replaceFirst("^\\w+://[^/]+", "http://" + server);
    }

    private void execute(final HttpUriRequest request, final DataCallback callback) {
        new Thread("CustomHttpRequest") {
            @Override
            public void run() {
                DefaultHttpClient client = new DefaultHttpClient();
                // Allows 15 seconds for connecting and 15 seconds for waiting on data.
                HttpConnectionParams.setConnectionTimeout(client.getParams(), 15 * 1000);
                HttpConnectionParams.setSoTimeout(client.getParams(), 15 * 1000);
                String data = null;
                try {
                    HttpResponse response = client.execute(request);
                    // Only status 200 counts as success. Any other status, or any exception,
                    // leaves data null and leads to onFail.
                    if (response.getStatusLine().getStatusCode() == 200) {
                        data = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
                    }
                } catch (Exception e) {
                    data = null;
                } finally {
                    // Each request uses a new client, whose connections are shut down after use.
                    client.getConnectionManager().shutdown();
                }
                // Either callback runs on this background thread, so UI work in it must be posted
                // to the main thread.
                if (data == null) {
                    callback.onFail();
                } else {
                    callback.onSuccess(data);
                }
            }
        }.start();
    }
}
