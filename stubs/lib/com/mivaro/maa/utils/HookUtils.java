package com.mivaro.maa.utils;

/**
 * Stand-in (not part of the app) for the Java side of the MAA native hook and local-proxy libraries
 * (liblocalproxy, libTKHooklib, libonehook), which can't run here. It keeps what the app hands it
 * in memory; no proxy is started, so startProxy reports no port (0) and the SDK goes on without
 * acceleration.
 */
public final class HookUtils {
    private static int status;
    private static int hookState;
    private static String networkType;
    private static String snpxConfig;
    private static boolean hookLoaded;
    private static boolean proxyActive;

    public static void setStatus(int value) {
        status = value;
    }

    public static void setHookState(int value) {
        hookState = value;
    }

    public static void onNetworkChanged(String type) {
        networkType = type;
    }

    /**
     * Re-applies the hooks for a new network; nothing is hooked without the native library.
     */
    public static void hook(String type, String provider) {
        networkType = type;
    }

    public static void SetSnpxConfig(String config) {
        snpxConfig = config;
    }

    public static int startProxy(String command) {
        return 0;
    }

    public static void snpxActive() {
        proxyActive = true;
    }

    public static void setNetworkType(String type) {
        networkType = type;
    }

    public static void setHookLoaded(boolean loaded) {
        hookLoaded = loaded;
    }
}
