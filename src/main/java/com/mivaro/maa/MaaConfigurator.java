/*
 * Holds the MAA settings in static fields. init records them and sets the HTTP check flag. start
 * reads them to load the DNS hook library when that option is on, then always starts the
 * configuration fetch, passing the current connectivity to both. init must run before start;
 * otherwise start returns without doing anything.
 */
package com.mivaro.maa;

import android.content.Context;

import com.mivaro.maa.log.Logger2;
import com.mivaro.maa.proxy.ProxyLoader;
import com.mivaro.statistics.tools.StatUtils;

/**
 * MAA的初始化与启动：init保存设置，start在有网络时加载DNS加速的hook库并获取加速配置
 */
public final class MaaConfigurator {
    private static Context context;
    private static boolean dnsAccelerate;
    private static String maaKey;

    /**
     * @param dns  DNS加速，开启时加载hook库
     * @param http HTTP加速，开启时检测本地代理是否可用
     */
    public static void init(Context ctx, boolean debug, boolean dns, boolean http, String key) {
        context = ctx.getApplicationContext();
        Logger2.enabled = debug;
        dnsAccelerate = dns;
        maaKey = key;
        MaaConfig.checkEnabled = http;
    }

    public static void start() {
        if (context == null) {
            return;
        }
        boolean connected = StatUtils.isNetworkConnected(context);
        if (dnsAccelerate) {
            ProxyLoader.loadHookLibrary(connected, context);
        }
        ProxyLoader.startConfigFetch(connected, maaKey, context);
    }
}
