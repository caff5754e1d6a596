/*
 * Background thread that takes the freshest last-known location from the enabled providers,
 * reverse-geocodes it to a province and city, and sends the outcome to the handler as message 6 or
 * message 7. Both steps catch their exceptions and fall through to a failure code, so a failed
 * step yields a failure message rather than an exception.
 */
package com.mivaro.statistics.tools;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Message;

import java.util.List;
import java.util.Locale;

/**
 * 定位线程：取设备最近的位置并解析省市，结果以消息6（"200&省&市"）或消息7（失败码）交给ServiceHandler
 */
final class CpuMonitor extends Thread {
    /**
     * 没有可用的位置
     */
    static final String CODE_NO_LOCATION = "201";
    /**
     * 位置无法解析为省市
     */
    static final String CODE_NO_ADDRESS = "202";

    private final StatisticsService.ServiceHandler handler;

    CpuMonitor(StatisticsService.ServiceHandler handler) {
        this.handler = handler;
        setName("getLocationThread");
    }

    @Override
    public void run() {
        // getInstance() must return a non-null service here, because this dereference sits outside
        // any try block.
        Context context = StatisticsService.getInstance().context;
        Location location = null;
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            for (String provider : manager.getProviders(true)) {
                Location last = manager.getLastKnownLocation(provider);
                // Keeps the fix with the newest timestamp across all enabled providers; providers
                // that return null are skipped.
                if (last != null && (location == null || last.getTime() > location.getTime())) {
                    location = last;
                }
            }
        } catch (Exception e) {
            StatisticsLog.debug("getLocation error:" + e);
        }
        if (location == null) {
            handler.sendMessage(Message.obtain(handler, 7, CODE_NO_LOCATION));
            return;
        }
        try {
            List<Address> addresses = new Geocoder(context, Locale.getDefault())
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                Address address = addresses.get(0);
                String province = address.getAdminArea() == null ? "" : address.getAdminArea();
                // Missing parts become empty strings, so an address with neither gives "200&&",
                // which is still sent as a success.
                String city = address.getLocality() == null ? "" : address.getLocality();
                handler.sendMessage(Message.obtain(handler, 6, "200&" + province + "&" + city));
                return;
            }
        } catch (Exception e) {
            StatisticsLog.debug("geocoder error:" + e);
        }
        handler.sendMessage(Message.obtain(handler, 7, CODE_NO_ADDRESS));
    }
}
