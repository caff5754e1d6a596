/*
 * Static entry points stand in for HTTP and WebView calls (HttpURLConnection, Apache HttpClient,
 * OkHttp 2 and 3, WebView loads) so each request can be timed and described in an
 * HttpInformationEntry and, when the proxy is marked healthy, routed through a configured HTTP
 * proxy. Each network entry point first asks StatUtils.shouldRecordHttpData; when that is false it
 * delegates, with proxy selection at most. Otherwise it creates an entry, fills in request
 * details, runs the call, then fills in response or exception details. Finished entries reach
 * SyncHttpList, which sorts them into static lists and signals StatisticsService once more than
 * 100 are held. WebViews are hooked through setWebViewListener, tracked in a weak map, and
 * unregistered by quitWebView.
 */
package com.mivaro.statistics.tools;

import android.text.TextUtils;
import android.webkit.WebView;

import com.mivaro.maa.MaaConfig;
import com.mivaro.maa.proxy.ProxyLoader;
import com.mivaro.maa.proxy.SNProxyRoutePlanner;
import com.mivaro.maa.utils.MaaUtils;
import com.mivaro.statistics.beans.HttpInformationEntry;
import com.mivaro.statistics.beans.JsErrorEntry;
import com.mivaro.statistics.beans.WebViewReport;
import com.mivaro.statistics.tools.httpclient.EntityWrapper;
import com.mivaro.statistics.tools.tracing.RequestTracker;
import com.mivaro.statistics.tools.tracing.TracingCall;
import com.mivaro.statistics.tools.tracing.TracingInternal;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.SNDns;
import okhttp3.SNInterceptor;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * Deprecation warnings are suppressed because the Apache HttpClient types used throughout are
 * deprecated on Android.
 */
@SuppressWarnings("deprecation")
public class SNInstrumentation {
    /**
     * Holds non-resource request entries appended by SyncHttpList, which adds under this list's
     * own monitor; public and static, so every reader shares this one instance.
     */
    public static List<HttpInformationEntry> mHttpInfoList = new ArrayList<HttpInformationEntry>();
    public static List<WebViewReport> mWebViewInfoList = new ArrayList<WebViewReport>();
    public static List<JsErrorEntry> mJsErrorList = new ArrayList<JsErrorEntry>();
    /**
     * Holds entries whose URL ends in an image, script, style or flash suffix (see SyncHttpList);
     * its size is added to mHttpInfoList's for the flush threshold.
     */
    public static List<HttpInformationEntry> mRHttpInfoList = new ArrayList<HttpInformationEntry>();
    /**
     * Maps each hooked WebView to its JSWebViewClient; weak keys let a WebView be collected even
     * if quitWebView is never called, and writes lock on the map.
     */
    public static WeakHashMap<WebView, JSWebViewClient> mWebViewClientList = new WeakHashMap<WebView, JSWebViewClient>();

    /*********************************HttpURLConnection begin****************************************************************/
    public static URLConnection openConnection(URL url) throws IOException {
        // Unrecorded URLs still get proxy selection, with no entry to tag; a null result means a
        // direct connection through the no-argument openConnection.
        if (!StatUtils.shouldRecordHttpData(url.toString())) {
            final Proxy proxy = selectProxy(url, null, null);
            return proxy == null ? url.openConnection() : url.openConnection(proxy);
        } else {
            HttpInformationEntry tracingRecord = new HttpInformationEntry();
            // Recorded URLs get a fresh entry, which selectProxy may tag with a maaFast value
            // before the connection is wrapped.
            return openInstrumentedConnection(url, selectProxy(url, tracingRecord, null), tracingRecord);
        }
    }

    /**
     * The caller's proxy is used as given on both branches, with no proxy selection.
     */
    public static URLConnection openConnection(URL url, Proxy proxy) throws IOException {
        if (!StatUtils.shouldRecordHttpData(url.toString())) {
            return url.openConnection(proxy);
        } else {
            HttpInformationEntry tracingRecord = new HttpInformationEntry();
            return openInstrumentedConnection(url, proxy, tracingRecord);
        }
    }

