/*
 * A Volley HurlStack that opens its connections through OkHttp's OkUrlFactory. The client follows
 * redirects, including between HTTP and HTTPS, and keeps cookies in the jar from CookieJarManager.
 */
package com.android.volley.request;

import com.android.volley.cookie.CookieJarManager;
import com.android.volley.toolbox.HurlStack;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import okhttp3.OkHttpClient;
import okhttp3.OkUrlFactory;

public class OkHttpHurlStack extends HurlStack {
    private HttpsUtils.SSLParams sslParams;
    private OkUrlFactory mOkUrlFactory;
    private OkHttpClient.Builder mBuilder;

    public OkHttpHurlStack() {
        // Passes no URL rewriter and no SSL socket factory to HurlStack.
        super(null, null);
        this.mBuilder = new OkHttpClient.Builder().followSslRedirects(true);
        // getInstance runs before the static getCookieJar; its return value is not kept.
        CookieJarManager.getInstance();
        this.mBuilder.cookieJar(CookieJarManager.getCookieJar());
        this.mBuilder.followRedirects(true);

        // The factory holds a client built here, so later edits through getOkHttpClientBuilder do
        // not reach connections it opens.
        this.mOkUrlFactory = new OkUrlFactory(this.mBuilder.build());
    }

    @Override
    protected HttpURLConnection createConnection(URL url) throws IOException {
        HttpURLConnection connection = this.mOkUrlFactory.open(url);
        return connection;
    }

    public OkHttpClient getOkHttpClient() {
        // Each call builds a new client from the builder's current settings.
        return this.mBuilder.build();
    }

    public OkHttpClient.Builder getOkHttpClientBuilder() {
        return this.mBuilder;
    }
}
