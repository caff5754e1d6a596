package com.android.volley.request;

import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.cookie.CookieJarManager;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Collections;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * A request whose reply is the body text, decoded with the charset the reply names (UTF-8 when it
 * names none). Subclasses shape the body and URL through getParams, getBody, getBodyContentType
 * and getUrl.
 */
public class SuningRequest extends Request<String> {
    private final Response.Listener<String> mListener;

    public SuningRequest(int method, String url, Response.Listener<String> listener,
            Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.mListener = listener;
    }

    /**
     * Puts a cookie for the host of this request's URL into the shared cookie jar, so it goes out
     * with this request and the following ones to that host. A null value adds nothing.
     */
    public void addCookieByDomain(String name, String value) {
        HttpUrl url = HttpUrl.parse(getUrl());
        if (url == null || TextUtils.isEmpty(name) || value == null) {
            return;
        }
        Cookie cookie = new Cookie.Builder().name(name).value(value).domain(url.host()).path("/").build();
        CookieJarManager.getCookieJar().getCookieStore().saveCookies(url, Collections.singletonList(cookie));
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }
}