    /**
     * Opens the connection and wraps it so the entry observes its use. HttpsURLConnection extends
     * HttpURLConnection, so it must be tested first or HTTPS connections would lose their
     * HTTPS-specific type. Other URLConnection kinds, such as file or jar URLs, come back
     * unwrapped and unrecorded.
     */
    private static URLConnection openInstrumentedConnection(final URL url, final Proxy proxy, HttpInformationEntry tracingRecord) throws IOException {
        final URLConnection urlConnection = proxy == null ? url.openConnection() : url.openConnection(proxy);
        if (urlConnection instanceof HttpsURLConnection) {
            return new InstrumentedHttpsConnection((HttpsURLConnection) urlConnection, tracingRecord);
        } else if (urlConnection instanceof HttpURLConnection) {
            return new InstrumentedHttpConnection((HttpURLConnection) urlConnection, tracingRecord);
        } else {
            return urlConnection;
        }
    }
    /*********************************HttpURLConnection end****************************************************************/

    /************************************webview 的操作***************************************************/
    public static void quitWebView(WebView webView) {
        // A WebView never passed to setWebViewListener has no client here, so nothing is done for
        // it.
        JSWebViewClient webViewClient = mWebViewClientList.get(webView);
        if (webViewClient != null) {
            // The page's quitWebView function runs only if the injected script defined it; the
            // typeof guard keeps pages without it from throwing.
            if (StatUtils.isCollectEnabled() && webViewClient.isInjected()) {
                webView.loadUrl("javascript:if(typeof quitWebView==\"function\")quitWebView()");
            }

            // Removal shares the map's monitor with the put in setWebViewListener because
            // WeakHashMap is not thread-safe.
            synchronized (mWebViewClientList) {
                mWebViewClientList.remove(webView);
            }
        }
    }

    /**
     * A null webView is returned as is. A missing name falls back to StatUtils.getViewName, and
     * missing clients are created, so callers may pass null for any of the last three arguments.
     */
    public static WebView setWebViewListener(WebView webView, String name,
                                             JSWebViewClient client, JSWebChromeClient chromeClient) {

        if (webView != null) {
            if (TextUtils.isEmpty(name)) name = StatUtils.getViewName(webView);
            if (client == null) client = new JSWebViewClient();
            if (chromeClient == null) chromeClient = new JSWebChromeClient();
            // init runs before the client is attached, and the chrome client then receives the
            // bridge returned by client.getBridge(), linking the two clients.
            client.init(webView, name);
            webView.setWebViewClient(client);
            webView.setWebChromeClient(chromeClient);
            chromeClient.setBridge(client.getBridge());
            // Registering lets quitWebView find the client later; a second call for the same
            // WebView replaces the earlier client.
            synchronized (mWebViewClientList) {
                mWebViewClientList.put(webView, client);
            }
        }
        return webView;
    }

    /**
     * Each load wrapper notifies first and then performs the real WebView call with the same
     * arguments.
     */
    public static void loadUrl(WebView webView, String url) {
        notifyWebViewLoad(webView, url);
        webView.loadUrl(url);
    }

    public static void loadUrl(WebView webView, String url, Map<String, String> headers) {
        notifyWebViewLoad(webView, url);
        webView.loadUrl(url, headers);
    }

    public static void postUrl(WebView webView, String url, byte[] postData) {
        notifyWebViewLoad(webView, url);
        webView.postUrl(url, postData);
    }

