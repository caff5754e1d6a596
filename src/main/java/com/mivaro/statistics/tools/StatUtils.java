/*
 * Static helpers for the statistics code: timestamp formatting, a connectivity check, sampling
 * decisions for HTTP records, URL normalizing, and exception classification that may queue a
 * network diagnosis. buildWebViewScript reads a script asset once, keeps its Base64 form in the
 * shared scriptCache, and wraps it in a javascript: URL that injects it into the page. Several
 * methods read the StatisticsService singleton's SamplingConfig, and each treats a missing or
 * failing config in its own way.
 */
package com.mivaro.statistics.tools;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import com.mivaro.statistics.beans.HttpInformationEntry;
import com.mivaro.statistics.config.SamplingConfig;
import com.mivaro.statistics.tools.netcheck.NetCheckTaskManager;
import com.mivaro.statistics.upload.StatisticsReporter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Random;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

public final class StatUtils {
    /**
     * Asset filename to its Base64 script. An empty value counts as uncached, so the asset is read
     * again on the next call, and an entry is removed when building the URL fails.
     */
    private static HashMap<String, String> scriptCache = new HashMap();

    /**
     * Yields a 17-digit local-time stamp down to milliseconds. Each call makes its own formatter,
     * so callers on different threads never share one.
     */
    public static String formatTime(long tTime) {
        return new SimpleDateFormat("yyyyMMddHHmmssSSS").format(Long.valueOf(tTime)).toString();
    }

    public static String formatCompactNow() {
        return new SimpleDateFormat("yyyyMMddHHmmssSSS").format(Long.valueOf(Calendar.getInstance().getTimeInMillis())).toString();
    }

