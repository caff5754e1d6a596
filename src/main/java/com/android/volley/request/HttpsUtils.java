package com.android.volley.request;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

/**
 * HTTPS helpers for the OkHttp stacks.
 */
public class HttpsUtils {

    /**
     * The socket factory and trust manager a client's HTTPS connections are made with.
     */
    public static class SSLParams {
        public SSLSocketFactory sSLSocketFactory;
        public X509TrustManager trustManager;
    }
}
