/*
 * Gathers device and network facts for statistics reports: memory from ActivityManager and
 * /proc/meminfo, CPU tick counts from /proc/stat and the process's own stat file, the wlan0 MAC
 * address, the local IP, device and Android IDs, the carrier from the subscriber ID prefix, Wi-Fi
 * SSID and signal, and the active network generation. Each method is a static, independent query
 * against a Context or the file system. Many catch their own failures and fall back to an empty
 * string, zero, -1 or a constant from the two nested string tables. getDeviceId is the only method
 * that writes, storing the Android ID into the given DataStore.
 */
package com.mivaro.statistics.info;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;

import com.mivaro.statistics.tools.DataStore;
import com.mivaro.statistics.tools.StatisticsLog;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * 系统信息
 */
public final class SystemInfo {

    /**
     * 获取手机可用内存、总内存
     *
     * @return 数组 availMem, totalMem
     */
    public static String[] getMemoryInfo(Context context) {
        // 获取android当前可用内存大小
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // getMemoryInfo fills the MemoryInfo object in place. availMem is in bytes, so dividing by
        // 1024 gives the KB figure that is returned first.
        activityManager.getMemoryInfo(info);
        // 当前系统剩余内存
        String availMem = Formatter.formatFileSize(context, info.availMem);
        // 当前系统剩余内存（以KB为单位）
        String availMemKb = String.valueOf(info.availMem / 1024);
        StatisticsLog.debug("---getSystemMemory called---availMem=" + availMem);

        // 内存(单位: KB)
        String memInfoPath = "/proc/meminfo";
        String totalLine;
        String[] fields;
        long totalMem = 0;
        long freeMem = 0;
        BufferedReader reader;
        try {
            FileReader fileReader = new FileReader(memInfoPath);
            reader = new BufferedReader(fileReader, 8192);
            totalLine = reader.readLine();// 读取meminfo第一行，内存总量
            String freeLine = reader.readLine();// 读取meminfo第二行，系统剩余内存

            StatisticsLog.debug(totalLine);
            StatisticsLog.debug(freeLine);

            // Meminfo lines are a label, a number and a unit separated by whitespace, so fields[1]
            // is the number in KB. For example, "MemTotal:  3809436 kB" gives 3809436.
            fields = totalLine.split("\\s+");
            totalMem = Long.valueOf(fields[1]);// 获得系统总内存，单位是KB

            fields = freeLine.split("\\s+");
            freeMem = Integer.valueOf(fields[1]);// 获得系统空闲内存，单位是KB
            reader.close();
        } catch (IOException e) {

        }
        String tMem;
        if (totalMem < 0) {
            tMem = "-1";
        } else {
            tMem = String.valueOf(totalMem);
        }
        StatisticsLog.debug("---getSystemMemory called---总内存:" + tMem + ", 可用内存:" + String.valueOf(freeMem));
        // The result pairs two sources: index 0 is the ActivityManager available memory in KB, and
        // index 1 is the meminfo total in KB, which stays "0" if the file could not be read.
        // freeMem is only logged.
        return new String[]{availMemKb, tMem};
    }