    public static String formatDateTimeNow() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Long.valueOf(Calendar.getInstance().getTimeInMillis())).toString();
    }

    /**
     * Returns true at the first network in CONNECTED state. It returns false when the service or
     * its network list is null.
     */
    public static boolean isNetworkConnected(Context context) {
        boolean isConnected = false;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService("connectivity");
        if (manager != null) {
            NetworkInfo[] info = manager.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        isConnected = true;
                        break;
                    }
                }
            }
        }
        return isConnected;
    }

    /**
     * The cast assumes the view's context is an Activity. Any other context throws, is caught, and
     * gives "". An Activity named MainActivity gives "WebView@MainActivity".
     */
    public static String getViewName(View view) {
        if (view != null) {
            try {
                return "WebView@" + ((Activity) view.getContext()).getClass().getSimpleName();
            } catch (Exception localException) {
                localException.printStackTrace();
            }
        }
        return "";
    }

    @TargetApi(value = 8)
    public static String buildWebViewScript(Context context, String filename) {
        String script = scriptCache.get(filename);
        if (TextUtils.isEmpty(script)) {
            InputStream inputStream = null;
            try {
                inputStream = context.getAssets().open(filename);
                // Read to the end: available() and a single read may give only part of the file.
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] chunk = new byte[8192];
                int n;
                while ((n = inputStream.read(chunk)) != -1) {
                    bos.write(chunk, 0, n);
                }
                byte[] scriptBytes = bos.toByteArray();
                // An empty asset is cached as "", which the isEmpty check treats as a miss.
                if (scriptBytes.length == 0) {
                    script = "";
                } else {
                    script = new String(Base64.encode(scriptBytes, Base64.NO_WRAP)).toString().trim();
                }
                scriptCache.put(filename, script);
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            } catch (IOException e3) {
                e3.printStackTrace();
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            } catch (Throwable th) {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
                throw th;
            }
        }
        // This covers both an empty asset and a read that failed with an IOException.
        if (TextUtils.isEmpty(script)) {
            return "javascript:";
        }
        try {
            // Without a stored deviceID the key is built from "-". The timestamp changes the MD5
            // on every call, but the page sets _snWebviewKey only while it is undefined.
            String clientId = "-";
            DataStore dataStore = StatisticsService.getInstance().getDataStore();
            if (dataStore != null) {
                String did = dataStore.get("deviceID");
                if (!(did == null || did.equals(""))) {
                    clientId = did;
                }
            }
            return "javascript: if(typeof _snWebviewKey == 'undefined') _snWebviewKey = \"" + StatisticsReporter.md5(clientId + "+" + formatCompactNow()) + "\";" + "var _snapmLogEnable=" + StatisticsLog.enabled + ";(function(){ " + "var parent=document.getElementsByTagName('head').item(0);" + "var script=document.createElement('script');script.type='text/javascript';" + "script.innerHTML=window.atob('" + script + "');parent.appendChild(script)})()";
        } catch (Exception e4) {
            e4.printStackTrace();
            // Dropping the cache entry forces a fresh asset read on the next call.
            scriptCache.remove(filename);
            return "javascript:";
        }
    }

    /**
     * This is always false below API 14. Above it, collection is turned off only when a config
     * exists with sampling 0 or a webview ratio of 0 or less; a null config or an exception leaves
     * it on.
     */
    public static boolean isCollectEnabled() {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return false;
        }
        boolean enable = true;
        try {
            SamplingConfig cfg = StatisticsService.getInstance().getSamplingSettings();
            if (cfg != null && (cfg.getSampling() == 0 || cfg.getWebviewRatio() <= 0)) {
                enable = false;
            }
            return enable;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    public static String encodeBase64(String str) {
        // Uses the platform default charset. Null or empty input gives "".
        return TextUtils.isEmpty(str) ? "" : new String(Base64.encode(str.getBytes(), Base64.NO_WRAP)).toString().trim();
    }

    /**
     * An early false comes only when the settings load and isNetCheck is false; if loading throws,
     * the check goes on. After that, only entries carrying an exception code are offered to the
     * task manager, and its answer is returned. If addTask throws, true is returned.
     */
    public static boolean needNetCheck(HttpInformationEntry entry) {
        boolean needCheck;
        boolean hasError = true;
        try {
            SamplingConfig cfg = StatisticsService.getInstance().getSamplingSettings();
            needCheck = cfg.isNetCheck();
            if (!needCheck) {
                return false;
            }
        } catch (Exception e) {
            StatisticsLog.debug("needCheckNetwork:Setting is not init");
        }
        if (TextUtils.isEmpty(entry.getExceptionCode())) {
            hasError = false;
        }
        needCheck = hasError;
        if (needCheck) {
            try {
                needCheck = NetCheckTaskManager.getInstance().addTask(entry);
                StatisticsLog.debug("task needCheck : " + needCheck);
                return needCheck;
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return needCheck;
    }

    /**
     * Subclasses are tested before their parents. HttpHostConnectException is a ConnectException,
     * which is a SocketException, so reordering these checks would change the codes. The message
     * text is stored Base64 encoded.
     */
    public static void fillExceptionInfo(HttpInformationEntry entry, Exception e) {
        String pCode;
        if (e instanceof UnknownHostException) {
            pCode = "101";
        } else if (e instanceof ConnectTimeoutException) {
            pCode = "102";
        } else if (e instanceof SocketTimeoutException) {
            pCode = "103";
        } else if (e instanceof HttpHostConnectException) {
            pCode = "105";
        } else if (e instanceof ConnectException) {
            pCode = "199";
        } else if (e instanceof SocketException) {
            pCode = "104";
        } else {
            pCode = "100";
        }
        String errStr = e.toString();
        entry.setExceptionCode(pCode);
        entry.setExceptionName(e.getClass().getSimpleName());
        entry.setExceptionInfo(encodeBase64(errStr));
    }

    /**
     * Nothing is recorded unless sampling equals 1. nextInt(100) yields 0 to 99, so a ratio of 30
     * records about 30% of calls, 0 records none, and 100 or more records all. The suffix test has
     * no dot and is case-sensitive, so any path ending in those letters counts as a resource.
     */
    public static boolean shouldRecordHttpData(String url) {
        SamplingConfig cfg;
        if (StatisticsService.getInstance().getSamplingSettings() == null || StatisticsService.getInstance().getSamplingSettings().getSampling() != 1) {
            StatisticsLog.debug("checkIsGetHttpData return setting is null or getHttpDataConfig is not 1");
            return false;
        }
        Random rand = new Random();
        String url2 = normalizeUrl(url);
        if (url2.endsWith("jpg") || url2.endsWith("gif") || url2.endsWith("png") || url2.endsWith("bmp") || url2.endsWith("swf") || url2.endsWith("js") || url2.endsWith("css") || url2.endsWith("webp")) {
            cfg = StatisticsService.getInstance().getSamplingSettings();
            if (rand.nextInt(100) < cfg.getResRatio()) {
                return true;
            }
        } else {
            cfg = StatisticsService.getInstance().getSamplingSettings();
            if (rand.nextInt(100) < cfg.getNoResRatio()) {
                return true;
            }
        }
        return false;
    }

    public static String normalizeUrl(String url) {
        if (!TextUtils.isEmpty(url) && url.startsWith("/")) {
            return url.split("\\?")[0];
        }
        try {
            URL u = new URL(url);
            if (!TextUtils.isEmpty(u.getQuery())) {
                return u.getProtocol() + "://" + u.getAuthority() + u.getPath();
            }
        } catch (Exception e) {
            StatisticsLog.debug("--reMakeUrl error!");
        }
        return url;
    }
}