    public static void loadDataWithBaseURL(WebView webView, String baseUrl,
                                           String data, String mimeType, String encoding, String historyUrl) {
        // Only baseUrl is reported; the inline data and historyUrl are not.
        notifyWebViewLoad(webView, baseUrl);
        webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    /**
     * Notifies MaaUtils only when the feature is enabled and the proxy is marked healthy;
     * otherwise the load proceeds with no notification.
     */
    private static void notifyWebViewLoad(WebView webview, String url) {
        if (MaaConfig.enabled && MaaConfig.proxyHealthy) {
            MaaUtils.notifyLoad(webview, url);
        }
    }


    /*******************************HttpClient 操作**************************************************************/
    public static HttpResponse execute(final HttpClient client, final HttpUriRequest request) throws IOException {
        // This is the pattern shared by the execute overloads. Unrecorded requests only get the
        // route planner. Recorded ones reset RequestTracker, take a new entry from it, fill in
        // request details, install the planner with that entry and execute.
        if (!StatUtils.shouldRecordHttpData(request.getURI().toString())) {
            setRoutePlanner(client, null, request);
            return client.execute(request);
        } else {
            RequestTracker.reset();
            HttpInformationEntry currentEntry = RequestTracker.current().newEntry();
            fillRequestInfo(request, currentEntry);
            HttpResponse response;
            try {
                setRoutePlanner(client, currentEntry, request);
                response = client.execute(request);
                // The tracker is reset again on every exit, on success and on IOException alike,
                // before the entry is finished.
                RequestTracker.reset();
                fillResponseInfo(response, currentEntry);
                return response;
            } catch (IOException e) {
                RequestTracker.reset();
                // getException records the error and returns the same exception, so the original
                // is rethrown.
                throw getException(e, currentEntry);
            }
        }
    }

    public static HttpResponse execute(final HttpClient httpClient, final HttpHost httpHost,
                                       final HttpRequest httpRequest, final HttpContext httpContext) throws IOException {
        // Host-based overloads test the string from HttpHost.toURI(), which carries only scheme,
        // host and port, so the request path plays no part in the recording decision.
        if (!StatUtils.shouldRecordHttpData(httpHost.toURI())) {
            setRoutePlanner(httpClient, null, httpRequest);
            return httpClient.execute(httpHost, httpRequest, httpContext);
        } else {
            RequestTracker.reset();
            HttpInformationEntry currentEntry = RequestTracker.current().newEntry();
            fillRequestInfoFromHost(httpHost, httpRequest, currentEntry, httpRequest.getAllHeaders());
            HttpResponse response;
            try {
                setRoutePlanner(httpClient, currentEntry, httpRequest);
                response = httpClient.execute(httpHost, httpRequest, httpContext);
                RequestTracker.reset();
                fillResponseInfo(response, currentEntry);
                return response;
            } catch (IOException e) {
                RequestTracker.reset();
                throw getException(e, currentEntry);
            }
        }
    }

    public static <T> T execute(final HttpClient httpClient, final HttpHost httpHost, final HttpRequest httpRequest,
                                final ResponseHandler<? extends T> responseHandler, final HttpContext httpContext) throws IOException, ClientProtocolException {
        if (!StatUtils.shouldRecordHttpData(httpHost.toURI())) {
            setRoutePlanner(httpClient, null, httpRequest);
            return httpClient.execute(httpHost, httpRequest, responseHandler, httpContext);
        } else {
            RequestTracker.reset();
            HttpInformationEntry currentEntry = RequestTracker.current().newEntry();
            fillRequestInfoFromHost(httpHost, httpRequest, currentEntry, httpRequest.getAllHeaders());
            T ret;
            try {
                setRoutePlanner(httpClient, currentEntry, httpRequest);
                // The caller's handler is wrapped together with currentEntry, and fillResponseInfo
                // is not called here; the response is handled inside the wrapper.
                ret = httpClient.execute(httpHost, httpRequest, new ResponseHandlerWrapper<T>(currentEntry, responseHandler), httpContext);
                RequestTracker.reset();
                return ret;
            } catch (ClientProtocolException e) {
                RequestTracker.reset();
                throw getException(e, currentEntry);
            } catch (IOException e) {
                RequestTracker.reset();
                throw getException(e, currentEntry);

            }
        }
    }

    public static <T> T execute(final HttpClient httpClient, final HttpHost httpHost, final HttpRequest httpRequest,
                                final ResponseHandler<? extends T> responseHandler) throws IOException, ClientProtocolException {
        if (!StatUtils.shouldRecordHttpData(httpHost.toURI())) {
            setRoutePlanner(httpClient, null, httpRequest);
            return httpClient.execute(httpHost, httpRequest, responseHandler);
        } else {

            RequestTracker.reset();
            HttpInformationEntry currentEntry = RequestTracker.current().newEntry();
            fillRequestInfoFromHost(httpHost, httpRequest, currentEntry, httpRequest.getAllHeaders());
            T ret;
            try {
                setRoutePlanner(httpClient, currentEntry, httpRequest);
                ret = httpClient.execute(httpHost, httpRequest, new ResponseHandlerWrapper<T>(currentEntry, responseHandler));
                RequestTracker.reset();
                return ret;
            } catch (ClientProtocolException e) {
                RequestTracker.reset();
                throw getException(e, currentEntry);
            } catch (IOException e) {
                RequestTracker.reset();
                throw getException(e, currentEntry);
            }
        }
    }

    /**
     * Same flow as the host overload with a context, minus the context argument.
     */
    public static HttpResponse execute(HttpClient httpClient, HttpHost httpHost, HttpRequest httpRequest) throws IOException {
        if (!StatUtils.shouldRecordHttpData(httpHost.toURI())) {
            setRoutePlanner(httpClient, null, httpRequest);
            return httpClient.execute(httpHost, httpRequest);
        } else {
            RequestTracker.reset();
            HttpInformationEntry currentEntry = RequestTracker.current().newEntry();
            fillRequestInfoFromHost(httpHost, httpRequest, currentEntry, httpRequest.getAllHeaders());
            HttpResponse response;
            try {
                setRoutePlanner(httpClient, currentEntry, httpRequest);
                response = httpClient.execute(httpHost, httpRequest);
                RequestTracker.reset();
                fillResponseInfo(response, currentEntry);
                return response;
            } catch (IOException e) {
                RequestTracker.reset();
                throw getException(e, currentEntry);
            }
        }
    }

    /**
     * Same flow as the two-argument HttpUriRequest form, with the context passed through to the
     * client.
     */
    public static HttpResponse execute(final HttpClient client, final HttpUriRequest request, final HttpContext context) throws IOException {
        if (!StatUtils.shouldRecordHttpData(request.getURI().toString())) {
            setRoutePlanner(client, null, request);
            return client.execute(request, context);
        } else {
            RequestTracker.reset();
            HttpInformationEntry currentEntry = RequestTracker.current().newEntry();
            fillRequestInfo(request, currentEntry);
            HttpResponse response;
            try {
                setRoutePlanner(client, currentEntry, request);
                response = client.execute(request, context);
                RequestTracker.reset();
                fillResponseInfo(response, currentEntry);
                return response;
            } catch (ClientProtocolException e) {
                RequestTracker.reset();
                throw getException(e, currentEntry);
            } catch (IOException e) {
                RequestTracker.reset();
                throw getException(e, currentEntry);
            }
        }
    }

    /**
     * Handler form with a context; response details go through ResponseHandlerWrapper, as in the
     * host-based handler overloads.
     */
    public static <T> T execute(final HttpClient client, final HttpUriRequest request,
                                final ResponseHandler<? extends T> responseHandler, final HttpContext context) throws IOException, ClientProtocolException {
        if (!StatUtils.shouldRecordHttpData(request.getURI().toString())) {
            setRoutePlanner(client, null, request);
            return client.execute(request, responseHandler, context);
        } else {
            RequestTracker.reset();
            HttpInformationEntry currentEntry = RequestTracker.current().newEntry();
            fillRequestInfo(request, currentEntry);
            T result;
            try {
                setRoutePlanner(client, currentEntry, request);
                result = client.execute(request, new ResponseHandlerWrapper<T>(currentEntry, responseHandler), context);
                RequestTracker.reset();
                return result;
            } catch (ClientProtocolException e) {
                RequestTracker.reset();
                throw getException(e, currentEntry);

            } catch (IOException e) {
                RequestTracker.reset();
                throw getException(e, currentEntry);
            }
        }
    }

    public static <T> T execute(final HttpClient client, final HttpUriRequest request,
                                final ResponseHandler<? extends T> responseHandler) throws IOException, ClientProtocolException {
        if (!StatUtils.shouldRecordHttpData(request.getURI().toString())) {
            setRoutePlanner(client, null, request);
            return client.execute(request, responseHandler);
        } else {
            RequestTracker.reset();
            HttpInformationEntry currentEntry = RequestTracker.current().newEntry();
            fillRequestInfo(request, currentEntry);
            T result;
            try {
                setRoutePlanner(client, currentEntry, request);
                result = client.execute(request, new ResponseHandlerWrapper<T>(currentEntry, responseHandler));
                RequestTracker.reset();
                return result;
            } catch (ClientProtocolException e) {
                RequestTracker.reset();
                throw getException(e, currentEntry);
            } catch (IOException e) {
                RequestTracker.reset();
                throw getException(e, currentEntry);
            }
        }
    }

    /**
     * Replaces the route planner only when the proxy is healthy, the client is a
     * DefaultHttpClient, the mode is not CLOSE and the current planner is a
     * ProxySelectorRoutePlanner. The planner is set on the caller's own client, so it remains for
     * later requests. currentEntry is null on unrecorded paths.
     */
    private static void setRoutePlanner(HttpClient client, HttpInformationEntry currentEntry, HttpRequest request) {
        if (MaaConfig.proxyHealthy && client instanceof DefaultHttpClient && MaaConfig.mode != MaaConfig.ProxyMode.CLOSE) {
            DefaultHttpClient defaultClient = (DefaultHttpClient) client;
            if (defaultClient.getRoutePlanner() instanceof ProxySelectorRoutePlanner) {
                // The new planner reuses the client's scheme registry, so the scheme-to-port
                // mapping is unchanged, and it receives this request and entry.
                SNProxyRoutePlanner proxyRoutePlanner = new SNProxyRoutePlanner(client.getConnectionManager().getSchemeRegistry(), currentEntry, request);
                defaultClient.setRoutePlanner(proxyRoutePlanner);
            }
        }
    }

    /**
     * get HttpRequest 的一些信息
     */
    private static void fillRequestInfo(HttpUriRequest request, HttpInformationEntry entry) {
        // Headers are stored only when present, as the List.toString form of the Header objects:
        // bracketed and comma-separated.
        if (request.getAllHeaders().length > 0) {
            entry.setRequestHead(Arrays.asList(request.getAllHeaders()).toString());
        }
        URI uri = request.getURI();
        entry.setRequestHostUrl(uri.getScheme() + "://" + uri.getAuthority() + uri.getPath());
    }

    /**
     * 获取URLConection 请求一些特定信息
     */
    public static void getRequestInfo(final URL url, HttpInformationEntry tracingRecord) {
        // Builds the same shape as fillRequestInfo, from the URL's protocol, authority and path.
        tracingRecord.setRequestHostUrl(url.getProtocol() + "://" + url.getAuthority() + url.getPath());
    }

    public static void getRequestInfo(String stringUrl, HttpInformationEntry tracingRecord) {
        // An unparsable string is stored whole, so the entry still gets a URL.
        try {
            URL url = new URL(stringUrl);
            tracingRecord.setRequestHostUrl(url.getProtocol() + "://" + url.getAuthority() + url.getPath());
        } catch (MalformedURLException e) {
            tracingRecord.setRequestHostUrl(stringUrl);
        }
    }

    private static void fillRequestInfoFromHost(HttpHost httpHost, HttpRequest httpRequest, HttpInformationEntry entry, Header[] headers) {
        // Headers arrive as a separate argument; a null or empty array leaves the header field
        // unset.
        if (headers != null && headers.length > 0) {
            entry.setRequestHead(Arrays.asList(headers).toString());
        }
        if (httpHost != null && httpRequest != null) {
            String stringHost = httpHost.toURI();
            // The request-line URI may be absolute or only a path; URI.getPath() yields the path
            // in both cases, and it is joined to the host's scheme and authority.
            String stringURI = httpRequest.getRequestLine().getUri();
            try {
                URL host = new URL(stringHost);
                URI requestUri = new URI(stringURI);
                entry.setRequestHostUrl(host.getProtocol() + "://" + host.getAuthority() + requestUri.getPath());
            } catch (MalformedURLException | URISyntaxException e) {
                entry.setRequestHostUrl(stringHost);
            }
        }
    }

    /**
     * get httpresponse info
     */
    protected static HttpResponse fillResponseInfo(HttpResponse response, HttpInformationEntry entry) {
        // The end time is stamped even for a null response, and before any body is read.
        entry.setEndTime(System.currentTimeMillis());
        if (response != null) {
            int statusCode = response.getStatusLine().getStatusCode();
            entry.setStatusCode("" + statusCode);
            // firstPkgEnd is taken at the same moment as the end time; for 5xx responses, the body
            // read below happens after both timestamps.
            entry.setFirstPkgEnd(System.currentTimeMillis());
            // For 5xx responses the body is read fully into exceptionInfo. It is then replaced
            // with a UTF-8 StringEntity so the caller can still read it. If reading fails, the
            // original entity is wrapped instead. A response without a body is left as it is.
            if (statusCode >= 500 && response.getEntity() != null) {
                HttpEntity entity = response.getEntity();
                try {
                    String body = EntityUtils.toString(entity);
                    entry.setExceptionInfo(body);
                    StringEntity bodyEntity = new StringEntity(body, "UTF-8");
                    response.setEntity(new EntityWrapper(bodyEntity, entry));
                } catch (ParseException e) {
                    EntityWrapper wrapper = new EntityWrapper(response.getEntity(), entry);
                    response.setEntity(wrapper);
                } catch (IOException e) {
                    EntityWrapper wrapper = new EntityWrapper(response.getEntity(), entry);
                    response.setEntity(wrapper);
                }
            } else if (response.getEntity() != null) {
                EntityWrapper wrapper = new EntityWrapper(response.getEntity(), entry);
                response.setEntity(wrapper);
            }

            // Only header values are kept, each followed by ';'. Any '|' inside them becomes a
            // space, and the last ';' is cut. Values 'text/html' and '12' give 'text/html;12'; no
            // headers give an empty string.
            StringBuffer headerTemp = new StringBuffer("");
            for (int i = 0; i < response.getAllHeaders().length; i++) {
                headerTemp.append(response.getAllHeaders()[i].getValue()).append(";");
            }
            String responstHead = headerTemp.toString();
            if (responstHead != null) {
                if (responstHead.contains("|")) {
                    responstHead = responstHead.replace("|", " ");
                }
                if (responstHead.length() > 0) {
                    responstHead = responstHead.substring(0, responstHead.length() - 1);
                }
            }
            StatisticsLog.debug("response.getAllHeaders()=" + responstHead);
            entry.setResponseHead(responstHead);
            // Only the first Content-Length header is stored; without one, the length field is
            // left untouched.
            if (response.getHeaders("Content-Length").length != 0) {
                entry.setResponseLength(response.getHeaders("Content-Length")[0].getValue());
            }
        }

        //不需要进行网络质量检测的情况
        if (!StatUtils.needNetCheck(entry)) {
            // Entries that need a network quality check are not added to the lists here.
            SyncHttpList(entry);
        }
        return response;
    }
    /**********************************HttpClient end ****************************************************/

    /**********************************OkHttp2 start ****************************************************/
    public static HttpURLConnection open(com.squareup.okhttp.OkUrlFactory okUrlFactory, URL url) throws IOException {
        // The factory is cloned on both paths, so the proxy chosen by selectOkHttpProxy is set on
        // the clone's client.
        if (!StatUtils.shouldRecordHttpData(url.toString())) {
            com.squareup.okhttp.OkUrlFactory factory = okUrlFactory.clone();
            selectOkHttpProxy(factory.client(), url, null);
            return factory.open(url);
        } else {
            HttpInformationEntry tracingRecord = new HttpInformationEntry();
            getRequestInfo(url, tracingRecord);
            com.squareup.okhttp.OkUrlFactory factory = okUrlFactory.clone();
            selectOkHttpProxy(factory.client(), url, tracingRecord);
            HttpURLConnection okHttpConnection = factory.open(url);
            // Wrapped the same way as in openInstrumentedConnection, with the HTTPS type tested
            // first.
            if (okHttpConnection instanceof HttpsURLConnection) {
                return new InstrumentedHttpsConnection((HttpsURLConnection) okHttpConnection, tracingRecord);
            } else if (okHttpConnection instanceof HttpURLConnection) {
                return new InstrumentedHttpConnection(okHttpConnection, tracingRecord);
            } else {
                return okHttpConnection;
            }
        }
    }

    /**
     * Applies the configured proxy only when the proxy is healthy, the URL is not https, and the
     * client has neither a proxy nor a proxy selector of its own. In every other case it changes
     * nothing and returns null or the client's own proxy.
     */
    private static Proxy selectOkHttpProxy(com.squareup.okhttp.OkHttpClient client, URL url, HttpInformationEntry tracingRecord) {
        Proxy proxy = null;
        if (MaaConfig.proxyHealthy && client != null && !url.getProtocol().equals("https")) {
            proxy = client.getProxy();
            ProxySelector proxySelector = client.getProxySelector();
            if (proxy == null && proxySelector == null) {
                String maaProxy = MaaConfig.getProxyHost();
                if (TextUtils.isEmpty(maaProxy)) return null;
                String hostPath = url.getHost().toString();
                boolean useProxy = ProxyLoader.shouldUseProxy(hostPath);
                boolean isBetaHost = false;
                // maaFast tagging matches selectProxy: a SAMPLE-mode host listed in maaDomains
                // gets maaFastOff, upgraded to maaFastDns below if the proxy is used. With a null
                // record, isBetaHost stays false, so the later set is never reached.
                if (tracingRecord != null) {
                    if (MaaConfig.mode == MaaConfig.ProxyMode.SAMPLE) {
                        if (MaaConfig.maaDomains.contains(hostPath)) {
                            isBetaHost = true;
                        } else {
                            isBetaHost = false;
                        }
                    } else {
                        isBetaHost = false;
                    }
                    if (isBetaHost) {
                        tracingRecord.setMaaFast(MaaConfig.maaFastOff);
                    }
                }
                if (useProxy) {
                    if (isBetaHost) {
                        tracingRecord.setMaaFast(MaaConfig.maaFastDns);
                    }

                    // The proxy is set on the client itself, so later calls from that same client
                    // also go through it.
                    proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(maaProxy, MaaConfig.proxyPort));
                    client.setProxy(proxy);
                }
            }

        }
        return proxy;
    }

