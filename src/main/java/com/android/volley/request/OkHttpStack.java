package com.android.volley.request;

import com.android.volley.toolbox.HurlStack;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import okhttp3.OkHttpClient;
import okhttp3.OkUrlFactory;

/**
 * A Volley stack whose connections are made by OkHttp from the given builder (its cookie jar,
 * interceptors and timeouts). The client is built for each connection, so changes made through
 * getBuilder() reach the following requests.
 */
public class OkHttpStack extends HurlStack {
    private final OkHttpClient.Builder mBuilder;

    public OkHttpStack(OkHttpClient.Builder builder) {
        super(null, null);
        this.mBuilder = builder;
    }

    @Override
    protected HttpURLConnection createConnection(URL url) throws IOException {
        return new OkUrlFactory(mBuilder.build()).open(url);
    }

    public OkHttpClient.Builder getBuilder() {
        return mBuilder;
    }
}
