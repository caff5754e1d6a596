/*
 * Extracts the host of a URL loaded into a WebView and writes a debug log line with ProxyLoader's
 * proxy decision for that host.
 */
package com.mivaro.maa.utils;

import android.net.Uri;
import android.webkit.WebView;

import com.mivaro.maa.log.Logger2;
import com.mivaro.maa.proxy.ProxyLoader;

/**
 * WebView加载时通知加速模块
 */
public final class MaaUtils {

    /**
     * 记录本次加载的主机是否经由加速代理
     */
    public static void notifyLoad(WebView webView, String url) {
        String host = url == null ? null : Uri.parse(url).getHost();
        // A null URL, or one without a host such as a relative path, logs nothing.
        if (host != null) {
            // shouldUseProxy is called even when debug logging is off, because the message is
            // built before Logger2 checks its flag.
            Logger2.debug("HttpOptimizer", "webview load " + host + " proxy:" + ProxyLoader.shouldUseProxy(host));
        }
    }
}