    /**
     * 错误异常处理
     */
    public static IOException getException(IOException e, HttpInformationEntry tracingRecord) {
        // Stamps the end time, lets StatUtils record the exception details, and lists the entry
        // unless a network check is needed. It then returns the same exception for the caller to
        // throw.
        tracingRecord.setEndTime(System.currentTimeMillis());
        StatUtils.fillExceptionInfo(tracingRecord, e);
        //不需要进行网络质量检测的情况
        if (!StatUtils.needNetCheck(tracingRecord)) {
            SyncHttpList(tracingRecord);
        }
        return e;
    }
    /**********************************OkHttp2 end ****************************************************/


    /**
     * NetCheck 数据存放处
     */
    public static synchronized void SyncHttpList(HttpInformationEntry entry){
        //网络采样数据集合
        if (StatisticsService.getInstance().getSamplingSettings().getSampling() == 1) {
            // Runs only when the sampling setting is 1, and only while holding the class lock;
            // entries with a null or empty URL are dropped.
            if (entry.getRequestHostUrl() == null || entry.getRequestHostUrl().equals(""))
                return ;
            // Sizes are read before the add and bumped by one afterwards, giving the total
            // including this entry without rereading the lists.
            int resCount = mRHttpInfoList.size();
            int rescount = mHttpInfoList.size();

            // The suffix test needs no dot: a URL ending in .png or /app.js goes to the resource
            // list, as does any path whose last letters spell one of these suffixes.
            if (entry.getRequestHostUrl().endsWith("jpg")
                    || entry.getRequestHostUrl().endsWith("gif")
                    || entry.getRequestHostUrl().endsWith("png")
                    || entry.getRequestHostUrl().endsWith("bmp")
                    || entry.getRequestHostUrl().endsWith("swf")
                    || entry.getRequestHostUrl().endsWith("js")
                    || entry.getRequestHostUrl().endsWith("css")
                    || entry.getRequestHostUrl().endsWith("webp")) {
                synchronized (mRHttpInfoList) {
                    mRHttpInfoList.add(entry);
                    resCount++;
                }
            } else {
                synchronized (mHttpInfoList) {
                    mHttpInfoList.add(entry);
                    rescount++;
                }

            }
            // More than 100 combined entries sends message 1 to the service's handler: with 60
            // resources and 40 others, adding one gives 101 and triggers it. The message is sent
            // again on each later add while the total stays above 100.
            if ((rescount + resCount) > 100) {
                StatisticsService.getInstance().getHandler().sendEmptyMessage(1);
            }

        }

    }



