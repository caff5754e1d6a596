/*
 * Performs one blocking GET per call and fills a NetResult with the status, content type, body and
 * elapsed time. The body is read only for status 200. Any exception is logged and leaves data
 * null. On every path that reaches the try, finally closes the stream, disconnects and sets the
 * duration.
 */
package com.mivaro.mobile.ebuy.snsdk.cache.net;

import android.os.SystemClock;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 默认的NetConnector：HttpURLConnection GET
 */
public class BaseNetConnector implements NetConnector {

    private static final String TAG = "BaseNetConnector";

    private static final int TIMEOUT = 15 * 1000;

    @Override
    public NetResult connect(String url) {
        NetResult result = new NetResult();
        // An empty URL returns the default result: code -1, no data and duration 0.
        if (TextUtils.isEmpty(url)) {
            return result;
        }
        // elapsedRealtime is monotonic, so wall-clock changes do not skew the duration.
        long start = SystemClock.elapsedRealtime();
        HttpURLConnection conn = null;
        InputStream in = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            // getResponseCode sends the request; no method is set, so it is a GET.
            result.responseCode = conn.getResponseCode();
            result.contentType = conn.getContentType();
            // Other statuses leave data null, so isSuccess is false for them.
            if (result.responseCode == HttpURLConnection.HTTP_OK) {
                in = conn.getInputStream();
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    bos.write(buffer, 0, len);
                }
                result.data = bos.toByteArray();
            }
        } catch (Exception e) {
            SuningLog.e(TAG, e);
            // responseCode may still hold the status read before the failure, but data is cleared.
            result.data = null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // ignore
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
            result.duration = SystemClock.elapsedRealtime() - start;
        }
        return result;
    }
}
