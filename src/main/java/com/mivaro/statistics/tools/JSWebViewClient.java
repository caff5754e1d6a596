/*
 * WebView client that wires a Bridge into the page and, after each page load, injects the
 * collection script when sampling allows. init must run before loading so the bridge object exists
 * in JavaScript. The same bridge should also be handed to a JSWebChromeClient for console errors.
 * Bridge turns the script's callbacks into report objects and adds them to shared lists under
 * their locks.
 */
package com.mivaro.statistics.tools;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mivaro.statistics.beans.AjaxRecord;
import com.mivaro.statistics.beans.JsErrorEntry;
import com.mivaro.statistics.beans.PageRecord;
import com.mivaro.statistics.beans.ResourceRecord;
import com.mivaro.statistics.beans.WebViewReport;

import java.util.ArrayList;
import java.util.List;

/**
 * WebView监控：页面加载完成后注入采集脚本，脚本通过Bridge回传页面、资源、ajax的耗时及js错误
 */
public class JSWebViewClient extends WebViewClient {
    /**
     * assets中的采集脚本
     */
    static final String SCRIPT_FILE = "cloudytrace_webview.js";
    /**
     * 脚本调用的js对象名
     */
    static final String BRIDGE_NAME = "_snapmBridge";

    private boolean injected;
    private Bridge bridge;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public void init(WebView webView, String name) {
        // Each init call creates a fresh Bridge bound to the given page name, replacing any
        // earlier one.
        this.bridge = new Bridge(name);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(bridge, BRIDGE_NAME);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // 采集开关打开且脚本存在时注入
        if (StatUtils.isCollectEnabled()) {
            String script = StatUtils.buildWebViewScript(view.getContext(), SCRIPT_FILE);
            // buildWebViewScript returns a bare "javascript:" when the asset is missing or empty,
            // or when the URL cannot be built. In that case nothing is loaded and injected keeps
            // its value.
            if (!"javascript:".equals(script)) {
                view.loadUrl(script);
                // Set on the first successful injection and never cleared here, even across later
                // page loads.
                injected = true;
            }
        }
    }

    public boolean isInjected() {
        return injected;
    }

    public Bridge getBridge() {
        return bridge;
    }

    /**
     * 采集脚本的回传接口，数据放入SNInstrumentation的WebView及js错误列表，随下次发送上报
     */
    public static final class Bridge {
        private final String pageName;

        Bridge(String pageName) {
            this.pageName = pageName;
        }

        /**
         * @param pageTiming 页面耗时，22段以"|"分隔
         * @param resTimings 资源耗时，每条"url|17段耗时"，条目间以"#@#"分隔
         * @param ajaxTimings ajax请求，每条"url|6段数据"，条目间以"#@#"分隔
         */
        @JavascriptInterface
        public void sendWebViewData(String url, String pageTiming, String resTimings, String ajaxTimings) {
            // Called from page JavaScript on a WebView background thread. Every record built here
            // gets the same page name, session and device id.
            StatisticsService service = StatisticsService.getInstance();
            String deviceId = deviceId(service);
            PageRecord page = new PageRecord();
            page.setPageName(pageName);
            page.setPageUrl(url);
            page.setSessionId(service.sessionId);
            page.setDeviceId(deviceId);
            page.parse(pageTiming);
            WebViewReport report = new WebViewReport();
            report.setPageTiming(page);
            List<ResourceRecord> resources = new ArrayList<ResourceRecord>();
            for (String item : split(resTimings)) {
                int sep = item.indexOf('|');
                ResourceRecord record = new ResourceRecord();
                record.setPageName(pageName);
                record.setSessionId(service.sessionId);
                record.setDeviceId(deviceId);
                record.setUrl(sep < 0 ? item : item.substring(0, sep));
                record.parse(sep < 0 ? null : item.substring(sep + 1));
                resources.add(record);
            }
            report.addResourceTimings(resources);
            List<AjaxRecord> ajaxRecords = new ArrayList<AjaxRecord>();
            for (String item : split(ajaxTimings)) {
                int sep = item.indexOf('|');
                AjaxRecord record = new AjaxRecord();
                record.setPageName(pageName);
                record.setSessionId(service.sessionId);
                record.setDeviceId(deviceId);
                record.setUrl(sep < 0 ? item : item.substring(0, sep));
                record.parse(sep < 0 ? null : item.substring(sep + 1));
                ajaxRecords.add(record);
            }
            report.setAjaxRecords(ajaxRecords);
            // The list itself is the lock, so other code reading or clearing it must synchronize
            // on the same object.
            synchronized (SNInstrumentation.mWebViewInfoList) {
                SNInstrumentation.mWebViewInfoList.add(report);
            }
        }

        @JavascriptInterface
        public void sendJsError(String url, String message, String source, String line) {
            StatisticsService service = StatisticsService.getInstance();
            JsErrorEntry entry = new JsErrorEntry();
            entry.setPageName(pageName);
            entry.setPageUrl(url);
            entry.setSessionId(service.sessionId);
            entry.setDeviceId(deviceId(service));
            // The error time is stamped on the Java side when the callback arrives, in the
            // 17-digit compact format.
            entry.setTime(StatUtils.formatCompactNow());
            entry.setMessage(message);
            entry.setSource(source);
            entry.setLine(line);
            synchronized (SNInstrumentation.mJsErrorList) {
                SNInstrumentation.mJsErrorList.add(entry);
            }
        }

        private static String deviceId(StatisticsService service) {
            // Gives "-" when the service has no data store yet, and "" when one exists but no
            // device id was saved.
            return service.getDataStore() == null ? "-" : service.getDataStore().get("deviceID");
        }

        private static String[] split(String items) {
            // Null or empty input yields no items. String.split also drops trailing empty pieces,
            // so "a#@#" gives one item.
            return TextUtils.isEmpty(items) ? new String[0] : items.split("#@#");
        }
    }
}