    /******************************maa 接入ctrl***************************************************/
    private static Proxy selectProxy(URL url, HttpInformationEntry tracingRecord, Proxy proxy) {
        // Returns the proxy argument unchanged unless the configured proxy applies; callers here
        // pass null, so null means a direct connection.
        if (!MaaConfig.proxyHealthy) {
            return null;
        } else {
            String hostPath = url.getHost().toString();
            boolean useProxy = ProxyLoader.shouldUseProxy(hostPath);
            boolean isBetaHost = false;
            // Tagging happens before the https and empty-host checks, so a listed SAMPLE-mode host
            // keeps maaFastOff even when no proxy is returned.
            if (tracingRecord != null) {
                if (MaaConfig.mode == MaaConfig.ProxyMode.SAMPLE) {
                    if (MaaConfig.maaDomains.contains(hostPath)) {
                        isBetaHost = true;
                    } else {
                        isBetaHost = false;
                    }
                } else {
                    isBetaHost = false;
                }
                if (isBetaHost) {
                    tracingRecord.setMaaFast(MaaConfig.maaFastOff);
                }
            }
            if (useProxy) {
                String maaProxy = MaaConfig.getProxyHost();
                // https URLs and an empty proxy host both return null, dropping any proxy
                // argument.
                if (TextUtils.isEmpty(maaProxy) || url.getProtocol().equals("https"))
                    return null;
                if (isBetaHost) {
                    // isBetaHost can only be true with a non-null record, so this set never sees a
                    // null record.
                    tracingRecord.setMaaFast(MaaConfig.maaFastDns);
                }
                if (!TextUtils.isEmpty(maaProxy)) {
                    proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(maaProxy, MaaConfig.proxyPort));
                }
            }
        }