    /**
     * 获取系统总CPU使用时间
     */
    public static long getTotalCpuTime() {
        long total = 0;
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/stat")), 1000);
            String line = reader.readLine();
            reader.close();
            // Only the first, aggregate cpu line is read. The label is followed by two spaces, so
            // splitting on a single space leaves an empty token at index 1. Tokens 2 to 8 are then
            // the seven counters summed here (user, nice, system, idle, iowait, irq, softirq), in
            // clock ticks. Any failure leaves 0.
            String[] toks = line.split(" ");
            if (toks != null && toks.length > 8) {
                total = Long.parseLong(toks[2]) + Long.parseLong(toks[3]) + Long.parseLong(toks[4]) + Long.parseLong(toks[5])
                        + Long.parseLong(toks[6]) + Long.parseLong(toks[7]) + Long.parseLong(toks[8]);
            }
        } catch (Exception e) {
        }
        StatisticsLog.debug("---getTotalCpuTime called---系统总CPU使用时间:" + total);
        return total;
    }

    /**
     * 应用占用的CPU时间
     */
    public static long getAppCpuTime() {
        // 获取应用占用的CPU时间
        long total = 0;
        try {
            int pid = android.os.Process.myPid();
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/" + pid + "/stat")), 1000);
            String line = reader.readLine();
            reader.close();
            String[] toks = line.split(" ");
            if (toks != null && toks.length > 16) {
                // In the process stat line, tokens 13 to 16 are utime, stime, cutime and cstime in
                // clock ticks, so the sum includes waited-for children. Fewer than 17 tokens or
                // any parse error leaves 0.
                total = Long.parseLong(toks[13]) + Long.parseLong(toks[14]) + Long.parseLong(toks[15]) + Long.parseLong(toks[16]);
            }
        } catch (Exception e) {
        }
        StatisticsLog.debug("---getAppCpuTime called---应用占用的CPU时间:" + total);
        return total;
    }

    public static String getMacAddress() { // 获取mac地址
        String macSerial = null;
        String line = "";
        LineNumberReader input = null;
        InputStreamReader ir = null;
        Process process = null;
        try {
            // Reads the wlan0 address file through a shell cat command. Only the first line is
            // kept, trimmed. The result is null when the command gives no output or cannot start.
            process = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
            ir = new InputStreamReader(process.getInputStream());
            input = new LineNumberReader(ir);

            // The loop ends on the first line read, or when readLine returns null at the end of
            // the stream.
            for (; null != line; ) {
                line = input.readLine();
                if (line != null) {
                    macSerial = line.trim();// 去空格
                    break;
                }
            }
        } catch (IOException ex) {
            StatisticsLog.debug("获取mac地址失败");
        } finally {
            try {
                if (ir != null) {
                    ir.close();
                }
                if (input != null) {
                    input.close();
                }
            } catch (IOException e) {
                // ignore
            }
            if (process != null) {
                process.destroy();
            }
        }
        return macSerial;
    }

    /**
     * 获取用户IP；WIFI下、无网络情况
     */
    public static String getUserIp(Context context) {
        String userIp = "";
        try {
            WifiManager mWiFiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            // WIFI开关是否打开
            if (mWiFiManager.isWifiEnabled()) {
                int Ip = mWiFiManager.getConnectionInfo().getIpAddress();
                // Wi-Fi is enabled but the address is zero, meaning no Wi-Fi address is assigned,
                // so the interface scan is used instead.
                if (Ip == 0) {// 获取无线ip
                    userIp = getLocalIp();
                } else {// 获取wifi ip
                    // getIpAddress packs the IPv4 address with the first octet in the lowest byte,
                    // so the shifts read bytes from low to high. For example, 0x0100A8C0 gives
                    // 192.168.0.1. The & 0xFF also drops sign bits for high octets.
                    userIp = (Ip & 0xFF) + "." + ((Ip >> 8) & 0xFF) + "." + ((Ip >> 16) & 0xFF) + "." + (Ip >> 24 & 0xFF);
                }
                StatisticsLog.debug("wifiIp=" + userIp);
            } else {
                // WIFI未打开，获取无线IP
                userIp = getLocalIp();
                StatisticsLog.debug("localIp=" + userIp);
            }
        } catch (Exception e) {
            // On any exception the empty string is returned.
            System.err.println("getUserIp");
        }
        StatisticsLog.debug("getUserIp=" + userIp);
        return userIp;
    }

    /**
     * 获取本机第一个非回环、非链路本地的IP
     */
    private static String getLocalIp() {
        // Interfaces and their addresses are scanned in enumeration order, and the first address
        // that is neither loopback nor link-local is returned. It may be IPv4 or IPv6, depending
        // on that order. No match, or a SocketException, yields the empty string.
        String ipaddress = "";
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            // 遍历所用的网络接口
            while (en.hasMoreElements()) {
                // 得到每一个网络接口绑定的所有ip
                NetworkInterface nif = en.nextElement();
                Enumeration<InetAddress> inet = nif.getInetAddresses();
                // 遍历每一个接口绑定的所有ip
                while (inet.hasMoreElements()) {
                    InetAddress ip = inet.nextElement();
                    if (!ip.isLoopbackAddress() && !ip.isLinkLocalAddress()) {
                        return ip.getHostAddress().toString();

                    }
                }
            }
        } catch (SocketException ex) {
            StatisticsLog.error("SocketException:" + ex.getMessage());
        }
        return ipaddress;
    }

    /**
     * 获取设备ID
     *
     * @param ds 本地存储工具类
     */
    public static String getDeviceId(Context context, DataStore ds) {
        TelephonyManager telephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = "";
        try {
            // A thrown exception, such as a SecurityException for a missing permission, is logged
            // and leaves the empty string.
            imei = telephonyMgr.getDeviceId();
        } catch (Exception ex) {
            StatisticsLog.errorWithContext(context, ex.getMessage());
        }
        // A null or empty device ID falls back to the Android ID. If both are unavailable the
        // result is "-", so it is never null or empty.
        if (imei == null || imei.equals("")) {
            imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (ds != null) {
                ds.putString("androidID", imei);
            }
        }

        if (imei == null || imei.equals("")) {
            imei = "-";
        }

        // The Android ID is read and stored again whichever branch ran, so when ds is non-null the
        // stored "androidID" value is always this second read.
        String osId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (ds != null) {
            ds.putString("androidID", osId);
        }
        return imei;
    }

    /**
     * 获取运营商类型
     */
    public static String getProviderName(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String result = CarrierNames.OTHER;
        // The leading digits of the subscriber ID select a carrier name. A null ID or an unmatched
        // prefix keeps OTHER, and only a non-null ID is logged.
        String providerImsi = telephonyManager.getSubscriberId();
        if (providerImsi != null) {
            if (providerImsi.startsWith("46000") || providerImsi.startsWith("46002")) {
                result = CarrierNames.CHINA_MOBILE;
            } else if (providerImsi.startsWith("46001")) {
                result = CarrierNames.CHINA_UNICOM;
            } else if (providerImsi.startsWith("46003")) {
                result = CarrierNames.CHINA_TELECOM;
            }
            StatisticsLog.debug("---getProvidersName called---IMSI=" + providerImsi);
        }
        return result;
    }

    /**
     * 获取运营商标识 1-中国移动 2-中国联通 3-中国电信
     */
    public static int getProviderMark(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        int result;
        // Uses the same prefix table as getProviderName, but returns a number. A null ID and an
        // unmatched prefix both map to -1.
        String providerImsi = telephonyManager.getSubscriberId();
        if (providerImsi == null) {
            result = -1;
        } else if (providerImsi.startsWith("46000") || providerImsi.startsWith("46002")) {
            result = 1;
        } else if (providerImsi.startsWith("46001")) {
            result = 2;
        } else if (providerImsi.startsWith("46003")) {
            result = 3;
        } else {
            result = -1;
        }
        StatisticsLog.debug("---getProvidersName called---mark=" + result + ", IMSI=" + providerImsi);
        return result;
    }

    /**
     * 获取Wifi SSID
     */
    public static String getWifiSsid(Context context) {
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // Returns the SSID exactly as WifiInfo reports it, with no fallback; exceptions reach the
        // caller.
        return wm.getConnectionInfo().getSSID();
    }

    /**
     * 获取wifi强度
     */
    public static String getWifiStrength(Context context) {
        String result = "";
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            // RSSI is in dBm and is normally negative. It is returned as a string, and any failure
            // yields the empty string.
            int strenth = wifiInfo.getRssi();
            StatisticsLog.debug("---getWifiStrength called---strength=" + strenth);
            result = "" + strenth;
        } catch (Exception ex) {
            StatisticsLog.error("getwifistrenth=" + ex.toString());
        }
        return result;
    }

    /**
     * 获取联网状态 NONE 无网络 UNKNOWN 未知 WIFI NET_2G NET_3G NET_4G
     */
    public static String getNetworkType(Context context) {
        String network = NetworkType.NONE;
        try {
            ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = connManager.getActiveNetworkInfo();

            // Without an active network that is connected or connecting, the result stays NONE.
            // Mobile networks are graded by subtype into 2G, 3G or 4G, with any other subtype as
            // UNKNOWN. Wi-Fi gives WIFI, and any other transport gives UNKNOWN.
            if (activeNetInfo != null && activeNetInfo.isConnectedOrConnecting()) {
                int activeNetType = activeNetInfo.getType();
                switch (activeNetType) {
                    case ConnectivityManager.TYPE_MOBILE:
                        switch (activeNetInfo.getSubtype()) {
                            case TelephonyManager.NETWORK_TYPE_GPRS:
                            case TelephonyManager.NETWORK_TYPE_EDGE:
                            case TelephonyManager.NETWORK_TYPE_CDMA:
                            case TelephonyManager.NETWORK_TYPE_IDEN:
                            case TelephonyManager.NETWORK_TYPE_1xRTT:
                                network = NetworkType.NET_2G;
                                break;
                            case TelephonyManager.NETWORK_TYPE_UMTS:
                            case TelephonyManager.NETWORK_TYPE_HSDPA:
                            case TelephonyManager.NETWORK_TYPE_HSUPA:
                            case TelephonyManager.NETWORK_TYPE_HSPA:
                            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                            case TelephonyManager.NETWORK_TYPE_HSPAP:
                            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                            case TelephonyManager.NETWORK_TYPE_EHRPD:
                                network = NetworkType.NET_3G;
                                break;
                            case TelephonyManager.NETWORK_TYPE_LTE:
                                network = NetworkType.NET_4G;
                                break;
                            default:
                                network = NetworkType.UNKNOWN;
                        }
                        break;
                    case ConnectivityManager.TYPE_WIFI:
                        network = NetworkType.WIFI;
                        break;
                    default:
                        network = NetworkType.UNKNOWN;
                }
            }
        } catch (SecurityException e) {
            // SecurityException is caught before the general Exception because it is a subclass;
            // both leave whatever value network held when the exception was thrown.
            StatisticsLog.debug("权限错误，请添加权限android.permission.ACCESS_NETWORK_STATE");
        } catch (Exception e) {
            StatisticsLog.debug("获取网络状态发送异常");
        }
        return network;
    }

    /**
     * 运营商名称
     */
    public final static class CarrierNames {
        public static String OTHER = "其他";
        public static String CHINA_MOBILE = "中国移动";
        public static String CHINA_TELECOM = "中国电信";
        public static String CHINA_UNICOM = "中国联通";
    }

    /**
     * 网络类型
     */
    public final static class NetworkType {
        /**
         * NONE is the empty string, and UNKNOWN has the same text as CarrierNames.OTHER. The
         * fields are not final, so reassigning one changes every later result.
         */
        public static String NONE = "";
        public static String UNKNOWN = "其他";
        public static String WIFI = "WIFI";
        public static String NET_2G = "2G";
        public static String NET_3G = "3G";
        public static String NET_4G = "4G";
    }
}
