/*
 * Sends one request with HttpURLConnection on SuningNetTask's worker thread and turns the reply
 * into a SuningNetResult. doInBackground calls request(). request() builds the URL or form body,
 * adds the headers SuningCaller gives for the URI, sends, passes the reply headers back to
 * SuningCaller, checks the status and parses JSON. Every failure in request(), and any
 * RuntimeException thrown by onNetResponse, reaches onNetErrorResponse as a SuningNetError.
 */
package com.mivaro.mobile.ebuy.snsdk.net.task;

import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * A task whose reply is a JSON object. getMethod() is 0 for GET (the fields of getRequestBody()
 * go into the query) or 1 for POST (they go as a form, see getPostBody()). The cookies of
 * SuningCaller go with the request, and the reply's cookies are kept there. A reply becomes a
 * result through onNetResponse; a failure through onNetErrorResponse, and when that gives null
 * the listener still gets a failed result.
 */
public abstract class SuningJsonTask extends SuningNetTask<JSONObject> {
    /**
     * Used for both the connect and the read timeout, in milliseconds: 15000, so each phase may
     * wait up to 15 seconds.
     */
    private static final int TIMEOUT = 15 * 1000;

    public abstract int getMethod();

    public abstract String getUrl();

    public abstract List<NameValuePair> getRequestBody();

    public abstract SuningNetResult onNetResponse(JSONObject response);

    public abstract SuningNetResult onNetErrorResponse(SuningNetError error);

    /**
     * The POST body: the fields of getRequestBody() as a url-encoded form.
     */
    public String getPostBody() {
        // Subclasses may override this; a null return is sent as an empty body.
        return encode(getRequestBody());
    }

    @Override
    protected SuningNetResult doInBackground() {
        SuningNetResult result;
        try {
            JSONObject response = request();
            try {
                result = onNetResponse(response);
            } catch (RuntimeException e) {
                throw new SuningNetError(e);
            }
        } catch (SuningNetError error) {
            result = onNetErrorResponse(error);
            // A null from onNetErrorResponse is replaced by a failed BasicNetResult that carries
            // the error's message, such as "HTTP 404".
            if (result == null) {
                result = new BasicNetResult(error.getMessage());
            }
        }
        return result;
    }

    private JSONObject request() throws SuningNetError {
        try {
            boolean post = getMethod() == 1;
            String url = getUrl();
            if (!post) {
                String query = encode(getRequestBody());
                if (query.length() > 0) {
                    url += (url.contains("?") ? "&" : "?") + query;
                }
            }
            // A malformed URL throws IllegalArgumentException here, which is caught below as a
            // SuningNetError; the same uri keys both the cookie lookup and the cookie store.
            URI uri = URI.create(url);
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod(post ? "POST" : "GET");
            Map<String, List<String>> cookies = SuningCaller.getInstance().get(uri,
                    Collections.<String, List<String>>emptyMap());
            // Each returned header that has at least one value is set once, with its values joined
            // by "; ". Empty lists are skipped, so no blank header is sent.
            for (Map.Entry<String, List<String>> header : cookies.entrySet()) {
                if (!header.getValue().isEmpty()) {
                    conn.setRequestProperty(header.getKey(), join(header.getValue()));
                }
            }
            if (post) {
                String body = getPostBody();
                byte[] bytes = (body == null ? "" : body).getBytes("UTF-8");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(bytes);
                out.close();
            }
            int status = conn.getResponseCode();
            // Reply headers are stored before the status check, so cookies from error replies are
            // kept too.
            SuningCaller.getInstance().put(uri, conn.getHeaderFields());
            try {
                // Only 2xx counts as success.
                if (status < 200 || status >= 300) {
                    throw new SuningNetError("HTTP " + status);
                }
                String text = read(conn.getInputStream());
                return new JSONObject(text);
            } finally {
                conn.disconnect();
            }
        } catch (IOException | JSONException | IllegalArgumentException e) {
            throw new SuningNetError(e);
        }
    }

    /**
     * Joins fields as name=value with "&", URL-encoding each part as UTF-8. A null value gives
     * "name=", and a null list gives "". For example, (q, "a b") and (n, null) give "q=a+b&n=".
     */
    private static String encode(List<NameValuePair> pairs) {
        StringBuilder sb = new StringBuilder();
        if (pairs != null) {
            try {
                for (NameValuePair pair : pairs) {
                    if (sb.length() > 0) {
                        sb.append('&');
                    }
                    sb.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=');
                    if (pair.getValue() != null) {
                        sb.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
                    }
                }
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return sb.toString();
    }

    /**
     * For example, ["a=1", "b=2"] gives "a=1; b=2".
     */
    private static String join(List<String> values) {
        StringBuilder sb = new StringBuilder();
        for (String value : values) {
            if (sb.length() > 0) {
                sb.append("; ");
            }
            sb.append(value);
        }
        return sb.toString();
    }

    /**
     * Reads to the end of the stream and closes it even on failure. It then decodes all the bytes
     * at once as UTF-8, so multi-byte characters split between reads stay whole.
     */
    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        try {
            for (int n; (n = in.read(b)) > 0; ) {
                buf.write(b, 0, n);
            }
        } finally {
            in.close();
        }
        return buf.toString("UTF-8");
    }
}