        return proxy;
    }
    /******************************maa 接入ctrl***************************************************/


    /******************************okhttp3 start***************************************************/
    public static final HashMap<Integer, okhttp3.Call> callRequest = new HashMap<>();

    public static com.squareup.okhttp.Call newCall(com.squareup.okhttp.OkHttpClient okHttpClient,
                                                   com.squareup.okhttp.Request request) {
        // Recorded OkHttp 2 calls first make sure Internal.instance is an SNInternal wrapping the
        // previous instance; the instanceof check means the swap happens once and repeated calls
        // do not nest wrappers.
        if (!StatUtils.shouldRecordHttpData(request.urlString())) {
            return okHttpClient.newCall(request);
        } else {
            if (!(com.squareup.okhttp.internal.Internal.instance instanceof com.squareup.okhttp.SNInternal)) {
                com.squareup.okhttp.internal.Internal.instance = new com.squareup.okhttp.SNInternal(com.squareup.okhttp.internal.Internal.instance);
            }
            // An SNCall built from the same client and request is returned in place of the
            // client's own call.
            return new com.squareup.okhttp.SNCall(okHttpClient, request, null);
        }
    }


    /**
     * Recorded OkHttp 3 calls install TracingInternal once, as on the OkHttp 2 path, then run
     * through a derived client whose last application interceptor is SNInterceptor.
     */
    public static okhttp3.Call newCall3(okhttp3.OkHttpClient okHttpClient, okhttp3.Request request) {
        if (!StatUtils.shouldRecordHttpData(request.url().toString())) {
            return okHttpClient.newCall(request);
        } else {
            if (!(okhttp3.internal.Internal.instance instanceof TracingInternal)) {
                okhttp3.internal.Internal.instance = new TracingInternal(okhttp3.internal.Internal.instance);
            }
            boolean needInterceptor = true; //用判断是否添加入okHttpClient
            //判断okHttpClient是否存在 SNInterceptor ，如果没有进行添加!
            okhttp3.OkHttpClient.Builder builder = okHttpClient.newBuilder();

            // The loop finds the first SNInterceptor in the caller's list. If it is last, the
            // builder keeps the settings unchanged; if it sits earlier, it is removed from the
            // builder's copy and a new one is appended. So [SNInterceptor, logging] becomes
            // [logging, SNInterceptor], and with none present SNInterceptor is simply appended.
            List<okhttp3.Interceptor> interceptors = okHttpClient.interceptors();
            for (int i = 0; i < interceptors.size(); i++) {
                okhttp3.Interceptor interceptor = interceptors.get(i);
                if (interceptor instanceof SNInterceptor) {
                    if (i != interceptors.size() - 1) {
                        builder.interceptors().remove(interceptor);
                    } else {
                        needInterceptor = false;
                    }
                    break;
                }
            }
            /**需要进行添加SNInterceptor*/
            okhttp3.OkHttpClient client;
            if (needInterceptor) {
                SNInterceptor snInterceptor = new SNInterceptor();
                // SNDns is installed only together with a new SNInterceptor; when the interceptor
                // was already last, the existing Dns stays. The interceptor receives the client
                // afterwards because the client exists only after build().
                client = builder.addInterceptor(snInterceptor).dns(new SNDns()).build();
                snInterceptor.setHttpClient(client);
            } else {
                client = builder.build();
            }
            // The real call comes from the derived client and is wrapped in TracingCall for the
            // caller. It is also stored in callRequest under the request's hashCode, so a later
            // request with an equal hash replaces it.
            okhttp3.Call okhttpCall = client.newCall(request);
            TracingCall tracingCall = new TracingCall(okhttpCall);
            callRequest.put(request.hashCode(), okhttpCall);
            return tracingCall;
        }
    }

    /******************************okhttp3 end***************************************************/

}
